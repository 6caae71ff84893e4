// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {
    private final Projection projection = new Projection();

    public abstract Class<T> getRenderStateClass();

    protected abstract String getTextureLabel();

    protected abstract void renderToTexture(T state, PoseStack pose, SubmitNodeCollector collector);

    /**
     * Only the orthographic projection is set here; Minecraft also creates the picture's textures
     * at this point.
     */
    protected void prepareTexturesAndProjection(boolean fully, int width, int height) {
        projection.setupOrtho(-1000f, 1000f, width, height, true);
    }
}
