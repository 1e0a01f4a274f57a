/*
 * Shows a small screen with a centred title, the path of the results folder from ResultExporter,
 * and one button that opens that folder in the system file manager. The button creates the folder
 * first, then opens it on a background thread, using java.awt.Desktop when supported and otherwise
 * an OS-specific command; closing returns to the screen passed in at construction.
 */
package de.taldania.tntmark.client;

import de.taldania.tntmark.benchmark.ResultExporter;

import java.awt.Desktop;
import java.io.File;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TNTmarkScreen extends Screen {
    private final Screen parent;

    public TNTmarkScreen(Screen parent) {
        super(Component.literal("TNTmark Ergebnisse"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;


        // The button is 200 wide and 20 high, placed at centerX-100 and centerY-10, so its middle
        // lands on the screen centre.
        this.addRenderableWidget(Button.builder(
                Component.literal("Ergebnisordner öffnen"),
                btn -> {
                    File folder = ResultExporter.getResultsFolder().toFile();
                    // Created first so that a first-time click still has a folder to open; a
                    // folder that already exists is left as it is.
                    folder.mkdirs();
                    // Opening runs off the game thread so that a slow file manager does not stall
                    // the UI.
                    new Thread(() -> {
                        try {
                            if (Desktop.isDesktopSupported()) {
                                Desktop.getDesktop().open(folder);
                            } else {
                                // Fallback when java.awt.Desktop is unavailable: the platform's
                                // own opener.
                                String os     = System.getProperty("os.name").toLowerCase();
                                String opener = os.contains("win") ? "explorer.exe" : os.contains("mac") ? "open" : "xdg-open";
                                Runtime.getRuntime().exec(new String[]{opener, folder.getAbsolutePath()});
                            }
                        } catch (Exception e) {
                            // Failures are only printed, and the screen stays open with no message
                            // to the player.
                            e.printStackTrace();
                        }
                    }).start();
                }
        ).pos(centerX - 100, centerY - 10).size(200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // Centring measures the text without its colour code, because the code itself is not
        // drawn.
        graphics.text(this.font, Component.literal("§6TNTmark – Ergebnisse"),
                this.width / 2 - this.font.width("TNTmark – Ergebnisse") / 2, this.height / 2 - 40, 0xFFFFFFFF, false);

        String pfadText = "Gespeichert in: " + ResultExporter.getResultsFolder();
        graphics.text(this.font, Component.literal("§7" + pfadText),
                this.width / 2 - this.font.width(pfadText) / 2, this.height / 2 - 26, 0xFFAAAAAA, false);
    }

    // Escape goes back to the menu the screen was opened from.
    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while this screen is open.
        return false;
    }
}
