// Stand-in for Minecraft's BlockPos, which no registry here serves.
package net.minecraft.core;

/**
 * A block position in whole coordinates.
 */
public record BlockPos(int x, int y, int z) {

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }
}
