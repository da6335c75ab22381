// Stand-in for NeoForge 21.1: a loaded mod: its info, its mod bus and its config files.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus;

    public ModContainer(IModInfo modInfo, IEventBus eventBus) {
        this.modInfo = modInfo;
        this.eventBus = eventBus;
    }

    public String getModId() { return modInfo.getModId(); }

    public IModInfo getModInfo() { return modInfo; }

    public IEventBus getEventBus() { return eventBus; }

    /** Loads the spec from config/<modid>-<type>.toml, which is written with the defaults when missing. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        spec.load(FMLPaths.CONFIGDIR.get().resolve(getModId() + "-" + type.extension() + ".toml"));
    }
}
