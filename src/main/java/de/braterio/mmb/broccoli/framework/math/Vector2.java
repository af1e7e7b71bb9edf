package de.braterio.mmb.broccoli.framework.math;

/**
 * A two dimensional vector (x, y).
 *
 */
public class Vector2 {

	public float[] v = new float[2];

	/**
	 * Creates the vector (0, 0).
	 */
	public Vector2() {
	}

	/**
	 * Creates the vector (x, y).
	 * 
	 * @param x
	 *            X coordinate
	 * @param y
	 *            Y coordinate
	 */
	public Vector2(float x, float y) {
		v[0] = x;
		v[1] = y;
	}

	public float getX() {
		return v[0];
	}

	public float getY() {
		return v[1];
	}

	/**
	 * Returns the difference a - b.
	 * 
	 * @param a
	 *            Minuend
	 * @param b
	 *            Subtrahend
	 * @return a - b
	 */
	public static Vector2 subtract(Vector2 a, Vector2 b) {
		return new Vector2(a.v[0] - b.v[0], a.v[1] - b.v[1]);
	}

	/**
	 * Returns the squared length of the vector.
	 * 
	 * @return x * x + y * y
	 */
	public float getLengthSqr() {
		return v[0] * v[0] + v[1] * v[1];
	}
}
