// Stand-in for Minecraft's PlayerList, which no registry here serves.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();
    private int                      viewDistance;

    public PlayerList(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    /** The live list, in the order the players joined. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    // Printed to the console, which a real server shows every system message on too.
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
    }
}
