/*
 * Builds a clip-space quad that the caller owns and must dispose.
 */
package com.jalreno.android.livewallpapers.asteroidbelt.util;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

/**
 * Builds the full-screen quad that the post-processing passes draw with GL_TRIANGLES. a_position
 * is given in clip space, from -1 to 1 on both axes.
 */
public class LightSetup {

	public static Mesh create() {
		// The mesh stores only a 2-component a_position per vertex, with no texture coordinates.
		Mesh quad = new Mesh(true, 4, 6, new VertexAttribute(Usage.Position, 2, "a_position"));
		// Corners run counter-clockwise from the bottom left; the indices split them into two
		// triangles.
		quad.setVertices(new float[] { -1, -1, 1, -1, 1, 1, -1, 1 });
		quad.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });
		return quad;
	}
}
