package de.braterio.mmb.broccoli.framework.math;

import android.opengl.Matrix;

/**
 * A 4x4 matrix in column-major order, as OpenGL takes it. The changing methods
 * return this matrix, so that calls can be chained.
 *
 */
public class Matrix4x4 {

	/**
	 * The 16 values in column-major order: row r, column c sits at index c * 4 + r, so the
	 * translation is at 12, 13 and 14.
	 */
	public float[] m = new float[16];

	/**
	 * Creates the identity matrix.
	 */
	public Matrix4x4() {
		setIdentity();
	}

	/**
	 * Creates a copy of other.
	 * 
	 * @param other
	 *            Matrix to copy
	 */
	public Matrix4x4(Matrix4x4 other) {
		// Copies the values into this matrix's own array, so later changes to either matrix leave
		// the other as it was.
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	/**
	 * Creates a translation matrix.
	 * 
	 * @return the matrix translating by (x, y, z).
	 */
	public static Matrix4x4 createTranslation(float x, float y, float z) {
		return new Matrix4x4().translate(x, y, z);
	}

	public Matrix4x4 setIdentity() {
		Matrix.setIdentityM(m, 0);
		return this;
	}

	/**
	 * Multiplies this matrix by a translation from the right.
	 */
	public Matrix4x4 translate(float x, float y, float z) {
		// Multiplied from the right, the translation acts on points before any transform already
		// in the matrix.
		Matrix.translateM(m, 0, x, y, z);
		return this;
	}

	/**
	 * Multiplies this matrix by a rotation around the z axis from the right.
	 * 
	 * @param degrees
	 *            Angle in degrees, counter-clockwise
	 */
	public Matrix4x4 rotateZ(float degrees) {
		Matrix.rotateM(m, 0, degrees, 0, 0, 1);
		return this;
	}

	/**
	 * Sets this matrix to an orthographic projection. left may be greater than
	 * right and bottom greater than top, which turns the view.
	 */
	public Matrix4x4 setOrthogonalProjection(float left, float right, float bottom, float top, float near,
			float far) {
		Matrix.orthoM(m, 0, left, right, bottom, top, near, far);
		return this;
	}
}
