/*
 * Draws the bot's first-person right hand into an off-screen picture-in-picture texture described
 * by a BotHandState. With an empty item it poses the bare arm with the avatar's skin. Otherwise it
 * resolves the item's first-person right-hand model into a reused render state and submits that.
 * Both branches derive their translations and rotations from the swing progress, so the hand
 * animates as swing changes between frames.
 */
package com.velnelix.companion.view;

import com.velnelix.companion.rt.S;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;

public final class BotHandRenderer extends PictureInPictureRenderer<BotHandState> {
    /**
     * Packed light value passed to both the arm and the item submission.
     */
    private static final int LIGHT = 0x00F000F0;
    public static final float FOV = 70f;

    /**
     * Shared across frames for the held item. It is cleared before each update so nothing from the
     * previous item remains.
     */
    private final ItemStackRenderState itemState = new ItemStackRenderState();

    @Override
    public Class<BotHandState> getRenderStateClass() {
        return BotHandState.class;
    }

    @Override
    protected String getTextureLabel() {
        return S.d("");
    }

    private static Quaternionf rx(float deg) {
        return new Quaternionf().rotationX((float) Math.toRadians(deg));
    }

    private static Quaternionf ry(float deg) {
        return new Quaternionf().rotationY((float) Math.toRadians(deg));
    }

    private static Quaternionf rz(float deg) {
        return new Quaternionf().rotationZ((float) Math.toRadians(deg));
    }

    @Override
    protected void renderToTexture(BotHandState st, PoseStack p, SubmitNodeCollector c) {
        Minecraft mc = Minecraft.getInstance();
        mc.gameRenderer.lighting().setupFor(Lighting.Entry.LEVEL);
        // Every transform below builds on this fresh stack, not on the supplied one.
        PoseStack m = new PoseStack();
        float f = st.swing;
        // Example: f = 0.25 gives s = 0.5, so in the bare-arm branch swingX = -0.3, swingY = 0 and
        // swingZ ≈ -0.28. At f = 0 every swing term is zero and only the fixed pose remains.
        float s = (float) Math.sqrt(f);
        if (st.item.isEmpty()) {
            // Nothing is drawn without an avatar and skin, because the arm texture path is taken
            // from the skin.
            if (st.avatar == null || st.avatar.skin == null) return;
            EntityRenderer<?, ?> er = mc.getEntityRenderDispatcher().getRenderer(st.avatar);
            // renderRightHand exists only on AvatarRenderer, so any other renderer for this avatar
            // also ends the frame with nothing drawn.
            if (!(er instanceof AvatarRenderer<?> ar)) return;
            float swingX = -0.3f * (float) Math.sin(s * Math.PI);
            float swingY = 0.4f * (float) Math.sin(s * Math.PI * 2.0);
            float swingZ = -0.4f * (float) Math.sin(f * Math.PI);
            // Swing offsets added to a fixed resting position for the arm.
            m.translate(swingX + 0.64000005f, swingY - 0.6f, swingZ - 0.71999997f);
            m.rotate(ry(45f));
            float sinSwingSq = (float) Math.sin(f * f * Math.PI);
            float sinSwingRoot = (float) Math.sin(s * Math.PI);
            m.rotate(ry(sinSwingRoot * 70f));
            m.rotate(rz(sinSwingSq * -20f));
            // From here on the translations and rotations are constant and do not depend on swing.
            m.translate(-1f, 3.6f, 3.5f);
            m.rotate(rz(120f));
            m.rotate(rx(200f));
            m.rotate(ry(-135f));
            m.translate(5.6f, 0f, 0f);
            ar.renderRightHand(m, c, LIGHT, st.avatar.skin.body().texturePath(), true);
        } else {
            // Item branch: the same sine pattern as the arm, with amplitudes -0.4, 0.2 and -0.2
            // instead.
            m.translate(
                    -0.4f * (float) Math.sin(s * Math.PI),
                    0.2f * (float) Math.sin(s * Math.PI * 2.0),
                    -0.2f * (float) Math.sin(f * Math.PI)
            );
            m.translate(0.56f, -0.52f, -0.72f);
            float sinSwingSq = (float) Math.sin(f * f * Math.PI);
            // The swing rotations sit between a +45° and a -45° turn about Y, so the item pivots
            // around that angled axis.
            m.rotate(ry(45.0f + sinSwingSq * -20.0f));
            float sinSwingRoot = (float) Math.sin(s * Math.PI);
            m.rotate(rz(sinSwingRoot * -20.0f));
            m.rotate(rx(sinSwingRoot * -80.0f));
            m.rotate(ry(-45.0f));
            this.itemState.clear();
            // Resolved with no level, no holding entity and seed 0.
            mc.getItemModelResolver().updateForTopItem(
                    this.itemState, st.item, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                    null, null, 0
            );
            this.itemState.submit(m, c, LIGHT, OverlayTexture.NO_OVERLAY, 0);
        }
    }
}
