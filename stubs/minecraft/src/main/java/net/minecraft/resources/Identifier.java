// Stand-in of Minecraft for building the companion.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        if (id == null) throw new IllegalArgumentException("Bad identifier: " + namespace + ":" + path);
        return id;
    }

    public static Identifier tryBuild(String namespace, String path) {
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new Identifier(namespace, path) : null;
    }

    public static Identifier tryParse(String id) {
        int i = id.indexOf(':');
        // A leading colon gives null here; Minecraft then uses the minecraft namespace.
        return i < 0 ? tryBuild("minecraft", id) : tryBuild(id.substring(0, i), id.substring(i + 1));
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
}
