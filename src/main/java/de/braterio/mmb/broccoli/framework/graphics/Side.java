package de.braterio.mmb.broccoli.framework.graphics;

/**
 * Enumeration values of this class are used to specify opengl cull faces.
 * 
 */
public enum Side {

	/**
	 * No face should get culled.
	 */
	NONE,

	/**
	 * Cull the front faces.
	 */
	FRONT,

	/**
	 * Cull the back faces.
	 */
	BACK,

	/**
	 * Cull the front and back faces.
	 */
	FRONT_AND_BACK;

}
