// Stand-in for Minecraft's GameRules, which no registry here serves.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * The boolean game rules of one level, by name.
 */
public class GameRules {

    public static final String MOB_GRIEFING = "mobGriefing";
    public static final String BLOCK_DROPS  = "blockDrops";

    // Both are on in a new world.
    private final Map<String, Boolean> values = new HashMap<>(Map.of(MOB_GRIEFING, true, BLOCK_DROPS, true));

    public Boolean get(String rule) {
        return values.get(rule);
    }

    public void set(String rule, boolean value, MinecraftServer server) {
        values.put(rule, value);
    }
}
