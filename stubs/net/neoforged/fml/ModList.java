// Stand-in for NeoForge 21.1: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.Set;
import java.util.TreeSet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new TreeSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public Set<String> getModIds() { return loaded; }

    /** Called by the loader for each mod it loads. */
    public void addLoaded(String modId) { loaded.add(modId); }
}
