// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends LivingEntityRenderState {
    public PlayerSkin skin;
    public boolean showHat, showJacket, showLeftSleeve, showRightSleeve, showLeftPants, showRightPants;
}
