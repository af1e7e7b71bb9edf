package de.braterio.mmb.broccoli.framework.collision;

import de.braterio.mmb.broccoli.framework.math.Vector2;

/**
 * 
 * Simple interface definition allowing intersection tests against several
 * simple primitives.
 *
 */
public interface Shape2D {
	
	/**
	 * Tests for an intersection between this and shape
	 * @param shape Shape to be tested against.
	 * @return True if there is an intersection, otherwise false.
	 */
	public boolean intersects(Shape2D shape);
	
	/**
	 * Tests for an intersection between this and point
	 * @param point Point to be tested against.
	 * @return True if there is an intersection, otherwise false.
	 */
	public boolean intersects(Point point);
	
	/**
	 * Tests for an intersection between this and circle
	 * @param circle Circle to be tested against.
	 * @return True if there is an intersection, otherwise false.
	 */
	public boolean intersects(Circle circle);
	
	/**
	 * Tests for an intersection between this and aabb
	 * @param aabb AABB to be tested against.
	 * @return True if there is an intersection, otherwise false.
	 */
	public boolean intersects(AABB aabb);
	
	/**
	 * Returns the position of the shape, which is its center.
	 * @return position Position of the shape
	 */
	public Vector2 getPosition();
	/**
	 * Sets the position of the shape, which is its center.
	 * @param position New position of the shape
	 */
	public void setPosition(Vector2 position);
}
