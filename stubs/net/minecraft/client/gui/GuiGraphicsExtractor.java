// Stand-in for Minecraft's GuiGraphicsExtractor, which no registry here serves. No renderer is
// rebuilt: what would be drawn is printed.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) {
        System.out.printf("[Text] \"%s\" bei (%d, %d), Farbe #%08X%s%n",
                text.getString(), x, y, colour, shadow ? ", mit Schatten" : "");
    }
}
