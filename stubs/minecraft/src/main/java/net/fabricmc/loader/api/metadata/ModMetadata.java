// Stand-in of Fabric Loader for building the companion.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public final class ModMetadata {
    private final Version version;

    public ModMetadata(Version version) { this.version = version; }

    public Version getVersion() { return version; }
}
