// Stand-in of Fabric API for building the companion.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
