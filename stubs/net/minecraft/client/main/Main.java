// Stand-in for the start of Minecraft's client, which no registry here serves: it loads the
// "client" entrypoints, opens each mod's Mod Menu config screen and takes clicks from standard
// input. No window is opened; drawing is printed.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.Entrypoints;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class Main {

    private static final Pattern CLICK = Pattern.compile("click\\s+(-?\\d+(?:\\.\\d+)?)\\s+(-?\\d+(?:\\.\\d+)?)");

    private Main() {}

    public static void main(String[] args) throws IOException {
        Entrypoints.create("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        // Opened as from Mod Menu's mod list, which has no parent screen to hand on; the last one
        // stays open and takes the clicks.
        Screen screen = null;
        for (ModMenuApi api : Entrypoints.create("modmenu", ModMenuApi.class)) {
            screen = api.getModConfigScreenFactory().create(null);
            screen.init(854, 480);
            screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0f);
        }
        if (screen == null) return;

        System.out.println("Eingabe: click X Y");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            Matcher click = CLICK.matcher(line.trim());
            if (!click.matches()) {
                System.out.println("Eingabe: click X Y");
            } else if (!screen.mouseClicked(Double.parseDouble(click.group(1)), Double.parseDouble(click.group(2)))) {
                System.out.println("Dort ist kein Knopf.");
            }
        }
    }
}
