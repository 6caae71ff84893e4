// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState {
    private final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

    /**
     * Only stores the state; nothing here renders it.
     */
    public void addPicturesInPictureState(PictureInPictureRenderState state) { picturesInPicture.add(state); }
}
