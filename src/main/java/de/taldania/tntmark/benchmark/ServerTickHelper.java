package de.taldania.tntmark.benchmark;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Registers a single {@link ServerTickEvents#END_SERVER_TICK} listener that
 * forwards every tick to a benchmark callback.
 */
public class ServerTickHelper {

    /**
     * Static, so the guard persists across benchmark starts for the whole process.
     */
    private static boolean registered = false;

    public static void registerOnce(MinecraftServer server, Consumer<MinecraftServer> callback) {
        if (!registered) {
            registered = true;
            // Fabric listeners cannot be unregistered, so it is added once and kept.
            ServerTickEvents.END_SERVER_TICK.register(callback::accept);
        }
        // subsequent calls (new benchmark run) simply re-use the existing listener
        // via the static `running` flag in BenchmarkRunner
    }
}
