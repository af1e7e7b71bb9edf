package de.braterio.mmb.broccoli.framework.graphics;

import android.opengl.GLES20;

/**
 * Enumeration values of this class are used to specify opengl depth test functions.
 * 
 */
public enum CompareFunction {

	/**
	 * Passes if the incoming depth is less than or equal to the stored one.
	 */
	LESS_OR_EQUAL(GLES20.GL_LEQUAL),

	/**
	 * Always passes.
	 */
	ALWAYS(GLES20.GL_ALWAYS);

	final int glValue;

	CompareFunction(int glValue) {
		this.glValue = glValue;
	}
}
