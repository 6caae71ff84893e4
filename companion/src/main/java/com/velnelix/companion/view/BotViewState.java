/*
 * Per-frame snapshot of what the bot sees, for a picture-in-picture renderer. It holds camera
 * position and angles, a mesh, simplified block boxes, nearby entity states, the looked-at block
 * and crack progress. Every field is fixed at construction except look and crack, which stay
 * public and mutable so they can be set afterwards. They start as null and -1, meaning no outline
 * and no crack shown.
 */
package com.velnelix.companion.view;

import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public final class BotViewState implements PictureInPictureRenderState {
    private final int x0, y0, x1, y1;
    private final ScreenRectangle scissor, bounds;
    /** 摄像机位置。*/
    public final double camX, camY, camZ;
    public final float yaw, pitch, fov;
    public final Mesh mesh;
    /** 简化方块盒，每项占 6 浮点：x y z 宽 高 颜色（rgb 原始位）。*/
    public final float[] boxes;
    /**
     * Given separately by the caller; the constructor does not derive it from the length of boxes.
     */
    public final int boxCount;
    /** 近处实体的渲染状态。*/
    public final List<EntityRenderState> entities;
    /** 视线所指的方块坐标，为 null 时不绘制轮廓。*/
    public int[] look;
    /** 方块破坏进度，-1 表示不显示。*/
    public int crack = -1;

    public BotViewState(int x0, int y0, int x1, int y1, ScreenRectangle scissor,
                        double camX, double camY, double camZ, float yaw, float pitch, float fov,
                        Mesh mesh, float[] boxes, int boxCount, List<EntityRenderState> entities) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.scissor = scissor;
        // Bounds are computed once from the corners and scissor, so they always match the values
        // given here.
        this.bounds = PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissor);
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        this.yaw = yaw;
        this.pitch = pitch;
        this.fov = fov;
        // The mesh, box array and entity list are stored by reference, so later changes the caller
        // makes to them show through this state.
        this.mesh = mesh;
        this.boxes = boxes;
        this.boxCount = boxCount;
        this.entities = entities;
    }

    @Override
    public int x0() {
        return x0;
    }

    @Override
    public int x1() {
        return x1;
    }

    @Override
    public int y0() {
        return y0;
    }

    @Override
    public int y1() {
        return y1;
    }

    @Override
    public float scale() {
        return 1.0f;
    }

    @Override
    public ScreenRectangle scissorArea() {
        return scissor;
    }

    @Override
    public ScreenRectangle bounds() {
        return bounds;
    }
}
