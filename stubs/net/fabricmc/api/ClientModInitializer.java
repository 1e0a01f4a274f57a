// Stand-in for Fabric Loader's ClientModInitializer, which no registry here serves.
package net.fabricmc.api;

/**
 * A mod's client start, named under the entrypoint "client" of fabric.mod.json.
 */
public interface ClientModInitializer {

    void onInitializeClient();
}
