package de.braterio.mmb.broccoli.framework.graphics;

/**
 * Enumeration values of this class are used to specify opengl texture wrapping methods.
 * 
 */
public enum TextureWrapMode {

	/**
	 * The texture is loaded only once ignoring any texture border.
	 */
	CLAMP,

	/**
	 * The texture is repeatedly drawn next to another for textureCoordinates larger than 1 or -1.
	 */
	REPEAT;
}
