// Stand-in for Minecraft's Level, which no registry here serves.
package net.minecraft.world.level;

public class Level {

    /** Key of the overworld, the one level a stand-in server has. */
    public static final String OVERWORLD = "minecraft:overworld";
}
