// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public class AvatarRenderer<T extends Entity> extends EntityRenderer<T, AvatarRenderState> {
    @Override public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    /**
     * Submits nothing here; Minecraft draws the first-person arm.
     */
    public void renderRightHand(PoseStack pose, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {}
}
