// Stand-in for Minecraft's EntityTypes, which no registry here serves.
package net.minecraft.world.entity;

public enum EntityTypes {
    TNT, ITEM, FALLING_BLOCK
}
