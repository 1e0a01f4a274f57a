// Stand-in for Minecraft's MinecraftServer, which no registry here serves: one overworld of
// entities, a player list, the command dispatcher and the tick that drives them.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {

    private final boolean                               dedicated;
    private final String                                owner;
    private final ServerLevel                           overworld  = new ServerLevel(-64, 319);
    private final PlayerList                            playerList = new PlayerList(10);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * @param dedicated true for a dedicated server, false for the one a singleplayer world runs
     * @param owner     name of the player who hosts a singleplayer world; null on a dedicated server
     */
    public MinecraftServer(boolean dedicated, String owner) {
        this.dedicated = dedicated;
        this.owner     = owner;
        // The mods add their commands while the server builds its dispatcher.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null,
                dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
    }

    /** The overworld, or null for any other level: the stand-in has no other. */
    public ServerLevel getLevel(String dimension) {
        return Level.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public boolean isSingleplayerOwner(String nameAndId) {
        return nameAndId.equals(owner);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** The console's source: no player, the highest permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    /** One server tick: the overworld ticks its entities, then END_SERVER_TICK fires. */
    public void tick() {
        overworld.tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        // Only SERVER_STOPPING fires; the real server also fires SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
