/** Stand-in for Minecraft's ResourceLocation, for running dragon_mca_compat off the game. */
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace == null || namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        if (!this.namespace.matches("[a-z0-9_.-]*"))
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this);
        if (!path.matches("[a-z0-9/._-]*"))
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this);
    }

    public ResourceLocation(String id) { this(split(id)[0], split(id)[1]); }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        return i >= 0 ? new String[]{id.substring(0, i), id.substring(i + 1)} : new String[]{"minecraft", id};
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }

    public static ResourceLocation parse(String id) { return new ResourceLocation(id); }

    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    public String toString() { return namespace + ":" + path; }

    public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }

    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
