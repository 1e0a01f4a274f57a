// Stand-in for Minecraft's Entity, which no registry here serves. Movement and physics are not
// rebuilt: an entity stays where it was put.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

public abstract class Entity {

    private final EntityTypes type;
    private final ServerLevel level;
    private final double      x;
    private final double      y;
    private final double      z;
    private boolean           noGravity = false;

    protected Entity(EntityTypes type, ServerLevel level, double x, double y, double z) {
        this.type  = type;
        this.level = level;
        this.x     = x;
        this.y     = y;
        this.z     = z;
    }

    public EntityTypes getType() {
        return type;
    }

    /** Called by the level once each server tick. */
    public void tick() {}

    /** Removes the entity from its level. */
    public void discard() {
        level.removeEntity(this);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }
}
