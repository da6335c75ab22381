// Stand-in for NeoForge 21.1: a mod's file (its jar or folder).
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of the resource in the mod file; the stand-in answers null where there is none. */
    Path findResource(String... pathName);
}
