/*
 * Prepares a fresh game folder per name under target/test-games, deletes whatever an earlier run
 * left there, writes the given config files, and starts the game in that folder. The other methods
 * read files and flatten chat messages. Each test class passes its own name, so the folders do not
 * collide.
 */
package org.peldetra.ci.pondus_inventory_fi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import standin.Game;

/** Starts the game as the launcher does, in a fresh game folder with the given config files. */
final class GameFixture {
    static Path gameDir(String name) {
        return Path.of("target", "test-games", name).toAbsolutePath();
    }

    static Path configRoot(String name) {
        return gameDir(name).resolve("config").resolve(PondusInventoryFI.MODID);
    }

    /** Files are named relative to config/pondus_inventory_fi/. */
    static Game start(String name, Map<String, String> configFiles, String... otherMods) {
        try {
            Path dir = gameDir(name);
            if (Files.exists(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    // Sorted in reverse so each file is deleted before the folder holding it,
                    // since Files.delete fails on a folder that is not empty.
                    for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
                }
            }
            for (var file : configFiles.entrySet()) {
                // normalize resolves "../" in a key, so "../x.toml" lands in config/ beside the
                // mod's own folder.
                Path target = configRoot(name).resolve(file.getKey()).normalize();
                Files.createDirectories(target.getParent());
                Files.writeString(target, file.getValue());
            }
        } catch (IOException e) {
            // Wrapped as unchecked so start can be called from a @BeforeAll method without a
            // throws clause.
            throw new UncheckedIOException(e);
        }
        return Game.start(gameDir(name), message -> {}, otherMods);
    }

    static String text(List<Component> messages) {
        return messages.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private GameFixture() {}
}
