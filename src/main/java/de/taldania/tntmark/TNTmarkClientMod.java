package de.taldania.tntmark;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side entrypoint for TNTmark.
 *
 * Currently no client-specific logic is needed.
 */
public class TNTmarkClientMod implements ClientModInitializer {

    /**
     * Left empty on purpose; all benchmark logic runs server-side.
     */
    @Override
    public void onInitializeClient() {
        // No client-side initialisation required at this time.
    }
}
