/*
 * Plays one lightning flash as a full-screen overlay over 3 time units. During the first fifth the
 * colour drops from white to black at alpha 0.9. Over the remaining four fifths a black overlay
 * fades from alpha 0.9 to 0, then stays transparent. startWeather restarts the sequence by zeroing
 * the timer, and reloadTexture loads the image the colour is applied to.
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

public class Lightning extends Weather {

	private Context context;
	private GraphicsDevice graphicsDevice;
	private static final float FADE_TIME = 3f;
	/**
	 * Starts at 0, so a new instance flashes from its first frame even without startWeather.
	 */
	private float offset;

	public Lightning(Context context, GraphicsDevice graphicsDevice) {
		super(getLightningMaterial());
		this.context = context;
		this.graphicsDevice = graphicsDevice;
	}
	
	private static Material getLightningMaterial() {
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
		
		// Flash phase covers offset up to 0.6.
		if (offset <= FADE_TIME * 0.2f) {
			// An
			float intensity = 1 - offset / (FADE_TIME * 0.2f);
			// Intensity falls linearly from 1 to 0 over the flash; e.g. offset 0.3 gives 0.5, a
			// mid grey at alpha 0.9.
			material.setColorMaterial(new float[] { intensity, intensity, intensity, 0.9f });
		} else if (offset > FADE_TIME * 0.2f && offset <= FADE_TIME) {
			// Aus
			float alpha = 0.9f - (offset - FADE_TIME * 0.2f) / (FADE_TIME * 0.8f) * 0.9f;
			// Black overlay alpha falls from 0.9 at offset 0.6 to 0 at 3; e.g. offset 1.8 gives
			// 0.9 - 1.2 / 2.4 * 0.9 = 0.45.
			material.setColorMaterial(new float[] { 0, 0, 0, alpha });
		} else {
			// Past the fade time the overlay is fully transparent until startWeather.
			material.setColorMaterial(new float[] { 0, 0, 0, 0f });
		}
	}

	@Override
	public void startWeather() {
		offset = 0;
	}

	@Override
	public void reloadTexture() {
		try {
			InputStream stream = context.getAssets().open("white.png");
			material.setTexture(graphicsDevice.createTexture(stream));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
