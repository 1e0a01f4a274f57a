// Stand-in for Fabric Loader's entrypoint lookup, which no registry here serves: the starts of the
// stand-in server and client use it to create the mod's entrypoint classes.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Entrypoints {

    private Entrypoints() {}

    /**
     * Creates, in class path order, the classes that each fabric.mod.json on the class path names
     * under the given entrypoint key.
     */
    public static <T> List<T> create(String key, Class<T> type) {
        ClassLoader loader  = Thread.currentThread().getContextClassLoader();
        List<T>     created = new ArrayList<>();
        try {
            for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(key)) continue;
                    // Only plain class-name strings are read here; Fabric Loader also accepts
                    // objects with an adapter and a value.
                    for (JsonElement className : entrypoints.getAsJsonArray(key)) {
                        Class<?> entrypoint = Class.forName(className.getAsString(), true, loader);
                        created.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Einstiegspunkte '" + key + "' konnten nicht geladen werden", e);
        }
        return created;
    }
}
