package dev.montes.puzzlebox.cube.client;

import dev.montes.puzzlebox.cube.logic.CubeState;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/** One frame's worth of a cube block's on-the-ground render — just the solved/scrambled paint. */
public class CubeBlockRenderState extends BlockEntityRenderState {
	/** Compact facelet string. Defaults to solved so an un-synced block still looks right. */
	public String facelets = CubeState.solved().toCompact();
}
