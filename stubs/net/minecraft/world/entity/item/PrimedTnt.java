// Stand-in for Minecraft's PrimedTnt, which no registry here serves. The explosion itself (blocks,
// damage, knockback) is not rebuilt: at the end of its fuse the TNT leaves the level.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;

public class PrimedTnt extends Entity {

    private int fuse = 80; // 4 s

    /**
     * owner is dropped; the real class keeps it.
     */
    public PrimedTnt(ServerLevel level, double x, double y, double z, Entity owner) {
        super(EntityTypes.TNT, level, x, y, z);
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void tick() {
        fuse--;
        if (fuse <= 0) {
            discard();
        }
    }
}
