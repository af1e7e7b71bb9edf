/*
 * Scrolls a textured quad sideways across the scene at its own speed, wrapping back once it has
 * moved 220 units plus its own width. The constructor builds the quad from the given bounds and
 * records its width. Every cloud is built with one lazily created, alpha-blended material.
 * performAnimation advances the offset each frame and rebuilds the world matrix from it, and
 * reloadTexture loads the cloud image into the material.
 */
package de.braterio.mmb.broccoli.gameobjects.weather;

import android.content.Context;

import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.CompareFunction;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.gameobjects.GameObject;

import java.io.IOException;
import java.io.InputStream;

public class Cloud extends GameObject {

	/**
	 * Created on the first call to getCloudMaterial and reused for every later cloud.
	 */
	private static Material MATERIAL_DEFAULT;

	private float speed;
	private Context context;
	private GraphicsDevice graphicsDevice;
	private float offset = 0f;
	private float width;

	public Cloud(Context context, GraphicsDevice graphicsDevice, float[] bounds,
			float speed) {
		super(Mesh.make2DMesh(
				new float[] { bounds[0], bounds[1], bounds[2], bounds[3] },
				new float[] { 0, 1, 1, 0 }), getCloudMaterial(),
				getDefaultWorld());
		this.context = context;
		this.graphicsDevice = graphicsDevice;
		this.speed = speed;
		// Width of the quad, from bounds[2] minus bounds[0]; it lengthens the wrap period in
		// performAnimation so the whole quad can leave the view before the offset resets.
		this.width = bounds[2] - bounds[0];
	}

	private static Matrix4x4 getDefaultWorld() {
		// This initial placement at z -1 lasts only until the first performAnimation, which
		// rebuilds the matrix at z -3.
		return new Matrix4x4().translate(0, 0, -1);
	}

	private static Material getCloudMaterial() {
		if (MATERIAL_DEFAULT == null) {
			MATERIAL_DEFAULT = new Material();
			MATERIAL_DEFAULT.setTextureWrap(TextureWrapMode.CLAMP,
					TextureWrapMode.CLAMP);
			MATERIAL_DEFAULT.setBlendFactors(BlendFactor.SRC_ALPHA,
					BlendFactor.ONE_MINUS_SRC_ALPHA);
			MATERIAL_DEFAULT.setColorMaterial(new float[] { 1, 1, 1, 0.9f });
			MATERIAL_DEFAULT.setDepthTestFunction(CompareFunction.LESS_OR_EQUAL);
		}

		return MATERIAL_DEFAULT;
	}

	@Override
	public void performAnimation(float deltaTime, long elapsedTimeMillis,
			float speed) {
		// The per-frame step is the global speed times this cloud's own factor; e.g. deltaTime
		// 0.5, speed 2 and this.speed 10 move it 10 units.
		offset += deltaTime * speed * this.speed;
		// Wraps with period 220 + width; with width 60 an offset of 285 becomes 5. Java's float
		// remainder keeps the sign, so a negative step product leaves a negative offset.
		offset = offset % (220 + width);
		// Reset before translating so the matrix is rebuilt from the offset each frame instead of
		// accumulating.
		world.setIdentity();
		world.translate(-offset, 0, -3);
	}

	@Override
	public void reloadTexture() {
		try {
			// If the asset cannot be opened, the trace is printed and the material keeps its
			// previous texture.
			InputStream stream = context.getAssets().open("cloud1.png");
			material.setTexture(graphicsDevice.createTexture(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Matrix4x4 getWorld() {
		return world;
	}

}
