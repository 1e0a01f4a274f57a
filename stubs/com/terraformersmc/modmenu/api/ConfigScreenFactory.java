// Stand-in for Mod Menu's ConfigScreenFactory, which no registry here serves.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {

    /** @param parent the screen to go back to; null when opened from outside a screen */
    S create(Screen parent);
}
