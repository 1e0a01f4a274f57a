// Stand-in for Fabric Loader's ModInitializer, which no registry here serves.
package net.fabricmc.api;

/**
 * A mod's common start, named under the entrypoint "main" of fabric.mod.json.
 */
public interface ModInitializer {

    void onInitialize();
}
