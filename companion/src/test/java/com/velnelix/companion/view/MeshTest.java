/*
 * Checks Mesh's static helpers without a running game: each face's corners lie on that side's
 * plane, with UP at the given top, and color packs shaded channels.
 */
package com.velnelix.companion.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class MeshTest {
    @Test
    void eachLiquidFaceLiesOnItsSideOfTheBlock() {
        float top = 0.875f;
        for (Direction d : Direction.values()) {
            // Index of the coordinate fixed on the face: 0 is x, 1 is y, 2 is z.
            int axis = d == Direction.UP || d == Direction.DOWN ? 1 : d == Direction.NORTH || d == Direction.SOUTH ? 2 : 0;
            float plane = d == Direction.UP ? top : d == Direction.DOWN || d == Direction.NORTH || d == Direction.WEST ? 0 : 1;
            for (float[] corner : Mesh.face(d, top)) assertEquals(plane, corner[axis], d.name());
        }
    }

    @Test
    void colorShadesEachChannelAndPacksTheAlpha() {
        assertEquals(0x80402010, Mesh.color(0x804020, 0.5f, 0x80));
    }
}
