package de.taldania.tntmark;

import de.taldania.tntmark.benchmark.BenchmarkRunner;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side entrypoint for TNTmark.
 *
 * Registers the /tntmark command and controls the benchmark lifecycle.
 */
public class TNTmarkMod implements ModInitializer {

    public static final String MOD_ID = "tntmark";
    public static final Logger LOGGER  = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Register /tntmark with brigadier
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            BenchmarkCommand.register(dispatcher)
        );

        // Auto-stop benchmark when the server shuts down.
        ServerLifecycleEvents.SERVER_STOPPING.register(BenchmarkRunner::onServerStopping);

        // Runs once at mod load, after both registrations are queued.
        LOGGER.info("TNTmark geladen!");
    }
}
