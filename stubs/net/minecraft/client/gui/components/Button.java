// Stand-in for Minecraft's Button, which no registry here serves. No renderer is rebuilt: drawing
// prints the label and bounds.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {

    private final Component message;
    private final OnPress   onPress;
    private final int       x;
    private final int       y;
    private final int       width;
    private final int       height;

    private Button(Builder builder) {
        this.message = builder.message;
        this.onPress = builder.onPress;
        this.x       = builder.x;
        this.y       = builder.y;
        this.width   = builder.width;
        this.height  = builder.height;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    /**
     * Prints the label and bounds to standard output, whereas the game's Button draws its texture
     * and text.
     */
    public void render() {
        System.out.printf("[Knopf] \"%s\" bei (%d, %d), %d×%d%n", message.getString(), x, y, width, height);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {

        private final Component message;
        private final OnPress   onPress;
        private int             x;
        private int             y;
        private int             width  = 150;
        private int             height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int width, int height) {
            this.width  = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(this);
        }
    }
}
