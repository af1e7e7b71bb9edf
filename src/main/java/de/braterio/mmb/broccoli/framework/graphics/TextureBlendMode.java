package de.braterio.mmb.broccoli.framework.graphics;

/**
 * This enumeration is used the specify opengl texture environment values.
 * 
 */
public enum TextureBlendMode {

	/**
	 * The GL_REPLACE texture env mode.
	 */
	REPLACE,
	
	/**
	 * The GL_MODULATE texture env mode.
	 */
	MODULATE,

	/**
	 * The GL_DECAL texture env mode.
	 */
	DECAL,

	/**
	 * The GL_BLEND texture env mode.
	 */
	BLEND,

	/**
	 * The GL_ADD texture env mode.
	 */
	ADD;

}
