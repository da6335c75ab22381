/*
 * Creates the config directory tree and seeds each listed namespace folder with blocks.json,
 * items.json and fluids.json, keeping any file that already exists. initializeDefaults builds the
 * root and then one folder per namespace, calling copyDefaultIfMissing once for each file name. If
 * the root cannot be created, nothing else runs; if one namespace folder cannot be created, only
 * that namespace is skipped. Each missing file is copied from a resource in the mod's own jar, or
 * written as an empty JSON object when no resource is found. Errors are logged, not thrown.
 */
package org.peldetra.ci.pondus_inventory_fi.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModInfo;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;

/**
 * Copies default config files from the mod's JAR assets to the config directory
 * when they are missing. Files are organised by mod namespace; if no default
 * resource is found, an empty JSON object is written instead.
 * <p>
 * Config layout:
 * <pre>
 * config/pondus_inventory_fi/
 *   minecraft/
 *     blocks.json
 *     items.json
 *     fluids.json
 * </pre>
 */
public class ConfigInitializer {

    // Namespaces for which default config files are set up.
    private static final List<String> DEFAULT_MODS = List.of("minecraft");

    public static void initializeDefaults(ModContainer modContainer) {
        Path configRoot = FMLPaths.CONFIGDIR.get().resolve("pondus_inventory_fi");

        try {
            Files.createDirectories(configRoot);
        } catch (IOException e) {
            PondusInventoryFI.LOGGER.error("Failed to create config directory", e);
            return;
        }

        for (String modNamespace : DEFAULT_MODS) {
            Path modConfigDir = configRoot.resolve(modNamespace);
            try {
                Files.createDirectories(modConfigDir);
            } catch (IOException e) {
                PondusInventoryFI.LOGGER.error("Failed to create config directory for mod {}", modNamespace, e);
                // Uses continue rather than return, so a failure in one namespace does not stop
                // the namespaces after it.
                continue;
            }
            copyDefaultIfMissing(modConfigDir, "blocks.json", modContainer, modNamespace);
            copyDefaultIfMissing(modConfigDir, "items.json", modContainer, modNamespace);
            copyDefaultIfMissing(modConfigDir, "fluids.json", modContainer, modNamespace);
        }
    }

    private static void copyDefaultIfMissing(Path configDir, String fileName, ModContainer modContainer, String namespace) {
        Path target = configDir.resolve(fileName);
        // An existing file is left as is, whatever its contents, so edits made in the config
        // directory are kept.
        if (Files.exists(target)) return;

        String[] possiblePaths = {
                "assets/pondus_inventory_fi/defaults/" + namespace + "/" + fileName,
                "assets/pondus_inventory_fi/defaults/" + fileName
        };

        IModInfo modInfo = modContainer.getModInfo();
        Path sourcePath = null;
        // sourcePath holds the result of the last lookup, so it is null after the loop only when
        // neither path was found.
        for (String resourcePath : possiblePaths) {
            sourcePath = modInfo.getOwningFile().getFile().findResource(resourcePath);
            if (sourcePath != null) {
                PondusInventoryFI.LOGGER.debug("Found default {} at: {}", fileName, resourcePath);
                break;
            }
        }

        if (sourcePath == null) {
            try {
                // Writing "{}" means the file exists afterwards, so later runs return early at the
                // existence check.
                Files.writeString(target, "{}");
                PondusInventoryFI.LOGGER.debug("Created empty config: {}/{}", namespace, fileName);
            } catch (IOException e) {
                PondusInventoryFI.LOGGER.error("Failed to create empty config {}/{}", namespace, fileName, e);
            }
            return;
        }

        try (InputStream in = Files.newInputStream(sourcePath)) {
            // Files.copy is called without a replace option, so it throws if the target appeared
            // after the check; that IOException is logged below.
            Files.copy(in, target);
            PondusInventoryFI.LOGGER.info("Created default config: {}/{}", namespace, fileName);
        } catch (IOException e) {
            PondusInventoryFI.LOGGER.error("Failed to copy default {}/{}", namespace, fileName, e);
        }
    }
}
