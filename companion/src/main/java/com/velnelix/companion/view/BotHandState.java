/*
 * Immutable per-frame description of the hand preview: its screen corners, scissor area, held
 * item, avatar state and swing progress. Bounds are computed once in the constructor from the
 * corners and scissor, and scale is fixed at 1, so every accessor just returns a stored value.
 */
package com.velnelix.companion.view;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.world.item.ItemStack;

public final class BotHandState implements PictureInPictureRenderState {
    private final int x0, y0, x1, y1;
    private final ScreenRectangle scissor, bounds;
    /** 在主手中渲染的物品，为空时渲染赤手。*/
    public final ItemStack item;
    /** 赤手渲染时所用的玩家渲染状态（含皮肤）。*/
    public final AvatarRenderState avatar;
    /** 本帧的挥手进度。*/
    public final float swing;

    public BotHandState(int x0, int y0, int x1, int y1, ScreenRectangle scissor, ItemStack item, AvatarRenderState avatar, float swing) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.scissor = scissor;
        // Computing bounds here keeps bounds() consistent with the corners and scissor passed in,
        // and avoids recomputing it on each call.
        this.bounds = PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissor);
        this.item = item;
        this.avatar = avatar;
        this.swing = swing;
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
