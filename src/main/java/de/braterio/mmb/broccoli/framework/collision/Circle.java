package de.braterio.mmb.broccoli.framework.collision;

import de.braterio.mmb.broccoli.framework.math.MathHelper;
import de.braterio.mmb.broccoli.framework.math.Vector2;

/**
 * Implementation of a circle primitive which supports collision testing with
 * several other shape primitives.
 * 
 */
public class Circle implements Shape2D {
	/**
	 * The constructors copy the center, but setCenter stores the caller's vector, so later changes
	 * to it move the circle.
	 */
	private Vector2 center;
	private float radius;

	/**
	 * Creates a new instance of a circle primitive at position (0, 0) with a
	 * radius of 0.
	 */
	public Circle() {
		center = new Vector2();
		radius = 0;
	}

	/**
	 * Creates a new instance of a circle primitive with a center
	 * position center, and a radius of radius.
	 * 
	 * @param center
	 *            Center of the circle
	 * @param radius
	 *            Radius of the circle
	 */
	public Circle(Vector2 center, float radius) {
		this.center = new Vector2(center.v[0], center.v[1]);
		this.radius = radius;
	}

	/**
	 * Creates a new instance of a circle primitive at position (x, y) with a
	 * radius of radius.
	 * 
	 * @param x
	 *            X coordinate of the circle
	 * @param y
	 *            Y coordinate of the circle
	 * @param radius
	 *            Radius of the circle
	 */
	public Circle(float x, float y, float radius) {
		this.center = new Vector2(x, y);
		this.radius = radius;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de
	 * .braterio.mmb.broccoli.framework.collision.Shape2D)
	 */
	public boolean intersects(Shape2D other) {
		// Double dispatch, resolved by the concrete type of other.
		return other.intersects(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de
	 * .braterio.mmb.broccoli.framework.collision.Point)
	 */
	public boolean intersects(Point point) {
		float distance = Vector2.subtract(point.getPosition(), getCenter()).getLengthSqr();

		// Points exactly on the circle count as inside.
		return distance <= radius * radius;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de
	 * .braterio.mmb.broccoli.framework.collision.Circle)
	 */
	public boolean intersects(Circle circle) {
		Vector2 lengthVector = Vector2.subtract(circle.center, center);
		float len = lengthVector.getLengthSqr();

		// Squared comparison without a square root; touching circles count. Example: radii 2 and 3
		// with centers 5 apart give 25 <= 25, which is true.
		return len <= (radius + circle.radius) * (radius + circle.radius);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de
	 * .braterio.mmb.broccoli.framework.collision.AABB)
	 */
	public boolean intersects(AABB aabb) {
		Vector2 min = aabb.getMin();
		Vector2 max = aabb.getMax();
		// Same test as AABB.intersects(Circle), so the result does not depend on which shape is
		// asked.
		if (center.getX() >= min.getX() && center.getX() <= max.getX()
				&& center.getY() >= min.getY() && center.getY() <= max.getY())
			return true;

		Vector2 nearestPoint = new Vector2(MathHelper.clamp(center.getX(), min.getX(), max.getX()),
				MathHelper.clamp(center.getY(), min.getY(), max.getY()));
		// At exactly distance radius this is no intersection, unlike the point and circle tests.
		if (Vector2.subtract(center, nearestPoint).getLengthSqr() >= radius * radius)
			return false;

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.braterio.mmb.broccoli.framework.collision.Shape2D#getPosition
	 * ()
	 */
	public Vector2 getPosition() {
		// Returns the internal center, so changing it moves the circle.
		return center;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#setPosition(de
	 * .braterio.mmb.broccoli.framework.math.Vector2)
	 */
	public void setPosition(Vector2 position) {
		this.center.v[0] = position.v[0];
		this.center.v[1] = position.v[1];
	}

	/**
	 * Returns the center of the circle.
	 * 
	 * @return Center of the circle.
	 */
	public Vector2 getCenter() {
		return center;
	}

	/**
	 * Sets the center of the circle.
	 * 
	 * @param center
	 *            Center of the circle.
	 */
	public void setCenter(Vector2 center) {
		this.center = center;
	}

	/**
	 * Returns the radius of the circle.
	 * 
	 * @return Radius of the circle.
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * Sets the radius of the circle.
	 * 
	 * @param radius
	 *            Radius of the circle.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

}
