// Stand-in for Minecraft's CommandSourceStack, which no registry here serves.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who runs a command: the console (no player) or a player, with a permission level from 0 to 4.
 */
public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerPlayer    player;
    private final int             permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server          = server;
        this.player          = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Null when the console or rcon runs the command. */
    public ServerPlayer getPlayer() {
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    // Replies are printed to the console; no client is there to show them.
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here, while the game also relays such messages to other
        // operators.
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println(message.getString());
    }
}
