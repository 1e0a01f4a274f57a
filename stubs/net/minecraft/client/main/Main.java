// Stand-in for the start of Minecraft's client, which no registry here serves: it loads the
// "client" entrypoints, opens each mod's Mod Menu config screen and takes clicks and escape from
// standard input. No window is opened; drawing is printed.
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
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class Main {

    private static final Pattern CLICK = Pattern.compile("click\\s+(-?\\d+(?:\\.\\d+)?)\\s+(-?\\d+(?:\\.\\d+)?)");

    private Main() {}

    public static void main(String[] args) throws IOException {
        Entrypoints.create("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        // Mod Menu hands on its mod list as the parent screen; an empty screen stands in for it.
        Minecraft minecraft = new Minecraft();
        Screen    modList   = new Screen(Component.literal("Mods")) {
            @Override
            public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
                graphics.text(this.font, Component.literal("Mods"), 0, 0, 0xFFFFFFFF, false);
            }
        };
        // The last mod's screen stays open and takes the input.
        for (ModMenuApi api : Entrypoints.create("modmenu", ModMenuApi.class)) {
            minecraft.setScreen(api.getModConfigScreenFactory().create(modList));
        }
        if (minecraft.screen == null) return;

        System.out.println("Eingabe: click X Y | esc");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; minecraft.screen != null && (line = in.readLine()) != null; ) {
            Matcher click = CLICK.matcher(line.trim());
            if (line.trim().equals("esc")) {
                minecraft.screen.onClose();
            } else if (!click.matches()) {
                System.out.println("Eingabe: click X Y | esc");
            } else if (!minecraft.screen.mouseClicked(Double.parseDouble(click.group(1)), Double.parseDouble(click.group(2)))) {
                System.out.println("Dort ist kein Knopf.");
            }
        }
    }
}
