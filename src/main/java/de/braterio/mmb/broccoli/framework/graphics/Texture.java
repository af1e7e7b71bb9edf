package de.braterio.mmb.broccoli.framework.graphics;

/**
 * An OpenGL texture and its size, made by the {@link GraphicsDevice}.
 *
 */
public class Texture {
	private final int handle;
	private final int width;
	private final int height;

	Texture(int handle, int width, int height) {
		this.handle = handle;
		this.width = width;
		this.height = height;
	}

	int getHandle() {
		return handle;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
