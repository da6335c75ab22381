/*
 * Loads, reloads and saves the mod's mass entries for blocks, items and fluids as JSON files under
 * a pondus_inventory_fi folder in the config directory, with one subfolder per namespace. load
 * first splits older flat files at the folder root into namespace folders and sets up defaults and
 * global settings. It then clears MassRegistry and InventoryMassCache and fills the registry again
 * through one generic loader per file name. save groups the registry's entries by the namespace of
 * their id and merges them into each namespace's file. Both directions use getNamespaceFromId, so
 * an entry is read back from the folder it was written to.
 */
package org.peldetra.ci.pondus_inventory_fi.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCache;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;

public class ModConfig {

    /**
     * Pretty printing keeps the written files readable and editable by hand; this one instance
     * parses and writes every file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_ROOT = FMLPaths.CONFIGDIR.get().resolve("pondus_inventory_fi");
    /**
     * These subfolders of the config root are skipped by loadEntriesFromModFolders.
     * _migrated_backup holds the old flat files after migration under the same file names, so
     * reading it would register their entries a second time.
     */
    private static final Set<String> EXCLUDED_DIRS = Set.of("_migrated_backup", "defaults", ".tmp");

    /**
     * Passed to ConfigInitializer when defaults are set up.
     */
    private final ModContainer modContainer;

    public ModConfig(ModContainer modContainer) {
        this.modContainer = modContainer;
    }

    /**
     * Migration runs before loading so that flat files are already split into namespace folders.
     * The registry and cache are cleared just before the data load so no entries from a previous
     * load survive. An IOException, or a file that is not valid JSON, at any step skips every
     * later step.
     */
    public void load() {
        try {
            Files.createDirectories(CONFIG_ROOT);
            
            // 1. Migration & Initialization
            migrateOldConfig();
            ConfigInitializer.initializeDefaults(modContainer);

            // 2. Load Global Settings
            GlobalConfig.getInstance().load();

            // 3. Clear Registry & Cache before loading
            MassRegistry.clear();
            // Cleared along with the registry, because cached inventory masses were worked out
            // from the entries being replaced.
            InventoryMassCache.clear();

            // 4. Load Data
            loadBlocks();
            loadItems();
            loadFluids();

            PondusInventoryFI.LOGGER.info("[Pondus] Config loaded: {} blocks, {} items, {} fluids | global modifiers [block={}, item={}, fluid={}]",
                    MassRegistry.getAllBlocks().size(),
                    MassRegistry.getAllItems().size(),
                    MassRegistry.getAllFluids().size(),
                    GlobalConfig.getInstance().blockMassModifier,
                    GlobalConfig.getInstance().itemMassModifier,
                    GlobalConfig.getInstance().fluidMassModifier);
        } catch (IOException | JsonParseException e) {
            PondusInventoryFI.LOGGER.error("[Pondus] Failed to load config", e);
        }
    }
    
    /**
     * Unlike load, reload neither migrates flat files nor writes defaults, and it clears the
     * registry and cache before global settings load rather than after. If listing the config
     * folder fails, entries from folders read before that point stay registered and the rest are
     * missing.
     */
    public void reload() {
        PondusInventoryFI.LOGGER.info("[Pondus] Starting config reload...");
        MassRegistry.clear();
        InventoryMassCache.clear();
        GlobalConfig.getInstance().load();
        try {
            loadBlocks();
            loadItems();
            loadFluids();
            PondusInventoryFI.LOGGER.info("[Pondus] Config reloaded: {} blocks, {} items, {} fluids | global modifiers [block={}, item={}, fluid={}]",
                    MassRegistry.getAllBlocks().size(),
                    MassRegistry.getAllItems().size(),
                    MassRegistry.getAllFluids().size(),
                    GlobalConfig.getInstance().blockMassModifier,
                    GlobalConfig.getInstance().itemMassModifier,
                    GlobalConfig.getInstance().fluidMassModifier);
        } catch (IOException e) {
            PondusInventoryFI.LOGGER.error("[Pondus] Failed to reload config", e);
        }
    }

    /**
     * The cache is cleared only after all three files are written. If a file cannot be read or
     * written, the later files are not written and the cache is kept.
     */
    public void save() {
        try {
            saveBlocks();
            saveItems();
            saveFluids();
            InventoryMassCache.clear();
            PondusInventoryFI.LOGGER.debug("[Pondus] Config saved & cache cleared");
        } catch (IOException e) {
            PondusInventoryFI.LOGGER.error("[Pondus] Failed to save config", e);
        }
    }
    
    /**
     * Only the three flat files directly in the config root are migrated. The flag turns true only
     * when a file had at least one entry. Once it is true, every flat file still present is moved,
     * so an empty one goes to the backup too. With no entries anywhere, the flat files stay where
     * they are and are checked again on the next load. REPLACE_EXISTING overwrites a backup left
     * by an earlier migration.
     */
    private void migrateOldConfig() throws IOException {
        Path oldBlocks = CONFIG_ROOT.resolve("blocks.json");
        Path oldItems = CONFIG_ROOT.resolve("items.json");
        Path oldFluids = CONFIG_ROOT.resolve("fluids.json");
        
        boolean migrated = false;
        
        if (Files.exists(oldBlocks)) {
            migrated |= migrateFileByNamespace(oldBlocks, "blocks.json", BlockMassEntry.class);
        }
        if (Files.exists(oldItems)) {
            migrated |= migrateFileByNamespace(oldItems, "items.json", ItemMassEntry.class);
        }
        if (Files.exists(oldFluids)) {
            migrated |= migrateFileByNamespace(oldFluids, "fluids.json", FluidMassEntry.class);
        }
        
        // Move old files to backup
        if (migrated) {
            Path backupDir = CONFIG_ROOT.resolve("_migrated_backup");
            Files.createDirectories(backupDir);
            
            if (Files.exists(oldBlocks)) Files.move(oldBlocks, backupDir.resolve("blocks.json"), StandardCopyOption.REPLACE_EXISTING);
            if (Files.exists(oldItems)) Files.move(oldItems, backupDir.resolve("items.json"), StandardCopyOption.REPLACE_EXISTING);
            if (Files.exists(oldFluids)) Files.move(oldFluids, backupDir.resolve("fluids.json"), StandardCopyOption.REPLACE_EXISTING);
            
            PondusInventoryFI.LOGGER.info("[Pondus] Config migrated! Old files backed up to {}", backupDir);
        }
    }
    
    private <T> boolean migrateFileByNamespace(Path oldFile, String fileName, Class<T> entryClass) throws IOException {
        // Values stay raw JSON here so that each one can be converted to entryClass separately
        // below.
        Map<String, JsonElement> entries = GSON.fromJson(Files.readString(oldFile), new TypeToken<Map<String, JsonElement>>(){}.getType());
        if (entries == null || entries.isEmpty()) return false;
        
        Map<String, Map<String, T>> byNamespace = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
            String id = entry.getKey();
            String namespace = getNamespaceFromId(id);
            T value = GSON.fromJson(entry.getValue(), entryClass);
            // For example, "create:item_vault" lands in the create group and "stone" in the
            // minecraft group.
            byNamespace.computeIfAbsent(namespace, k -> new HashMap<>()).put(id, value);
        }
        
        for (Map.Entry<String, Map<String, T>> nsEntry : byNamespace.entrySet()) {
            String namespace = nsEntry.getKey();
            Path modConfigDir = CONFIG_ROOT.resolve(namespace);
            Files.createDirectories(modConfigDir);
            
            Path newFile = modConfigDir.resolve(fileName);
            Map<String, T> existing = new HashMap<>();
            if (Files.exists(newFile)) {
                Map<String, JsonElement> existingJson = GSON.fromJson(Files.readString(newFile), new TypeToken<Map<String, JsonElement>>(){}.getType());
                if (existingJson != null) {
                    for (Map.Entry<String, JsonElement> e : existingJson.entrySet()) existing.put(e.getKey(), GSON.fromJson(e.getValue(), entryClass));
                }
            }
            // Entries from the flat file replace entries with the same id already in the namespace
            // file; ids found only in the namespace file are kept.
            existing.putAll(nsEntry.getValue());
            Files.writeString(newFile, GSON.toJson(existing));
        }
        // True tells migrateOldConfig that the flat file had content and the flat files may now be
        // moved to the backup.
        return true;
    }
    
    /**
     * Lets one generic loader pass each parsed entry to MassRegistry.registerBlock, registerItem
     * or registerFluid through a method reference.
     */
    @FunctionalInterface
    private interface EntryRegistrar<T> {
        void register(String key, T value);
    }

    private void loadBlocks() throws IOException {
        loadEntriesFromModFolders("blocks.json", BlockMassEntry.class, MassRegistry::registerBlock, "blocks");
    }

    private void loadItems() throws IOException {
        loadEntriesFromModFolders("items.json", ItemMassEntry.class, MassRegistry::registerItem, "items");
    }

    private void loadFluids() throws IOException {
        loadEntriesFromModFolders("fluids.json", FluidMassEntry.class, MassRegistry::registerFluid, "fluids");
    }
    
    /**
     * Reads fileName from each direct subfolder of the config root, except the excluded ones, and
     * registers every entry in it. Files.list gives no set order, so folders are read in whatever
     * order the file system returns.
     */
    private <T> void loadEntriesFromModFolders(String fileName, Class<T> entryClass, EntryRegistrar<T> registrar, String logName) throws IOException {
        if (!Files.exists(CONFIG_ROOT)) return;
        int totalLoaded = 0;
        try (Stream<Path> paths = Files.list(CONFIG_ROOT)) {
            // Only folders count here; loose files in the root, such as flat files left
            // unmigrated, are not read.
            List<Path> modDirs = paths.filter(Files::isDirectory).toList();
            for (Path modDir : modDirs) {
                String dirName = modDir.getFileName().toString();
                if (EXCLUDED_DIRS.contains(dirName)) continue;
                Path file = modDir.resolve(fileName);
                if (!Files.exists(file)) continue;
                // A parse or register failure is logged for this one file, and the loop goes on
                // with the next folder. Entries already registered from the same file before the
                // failure stay registered but are not added to totalLoaded.
                try {
                    Map<String, JsonElement> jsonEntries = GSON.fromJson(Files.readString(file), new TypeToken<Map<String, JsonElement>>(){}.getType());
                    if (jsonEntries == null || jsonEntries.isEmpty()) continue;
                    int loadedInFile = 0;
                    for (Map.Entry<String, JsonElement> entry : jsonEntries.entrySet()) {
                        T value = GSON.fromJson(entry.getValue(), entryClass);
                        registrar.register(entry.getKey(), value);
                        loadedInFile++;
                    }
                    totalLoaded += loadedInFile;
                    PondusInventoryFI.LOGGER.debug("[Pondus] Loaded {} {} from {}/{}", loadedInFile, logName, dirName, fileName);
                } catch (Exception e) {
                    PondusInventoryFI.LOGGER.error("[Pondus] Failed to load {} from {}/{}", logName, dirName, fileName, e);
                }
            }
        }
        PondusInventoryFI.LOGGER.debug("[Pondus] Total {} loaded: {}", logName, totalLoaded);
    }

    private void saveBlocks() throws IOException {
        saveEntriesByNamespace("blocks.json", MassRegistry.getAllBlocksForSave(), BlockMassEntry.class);
    }

    private void saveItems() throws IOException {
        saveEntriesByNamespace("items.json", MassRegistry.getAllItemsForSave(), ItemMassEntry.class);
    }

    private void saveFluids() throws IOException {
        saveEntriesByNamespace("fluids.json", MassRegistry.getAllFluidsForSave(), FluidMassEntry.class);
    }
    
    /**
     * Each namespace file is rewritten as its old content merged with the registry's entries, so
     * ids that are in the file but no longer in the registry stay in the file. Files are written
     * one namespace after another, so a failure part way through leaves the earlier ones already
     * written.
     */
    private <T> void saveEntriesByNamespace(String fileName, Map<String, T> allEntries, Class<T> entryClass) throws IOException {
        Map<String, Map<String, T>> byNamespace = new HashMap<>();
        for (Map.Entry<String, T> entry : allEntries.entrySet()) {
            String id = entry.getKey();
            String namespace = getNamespaceFromId(id);
            byNamespace.computeIfAbsent(namespace, k -> new HashMap<>()).put(id, entry.getValue());
        }
        
        for (Map.Entry<String, Map<String, T>> nsEntry : byNamespace.entrySet()) {
            String namespace = nsEntry.getKey();
            Path modConfigDir = CONFIG_ROOT.resolve(namespace);
            Files.createDirectories(modConfigDir);
            
            Path targetFile = modConfigDir.resolve(fileName);
            Map<String, T> existingData = new HashMap<>();
            
            if (Files.exists(targetFile)) {
                // A target file that cannot be read or parsed is left as it is, and the save fails.
                try {
                    Map<String, JsonElement> jsonMap = GSON.fromJson(Files.readString(targetFile), new TypeToken<Map<String, JsonElement>>(){}.getType());
                    if (jsonMap != null) {
                        for (Map.Entry<String, JsonElement> e : jsonMap.entrySet()) existingData.put(e.getKey(), GSON.fromJson(e.getValue(), entryClass));
                    }
                } catch (Exception e) {
                    throw new IOException("Could not read " + targetFile + ", so it was not overwritten", e);
                }
            }
            // Registry values win: an id present in both the file and the registry keeps the
            // registry's value.
            existingData.putAll(nsEntry.getValue());
            Files.writeString(targetFile, GSON.toJson(existingData));
        }
    }
    
    /**
     * "create:item_vault" gives "create", and "stone" gives "minecraft". For "a:b:c" only the part
     * before the first colon, "a", is used. A tag's "#" is not part of its namespace, so
     * "#minecraft:logs" gives "minecraft".
     */
    private static String getNamespaceFromId(String id) {
        if (id.startsWith("#")) id = id.substring(1);
        return id.contains(":") ? id.split(":")[0] : "minecraft";
    }

    /**
     * Read from GlobalConfig each time; ModConfig keeps no copy of the flag.
     */
    public boolean hasPromptedForImport() {
        return GlobalConfig.getInstance().hasPromptedForImport();
    }

    /**
     * The flag is written to disk at once, because save only writes the three mass files.
     */
    public void setHasPromptedForImport(boolean value) {
        GlobalConfig.getInstance().setHasPromptedForImport(value);
        GlobalConfig.getInstance().save();
    }
}
