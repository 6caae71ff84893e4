// Stand-in of Minecraft for building the companion.
package net.minecraft.client.multiplayer;

/** What a server hands over when it transfers the player to another one. */
public class TransferState {}
