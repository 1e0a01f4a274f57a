package de.taldania.tntmark.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu entrypoint: the config button of TNTmark in the mod list opens the results screen.
 */
public class ModMenuIntegration implements ModMenuApi {

    /**
     * The constructor reference fits create(Screen), so TNTmarkScreen must accept the parent
     * screen.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu hands in the mod list as parent.
        return TNTmarkScreen::new;
    }
}
