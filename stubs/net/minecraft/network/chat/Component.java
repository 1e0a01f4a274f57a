// Stand-in for Minecraft's Component (chat text), which no registry here serves.
package net.minecraft.network.chat;

/**
 * A piece of chat text; colour codes stay in the text as the section sign and a letter.
 */
public final class Component {

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
