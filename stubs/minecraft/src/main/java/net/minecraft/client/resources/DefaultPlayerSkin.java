// Stand-in of Minecraft for building the companion.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] SKINS = {"wide", "slim"};

    private DefaultPlayerSkin() {}

    /** A default skin picked by the account id, the same one for the same id. */
    public static PlayerSkin get(UUID id) {
        String name = SKINS[Math.floorMod(id.hashCode(), SKINS.length)];
        return new PlayerSkin(new PlayerSkin.Texture(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/" + name + ".png")));
    }
}
