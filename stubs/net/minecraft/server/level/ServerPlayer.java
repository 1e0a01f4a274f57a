// Stand-in for Minecraft's ServerPlayer, which no registry here serves. A player is only a name and
// a place: no client is connected.
package net.minecraft.server.level;

public class ServerPlayer {

    private final String name;
    private final double x;
    private final double z;

    public ServerPlayer(String name, double x, double z) {
        this.name = name;
        this.x    = x;
        this.z    = z;
    }

    /** Offline players are told apart by their name alone. */
    public String nameAndId() {
        return name;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }
}
