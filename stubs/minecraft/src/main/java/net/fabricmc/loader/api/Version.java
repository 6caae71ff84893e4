// Stand-in of Fabric Loader for building the companion.
package net.fabricmc.loader.api;

public final class Version {
    private final String friendly;

    public Version(String friendly) { this.friendly = friendly; }

    public String getFriendlyString() { return friendly; }
}
