// Stand-in for Minecraft 1.21.1: namespaced ids such as "minecraft:stone".
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            // Throws IllegalArgumentException, where Minecraft throws its
            // ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public static ResourceLocation parse(String id) {
        ResourceLocation loc = tryParse(id);
        // Minecraft throws ResourceLocationException here, not IllegalArgumentException.
        if (loc == null) throw new IllegalArgumentException("Invalid resource location: " + id);
        return loc;
    }

    /** Returns null for a malformed id; an id without a colon takes the minecraft namespace. */
    @Nullable
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon >= 0 ? id.substring(0, colon) : DEFAULT_NAMESPACE;
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (namespace.isEmpty()) namespace = DEFAULT_NAMESPACE;
        return isValidNamespace(namespace) && isValidPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean isValidNamespace(String namespace) {
        return namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean isValidPath(String path) {
        return !path.isEmpty() && path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
