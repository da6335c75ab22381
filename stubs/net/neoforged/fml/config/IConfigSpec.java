// Stand-in for NeoForge 21.1: a config specification that can be loaded from and saved to a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);

    void save();
}
