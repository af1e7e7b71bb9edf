package de.braterio.mmb.broccoli.framework.graphics;

/**
 * This enumeration is used the specify texture filtering.
 * 
 */
public enum TextureFilter {

	/**
	 * Specifies the use of nearest texel filtering in order to increase the texture detail.
	 */
	NEAREST,

	/**
	 * The rendering uses the nearest mipmap.
	 */
	NEAREST_MIPMAP_NEAREST,

	/**
	 * The rendering uses nearest texel filtering between the two nearest mipmaps.
	 */
	NEAREST_MIPMAP_LINEAR,

	/**
	 * The surrounding texels are used for the texture color calculation.
	 */
	LINEAR,

	/**
	 * Linear filtering is used between the nearest texels of the nearest mipmap.
	 */
	LINEAR_MIPMAP_NEAREST,

	/**
	 * A weighted combination of the 4 texels closest nearest 2 mipmaps are used for the texture color calculation.
	 */
	LINEAR_MIPMAP_LINEAR;
}
