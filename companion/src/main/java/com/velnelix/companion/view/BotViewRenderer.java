/*
 * Draws into an off-screen picture-in-picture texture the view from a camera whose position, yaw
 * and pitch come from a BotViewState. renderToTexture builds a view pose and submits, in order,
 * the mesh's solid quads, the extra boxes, nearby entities and the translucent quads. It then adds
 * a breaking-crack overlay and a line outline on the targeted block. Mesh vertices are local to
 * the mesh origin, so every world position is shifted by that origin before drawing.
 */
package com.velnelix.companion.view;

import com.velnelix.companion.rt.S;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class BotViewRenderer extends PictureInPictureRenderer<BotViewState> {
    /**
     * Packed light with the block and sky halves both at 0xF0, the maximum, so every vertex here
     * is drawn full-bright whatever the world's light.
     */
    private static final int LIGHT = 0x00F000F0;

    public static float fov = 70f;

    @Override
    public Class<BotViewState> getRenderStateClass() {
        return BotViewState.class;
    }

    @Override
    protected String getTextureLabel() {
        return S.d("");
    }

    @Override
    protected void renderToTexture(BotViewState st, PoseStack p, SubmitNodeCollector c) {
        Mesh mesh = st.mesh;
        // Without a built mesh nothing is submitted, not even entities or the outline.
        if (mesh == null) return;
        PoseStack m = new PoseStack();
        m.rotate(new Quaternionf().rotationX((float) Math.toRadians(st.pitch)));
        m.rotate(new Quaternionf().rotationY((float) Math.toRadians(st.yaw + 180f)));
        m.translate((float) (mesh.ox - st.camX), (float) (mesh.oy - st.camY), (float) (mesh.oz - st.camZ));
        if (mesh.solidQuads > 0)
            c.submitCustomGeometry(m, RenderTypes.cutoutMovingBlock(), (pose, vc) -> emit(pose, vc, mesh.solid, mesh.solidQuads));
        // Boxes need entries and a resolved texture; boxSprite() can yield null, and then the
        // boxes are skipped.
        if (st.boxCount > 0 && Mesh.boxSprite() != null)
            c.submitCustomGeometry(m, RenderTypes.cutoutMovingBlock(), (pose, vc) -> boxes(pose, vc, st, mesh));
        if (!st.entities.isEmpty()) entities(st, c);
        if (mesh.translucentQuads > 0)
            c.submitCustomGeometry(m, RenderTypes.translucentMovingBlock(), (pose, vc) -> emit(pose, vc, mesh.translucent, mesh.translucentQuads));
        if (st.look != null) {
            // The targeted block's corner in mesh-local coordinates, matching pose m: look (101,
            // 64, 200) with origin (100, 60, 190) gives (1, 4, 10).
            float cx = st.look[0] - mesh.ox, cy = st.look[1] - mesh.oy, cz = st.look[2] - mesh.oz;
            // A negative or too large crack value skips only the overlay; the outline is still
            // drawn.
            if (st.crack >= 0 && st.crack < ModelBakery.DESTROY_TYPES.size())
                c.submitCustomGeometry(m, ModelBakery.DESTROY_TYPES.get(st.crack), (pose, vc) -> crack(pose, vc, cx, cy, cz));
            c.submitCustomGeometry(m, RenderTypes.lines(), (pose, vc) -> outline(pose, vc, cx, cy, cz));
        }
    }

    /** 方块破坏裂纹：按破坏进度在视线所指方块上叠加破坏材质。*/
    private static void crack(PoseStack.Pose pose, VertexConsumer vc, float cx, float cy, float cz) {
        // The unit cube is grown by e on every side, from -0.002 to 1.002, hence the 1.004 scale,
        // so the overlay sits just outside the block's own faces. UVs stay in 0..1 because a
        // destroy render type samples a whole texture, not an atlas sprite.
        float e = 0.002f;
        float lo = -e;
        float s = 1f + 2f * e;
        for (Direction dir : Direction.values()) {
            float[][] c = Mesh.face(dir, 1f);
            for (int v = 0; v < 4; v++) {
                vc.addVertex(pose, cx + lo + c[v][0] * s, cy + lo + c[v][1] * s, cz + lo + c[v][2] * s)
                        .setColor(0xFFFFFFFF).setUv(c[v][3], c[v][4])
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LIGHT)
                        .setNormal(pose, dir.getStepX(), dir.getStepY(), dir.getStepZ());
            }
        }
    }

    /** 方块轮廓：用半透明黑色线框标出视线所指的方块。*/
    private static void outline(PoseStack.Pose pose, VertexConsumer vc, float cx, float cy, float cz) {
        float e = 0.002f;
        float lo = -e, hi = 1f + e;
        float[][] edges = {
                {lo, lo, lo, hi, lo, lo},
                {lo, lo, hi, hi, lo, hi},
                {lo, hi, lo, hi, hi, lo},
                {lo, hi, hi, hi, hi, hi},
                {lo, lo, lo, lo, hi, lo},
                {hi, lo, lo, hi, hi, lo},
                {lo, lo, hi, lo, hi, hi},
                {hi, lo, hi, hi, hi, hi},
                {lo, lo, lo, lo, lo, hi},
                {hi, lo, lo, hi, lo, hi},
                {lo, hi, lo, lo, hi, hi},
                {hi, hi, lo, hi, hi, hi},
        };
        for (float[] l : edges) {
            // A line vertex's normal is the edge's unit direction. Every edge is 1.004 long, so nl
            // is never zero, and (1.004, 0, 0) becomes (1, 0, 0).
            float nx = l[3] - l[0], ny = l[4] - l[1], nz = l[5] - l[2];
            float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            nx /= nl;
            ny /= nl;
            nz /= nl;
            // Black with alpha 0x66, about 40 percent opacity.
            vc.addVertex(pose, cx + l[0], cy + l[1], cz + l[2]).setColor(0x66000000).setNormal(pose, nx, ny, nz).setLineWidth(2f);
            vc.addVertex(pose, cx + l[3], cy + l[4], cz + l[5]).setColor(0x66000000).setNormal(pose, nx, ny, nz).setLineWidth(2f);
        }
    }

    /**
     * 以机器人视角提交近处实体的渲染；渲染出错的实体类型记入 EntityStates.BROKEN。
     */
    private static void entities(BotViewState st, SubmitNodeCollector c) {
        Minecraft mc = Minecraft.getInstance();
        mc.gameRenderer.lighting().setupFor(Lighting.Entry.LEVEL);
        // Rotation only: the dispatcher gets each entity's offset from the camera, so no
        // translation is applied here.
        PoseStack cam = new PoseStack();
        cam.rotate(new Quaternionf().rotationX((float) Math.toRadians(st.pitch)));
        cam.rotate(new Quaternionf().rotationY((float) Math.toRadians(st.yaw + 180f)));
        CameraRenderState camera = new CameraRenderState();
        camera.pos = new Vec3(st.camX, st.camY, st.camZ);
        camera.xRot = st.pitch;
        camera.yRot = st.yaw;
        camera.orientation = new Quaternionf().rotationYXZ(
                (float) Math.PI - (float) Math.toRadians(st.yaw), (float) -Math.toRadians(st.pitch), 0f);
        camera.initialized = true;
        EntityRenderDispatcher disp = mc.getEntityRenderDispatcher();
        for (EntityRenderState e : st.entities) {
            try {
                disp.submit(e, camera, e.x - st.camX, e.y - st.camY, e.z - st.camZ, cam, c);
            } catch (Throwable ignored) {
                if (e.entityType != null) EntityStates.BROKEN.add(e.entityType);
            }
        }
    }

    /**
     * Reads Mesh's layout. Quad i starts at b = i*24, and vertex v sits at b+v*5 as x y z u v. The
     * colour's raw int bits are at b+20, and b+21..23 hold one normal shared by all four vertices.
     * For example, quad 2 vertex 3 starts at 63.
     */
    private static void emit(PoseStack.Pose pose, VertexConsumer vc, float[] a, int quads) {
        for (int i = 0; i < quads; i++) {
            int b = i * Mesh.STRIDE;
            int color = Float.floatToRawIntBits(a[b + 20]);
            float nx = a[b + 21], ny = a[b + 22], nz = a[b + 23];
            for (int v = 0; v < 4; v++) {
                int o = b + v * 5;
                vc.addVertex(pose, a[o], a[o + 1], a[o + 2]).setColor(color).setUv(a[o + 3], a[o + 4])
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LIGHT).setNormal(pose, nx, ny, nz);
            }
        }
    }

    /**
     * 绘制简化的方块盒：每项 6 个浮点（x y z 宽 高 颜色），统一使用 boxSprite 贴图并按朝向着色。
     */
    private static void boxes(PoseStack.Pose pose, VertexConsumer vc, BotViewState st, Mesh mesh) {
        TextureAtlasSprite sp = Mesh.boxSprite();
        float[] b = st.boxes;
        for (int i = 0; i < st.boxCount; i++) {
            int o = i * 6;
            // x and z are the box centre and y its bottom. With w 0.6, face corners 0 and 1 land
            // at x-0.3 and x+0.3, and the height runs from y to y+h.
            float x = b[o] - mesh.ox, y = b[o + 1] - mesh.oy, z = b[o + 2] - mesh.oz;
            float w = b[o + 3], h = b[o + 4];
            int rgb = Float.floatToRawIntBits(b[o + 5]);
            for (Direction dir : Direction.values()) {
                float[][] c = Mesh.face(dir, 1f);
                // Shaded per face at full alpha; getU/getV stretch the whole sprite over each face
                // whatever the box size.
                int color = Mesh.color(rgb, Mesh.shade(dir), 255);
                for (int v = 0; v < 4; v++) {
                    vc.addVertex(pose, x + (c[v][0] - 0.5f) * w, y + c[v][1] * h, z + (c[v][2] - 0.5f) * w)
                            .setColor(color).setUv(sp.getU(c[v][3]), sp.getV(c[v][4]))
                            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LIGHT).setNormal(pose, dir.getStepX(), dir.getStepY(), dir.getStepZ());
                }
            }
        }
    }
}
