/*
 * Follows the client path from Mod Menu to the results folder: the first "modmenu" entrypoint's
 * factory builds the screen with no parent, opening it prints its drawing so the button label can
 * be found, and a click on the button must create the results folder.
 */
package de.taldania.tntmark.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import de.taldania.tntmark.benchmark.ResultExporter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.Entrypoints;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class TNTmarkScreenTest {

    @Test
    void modMenuOpensTheScreenWhoseButtonCreatesTheResultsFolder() throws Exception {
        Path results = ResultExporter.getResultsFolder();
        // Removed first, so that the final isDirectory check shows the click made it;
        // deleteIfExists throws if the folder still holds files.
        Files.deleteIfExists(results);

        Screen screen = Entrypoints.create("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(null);
        ByteArrayOutputStream drawn = new ByteArrayOutputStream();
        PrintStream originalOut = System.out;
        System.setOut(new PrintStream(drawn, true, StandardCharsets.UTF_8));
        try {
            new Minecraft().setScreen(screen);
        } finally {
            System.setOut(originalOut);
        }
        assertTrue(drawn.toString(StandardCharsets.UTF_8).contains("[Knopf] \"Ergebnisordner öffnen\""));

        // The centre of the screen lies on the button.
        assertTrue(screen.mouseClicked(427, 240));
        assertTrue(Files.isDirectory(results));
    }
}
