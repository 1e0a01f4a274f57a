// Stand-in for Minecraft's Screen, which no registry here serves.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {

    protected final Font       font    = new Font();
    protected Minecraft        minecraft;
    public int                 width;
    public int                 height;
    private final List<Button> widgets = new ArrayList<>();

    /** @param title read out by the narrator, which is not rebuilt */
    protected Screen(Component title) {}

    /** Adds the widgets; runs each time the screen is opened or resized. */
    protected void init() {}

    /** Sizes the screen and builds its widgets anew, as the game does when it opens the screen. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width     = width;
        this.height    = height;
        widgets.clear();
        init();
    }

    protected Button addRenderableWidget(Button widget) {
        widgets.add(widget);
        return widget;
    }

    /** Draws one frame: the widgets; subclasses draw their own parts after calling this. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        widgets.forEach(Button::render);
    }

    /** Presses the widget under the point; false when there is none. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        for (Button widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                widget.onPress();
                return true;
            }
        }
        return false;
    }

    /** Escape: closes every menu. */
    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
