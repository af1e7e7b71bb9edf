package de.braterio.mmb.broccoli.framework.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates the graphics resources and holds the state the next draws use.
 *
 */
public class GraphicsDevice {
	private Camera camera = new Camera();

	/**
	 * Creates a texture from an image stream and closes the stream.
	 * 
	 * @param stream
	 *            a PNG or any other image BitmapFactory decodes
	 * @return the texture.
	 */
	public Texture createTexture(InputStream stream) throws IOException {
		try (stream) {
			return createTexture(BitmapFactory.decodeStream(stream));
		}
	}

	/**
	 * Creates a texture with mipmaps from a bitmap. The bitmap's top row is
	 * stored at the texture coordinate v = 1.
	 * 
	 * @param bitmap
	 *            the image
	 * @return the texture.
	 */
	public Texture createTexture(Bitmap bitmap) {
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);

		int[] handle = new int[1];
		GLES20.glGenTextures(1, handle, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, flipped, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		return new Texture(handle[0], bitmap.getWidth(), bitmap.getHeight());
	}

	public SpriteFont createSpriteFont(Typeface typeface, float fontSize) {
		return new SpriteFont(this, typeface, fontSize);
	}

	public TextBuffer createTextBuffer(SpriteFont spriteFont, int numCharacters) {
		return new TextBuffer(this, spriteFont, numCharacters);
	}

	/**
	 * Clears the color and depth buffers.
	 */
	public void clear(float red, float green, float blue, float alpha, float depth) {
		GLES20.glClearColor(red, green, blue, alpha);
		GLES20.glClearDepthf(depth);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * @param camera
	 *            the camera the next draws use
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	Camera getCamera() {
		return camera;
	}
}
