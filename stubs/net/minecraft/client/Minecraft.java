// Stand-in for Minecraft's client, which no registry here serves: it holds the open screen. No
// window is opened; drawing is printed.
package net.minecraft.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {

    public Screen screen;

    /** Opens the screen at 854×480 and draws it; null closes every menu. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen == null) {
            System.out.println("Kein Menü offen.");
            return;
        }
        screen.init(this, 854, 480);
        screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0f);
    }
}
