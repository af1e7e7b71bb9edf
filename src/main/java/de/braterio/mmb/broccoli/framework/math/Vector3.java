package de.braterio.mmb.broccoli.framework.math;

/**
 * A three dimensional vector (x, y, z).
 *
 */
public class Vector3 {

	public float[] v = new float[3];

	/**
	 * Creates the vector (x, y, z).
	 * 
	 * @param x
	 *            X coordinate
	 * @param y
	 *            Y coordinate
	 * @param z
	 *            Z coordinate
	 */
	public Vector3(float x, float y, float z) {
		v[0] = x;
		v[1] = y;
		v[2] = z;
	}

	public float getX() {
		return v[0];
	}

	public float getY() {
		return v[1];
	}
}
