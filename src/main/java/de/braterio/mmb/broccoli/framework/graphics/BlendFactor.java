package de.braterio.mmb.broccoli.framework.graphics;

import android.opengl.GLES20;

/**
 * Enumeration values of this class are used to specify opengl blend factors.
 * 
 */
public enum BlendFactor {

	/**
	 * The alpha value of the source.
	 */
	SRC_ALPHA(GLES20.GL_SRC_ALPHA),

	/**
	 * One minus the alpha value of the source.
	 */
	ONE_MINUS_SRC_ALPHA(GLES20.GL_ONE_MINUS_SRC_ALPHA);

	final int glValue;

	BlendFactor(int glValue) {
		this.glValue = glValue;
	}
}
