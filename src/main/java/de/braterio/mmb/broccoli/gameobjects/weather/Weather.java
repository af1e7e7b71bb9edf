/*
 * Supplies weather overlays with shared geometry and placement, so a subclass only adds a
 * material, an animation and startWeather. One world matrix at z -3 and two quads sized from the
 * screen aspect ratio are created lazily and shared by all instances. getMesh picks the quad on
 * every call from GameState.isMultiplayer, so the mesh follows the current mode rather than the
 * one at construction.
 */
package de.braterio.mmb.broccoli.gameobjects.weather;

import de.braterio.mmb.broccoli.GameState;
import de.braterio.mmb.broccoli.android.BroccoliApplication;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.gameobjects.GameObject;

public abstract class Weather extends GameObject {

	protected static Mesh DEFAULT_MESH_SP;
	protected static Mesh DEFAULT_MESH_MP;
	protected static Matrix4x4 DEFAULT_WORLD;

	protected Weather(Material material) {
		super(getDefaultMeshSP(), material, getDefaultWorld());
	}

	private static Mesh getDefaultMeshSP() {
		if (DEFAULT_MESH_SP == null) {
			// 220 units wide, from -110 to 110, and screen height / width * 220 tall, so it fills
			// the screen; e.g. 1080x1920 gives a height of about 391.1. The screen size must be
			// known at first construction.
			DEFAULT_MESH_SP = Mesh
					.make2DMesh(
							new float[] {
									-110,
									(float) BroccoliApplication.getScreenSize().y
											/ (float) BroccoliApplication
													.getScreenSize().x * 220f,
									110, 0 }, new float[] { 0, 1, 1, 0 });
		}

		return DEFAULT_MESH_SP;
	}

	private static Mesh getDefaultMeshMP() {
		if (DEFAULT_MESH_MP == null) {
			// Half the single-player height, with texture v running only to 0.5, so the image is
			// cropped to half rather than squashed.
			DEFAULT_MESH_MP = Mesh
					.make2DMesh(
							new float[] {
									-110,
									(float) BroccoliApplication.getScreenSize().y
											/ (float) BroccoliApplication
													.getScreenSize().x * 110f,
									110, 0 }, new float[] { 0, 0.5f, 1, 0 });
		}

		return DEFAULT_MESH_MP;
	}

	private static Matrix4x4 getDefaultWorld() {
		if (DEFAULT_WORLD == null) {
			// A single matrix instance is passed to every Weather object.
			DEFAULT_WORLD = Matrix4x4.createTranslation(0, 0, -3);
		}

		return DEFAULT_WORLD;
	}

	@Override
	public Mesh getMesh() {
		if (GameState.isMultiplayer()) {
			return getDefaultMeshMP();
		} else {
			return getDefaultMeshSP();
		}
	}

	/**
	 * Restarts the subclass's animation from its beginning.
	 */
	public abstract void startWeather();

}
