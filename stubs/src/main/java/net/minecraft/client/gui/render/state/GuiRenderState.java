// Stand-in for Minecraft 26.1: what a GUI frame holds besides fills and texts.
package net.minecraft.client.gui.render.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;

public class GuiRenderState {

    public final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

    public void addPicturesInPictureState(PictureInPictureRenderState state) {
        picturesInPicture.add(state);
    }
}
