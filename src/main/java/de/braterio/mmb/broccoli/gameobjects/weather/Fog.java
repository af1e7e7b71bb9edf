/*
 * Fades a full-screen fog overlay in, holds it and fades it out, with a small sine shimmer on the
 * alpha. The offset timer grows by deltaTime each frame and picks the phase: fade-in below 1.5,
 * hold up to 10, fade-out up to 11.5, then fully transparent. startWeather resets the timer to
 * replay the cycle. Only the material's colour alpha is animated; the mesh and world come from
 * Weather.
 */
package de.braterio.mmb.broccoli.gameobjects.weather;

import android.content.Context;

import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.CompareFunction;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;

import java.io.IOException;
import java.io.InputStream;

public class Fog extends Weather {

	private static final float DURATION = 10f;
	private static final float FADE_TIME = 1.5f;
	private Context context;
	private GraphicsDevice graphicsDevice;
	/**
	 * Time accumulated since construction or the last startWeather; it starts at 0, so a new Fog
	 * begins with its fade-in.
	 */
	private float offset = 0f;

	public Fog(Context context, GraphicsDevice graphicsDevice) {
		super(getFogMaterial());
		this.context = context;
		this.graphicsDevice = graphicsDevice;
	}

	private static Material getFogMaterial() {
		Material material = new Material();
		material.setTextureWrap(TextureWrapMode.CLAMP,
				TextureWrapMode.CLAMP);
		material.setBlendFactors(BlendFactor.SRC_ALPHA,
				BlendFactor.ONE_MINUS_SRC_ALPHA);
		material.setColorMaterial(new float[] { 1, 1, 1, 0.9f });
		material.setDepthTestFunction(CompareFunction.LESS_OR_EQUAL);

		return material;
	}

	@Override
	public void performAnimation(float deltaTime, long elapsedTimeMillis,
			float speed) {
		offset += deltaTime;

		// Maps elapsedTimeMillis onto one sine cycle every 1500 ms; e.g. 375 ms gives π/2, so
		// value is 1 and the shimmer adds its full 0.05.
		double progress = (elapsedTimeMillis % 1500) / 1500d * Math.PI * 2d;
		float value = (float) Math.sin(progress);
		if (offset < FADE_TIME) {
			// Fade-in ramps the base alpha to 0.95; at offset 0.75 it is 0.475 plus the shimmer.
			float alpha = (offset / FADE_TIME) * 0.95f + value * 0.05f;

			// At offset near 0 a negative sine would push alpha to -0.05, so it is clamped.
			if (alpha < 0) {
				alpha = 0;
			}

			material.setColorMaterial(new float[] { 1, 1, 1, alpha });
		} else if (offset <= DURATION) {
			// Hold phase: alpha stays between 0.9 and 1.0.
			float alpha = 0.95f + value * 0.05f;

			material.setColorMaterial(new float[] { 1, 1, 1, alpha });
		} else if (offset <= DURATION + FADE_TIME) {
			// Fade-out mirrors the fade-in; at offset 10.75 the base is (1 - 0.5) * 0.95 = 0.475.
			float alpha = (1f - ((offset  - DURATION) / FADE_TIME))  * 0.95f + value * 0.05f;
			
			if (alpha < 0) {
				alpha = 0;
			}

			material.setColorMaterial(new float[] { 1, 1, 1, alpha });
		} else {
			// After 11.5 the fog stays invisible until startWeather resets offset.
			material.setColorMaterial(new float[] { 1, 1, 1, 0f });
		}
	}

	@Override
	public void reloadTexture() {
		try {
			InputStream stream = context.getAssets().open("fog_overlay.png");
			material.setTexture(graphicsDevice.createTexture(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startWeather() {
		offset = 0f;
	}

}
