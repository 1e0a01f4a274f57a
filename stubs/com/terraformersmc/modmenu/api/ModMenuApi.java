// Stand-in for Mod Menu's ModMenuApi, which no registry here serves.
package com.terraformersmc.modmenu.api;

/**
 * A mod's Mod Menu entrypoint, named under the entrypoint "modmenu" of fabric.mod.json.
 */
public interface ModMenuApi {

    /** Makes the screen that the mod's config button in the mod list opens. */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
