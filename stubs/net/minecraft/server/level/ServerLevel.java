// Stand-in for Minecraft's ServerLevel, which no registry here serves. It holds no blocks: only its
// height, its game rules and its entities.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {

    private final int         minY;
    private final int         maxY;
    private final GameRules   gameRules = new GameRules();
    // A set, so that tens of thousands of TNT leaving on one tick are not each searched for.
    private final Set<Entity> entities  = new LinkedHashSet<>();

    public ServerLevel(int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** A copy, so the caller may discard what it gets while it walks the list. */
    public List<Entity> getEntities(EntityTypes type, Predicate<? super Entity> predicate) {
        return entities.stream().filter(e -> e.getType() == type && predicate.test(e)).toList();
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Ticks every entity once; entities that leave meanwhile are removed as they go. */
    public void tickEntities() {
        List.copyOf(entities).forEach(Entity::tick);
    }
}
