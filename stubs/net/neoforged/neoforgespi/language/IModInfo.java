// Stand-in for NeoForge 21.1: what the loader knows of a mod.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    IModFileInfo getOwningFile();
}
