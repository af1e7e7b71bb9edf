package de.braterio.mmb.broccoli.framework.collision;

import de.braterio.mmb.broccoli.framework.math.Vector2;

/**
 * Implementation of a point primitive which supports collision testing with
 * several other shape primitives.
 * 
 */
public class Point implements Shape2D {
	private Vector2 position;

	/**
	 * Creates a new instance of a point primitive at position (0, 0).
	 */
	public Point() {
		position = new Vector2();
	}

	/**
	 * Creates a new instance of a point primitive at position (x, y).
	 * 
	 * @param x
	 *            X position
	 * @param y
	 *            Y position
	 */
	public Point(float x, float y) {
		position = new Vector2(x, y);
	}

	/**
	 * Creates a new instance of a point primitive at position position.
	 * 
	 * @param position
	 *            Position.
	 */
	public Point(Vector2 position) {
		// The components are copied, so the caller's vector is not shared.
		this.position = new Vector2(position.v[0], position.v[1]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de
	 * .braterio.mmb.broccoli.framework.collision.Shape2D)
	 */
	public boolean intersects(Shape2D other) {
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
		// Equality with a tolerance for float rounding: a squared distance below 1e-7 means a
		// distance under about 3.2e-4.
		return	1e-7 > Vector2.subtract(point.position, position).getLengthSqr();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de
	 * .braterio.mmb.broccoli.framework.collision.Circle)
	 */
	public boolean intersects(Circle circle) {
		float r = circle.getRadius();
		// Inclusive boundary, matching Circle.intersects(Point).
		return Vector2.subtract(circle.getCenter(), position).getLengthSqr() <= r * r;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de
	 * .braterio.mmb.broccoli.framework.collision.AABB)
	 */
	public boolean intersects(AABB aabb) {
		// Inclusive on all edges, matching AABB.intersects(Point).
		if (position.getX() < aabb.getMin().getX() || position.getX() > aabb.getMax().getX())
			return false;
		if (position.getY() < aabb.getMin().getY() || position.getY() > aabb.getMax().getY())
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
		// Returns the internal vector, so changing it moves the point.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.braterio.mmb.broccoli.framework.collision.Shape2D#setPosition(de
	 * .braterio.mmb.broccoli.framework.math.Vector2)
	 */
	public void setPosition(Vector2 value) {
		position.v[0] = value.v[0];
		position.v[1] = value.v[1];
	}
}
