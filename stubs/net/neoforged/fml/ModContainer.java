// Stand-in for NeoForge 21.1: a loaded mod: its info and its config files.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public String getModId() { return modInfo.getModId(); }

    public IModInfo getModInfo() { return modInfo; }

    /** Loads the spec from config/<modid>-<type>.toml, which is written with the defaults when missing. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        spec.load(FMLPaths.CONFIGDIR.get().resolve(getModId() + "-" + type.extension() + ".toml"));
    }
}
