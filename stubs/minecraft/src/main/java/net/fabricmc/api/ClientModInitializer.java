// Stand-in of Fabric Loader for building the companion.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
