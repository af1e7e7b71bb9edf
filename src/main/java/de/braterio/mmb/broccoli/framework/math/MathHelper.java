package de.braterio.mmb.broccoli.framework.math;

/**
 * Helper functions for scalar values.
 *
 */
public class MathHelper {

	/**
	 * Limits value to the range from min to max.
	 * 
	 * @param value
	 *            Value to limit
	 * @param min
	 *            Lower bound
	 * @param max
	 *            Upper bound
	 * @return min if value is lower than min, max if it is higher than max, else value.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
