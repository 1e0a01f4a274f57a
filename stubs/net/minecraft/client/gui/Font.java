// Stand-in for Minecraft's Font, which no registry here serves. No glyphs are loaded: every
// character counts six pixels, about the width of the game's letters.
package net.minecraft.client.gui;

public class Font {

    public int width(String text) {
        return text.length() * 6;
    }
}
