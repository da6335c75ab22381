package org.peldetra.ci.pondus_inventory_fi.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;

/**
 * Global (non per-namespace) configuration for Pondus Inventory FI.
 * <p>
 * Stores modifiers for block, item, and fluid masses.
 * <p>
 * File location: {@code config/pondus_inventory_fi/global.json}
 */
public class GlobalConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This path is resolved when the class initializes, so FMLPaths must be usable by then.
     */
    private static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get()
            .resolve("pondus_inventory_fi")
            .resolve("global.json");

    /** Modifier for block masses. */
    @SerializedName("block_mass_modifier")
    public double blockMassModifier = 1.0;

    /** Modifier for item masses. */
    @SerializedName("item_mass_modifier")
    public double itemMassModifier = 1.0;

    /** Modifier for fluid masses. */
    @SerializedName("fluid_mass_modifier")
    public double fluidMassModifier = 1.0;

    /** Whether the import prompt has already been shown. */
    @SerializedName("has_prompted_for_import")
    private boolean hasPromptedForImport = false;

    /**
     * Static fields are excluded by Gson, so this field never appears in global.json.
     */
    private static GlobalConfig INSTANCE;

    /** Returns the cached singleton, creating it lazily on first access. */
    public static GlobalConfig getInstance() {
        // Creation is lazy and unsynchronized. A new instance holds defaults until load() runs.
        if (INSTANCE == null) INSTANCE = new GlobalConfig();
        return INSTANCE;
    }

    /**
     * Loads the global config from disk. Creates a default file if it does not exist.
     */
    public void load() {
        if (Files.exists(CONFIG_FILE)) {
            try {
                // Values are copied into this instance rather than replacing it, so existing
                // references to the singleton see the new values. An empty file parses to null and
                // leaves current values in place, as does malformed JSON, which is logged below.
                GlobalConfig loaded = GSON.fromJson(Files.readString(CONFIG_FILE), GlobalConfig.class);
                if (loaded != null) {
                    this.blockMassModifier = loaded.blockMassModifier;
                    this.itemMassModifier = loaded.itemMassModifier;
                    this.fluidMassModifier = loaded.fluidMassModifier;
                    this.hasPromptedForImport = loaded.hasPromptedForImport;
                }
            } catch (IOException | JsonParseException e) {
                PondusInventoryFI.LOGGER.error("[Pondus] Failed to load global config", e);
            }
        } else {
            // A missing file is written with the current values so there is one to edit.
            save();
        }
    }

    /**
     * Persists the current configuration values to {@code global.json}.
     */
    public void save() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            // Every non-transient instance field is written, including the prompt flag.
            Files.writeString(CONFIG_FILE, GSON.toJson(this));
        } catch (IOException e) {
            PondusInventoryFI.LOGGER.error("[Pondus] Failed to save global config", e);
        }
    }

    public boolean hasPromptedForImport() { return hasPromptedForImport; }

    public void setHasPromptedForImport(boolean value) { this.hasPromptedForImport = value; }
}
