package de.braterio.mmb.broccoli.framework.collision;

import de.braterio.mmb.broccoli.framework.math.MathHelper;
import de.braterio.mmb.broccoli.framework.math.Vector2;

/**
 * Implementation of an axis aligned bounding box, a rectangle that is aligned to the 
 * coordinate system on the axis. It supports intersections tests with other
 * shapes.
 *
 */
public class AABB implements Shape2D {

	/**
	 * Intended invariant: min <= max per axis. The two-point constructor and setMin/setMax keep
	 * it; a negative width, height or size does not.
	 */
	private Vector2 min;
	private Vector2 max;
	
	/**
	 * Creates a new instance of an axis aligned bounding box with boundaries min 
	 * (inclusive) and max (exclusive)
	 */
	public AABB(){
		min = new Vector2();
		max = new Vector2();

	}
	
	/**
	 * Creates a new instance of an axis aligned bounding box with boundaries min 
	 * (inclusive) and max (exclusive)
	 * @param p1 Min or max vector 
	 * @param p2 Min or max vector
	 */
	public AABB(Vector2 p1, Vector2 p2){

		// Corners may come in any order, and each axis is sorted independently. Example: (3,1) and
		// (1,4) give min (1,1) and max (3,4).
		min = new Vector2(Math.min(p1.v[0], p2.v[0]), Math.min(p1.v[1], p2.v[1]));
		max = new Vector2(Math.max(p1.v[0], p2.v[0]), Math.max(p1.v[1], p2.v[1]));
	}
	
	/**
	 * Creates a new instance of an axis aligned bounding box with dimensions width
	 * and height and center in position.
	 * 
	 * @param position Center of the AABB
	 * @param width Width of the AABB
	 * @param height Height of the AABB
	 */
	public AABB(Vector2 position, float width, float height){

		// Example: center (10,10), width 4, height 2 gives min (8,9) and max (12,11).
		float width_2 = width * 0.5f;
		float height_2 = height * 0.5f;
		min = new Vector2(position.v[0] - width_2, position.v[1] - height_2);
		max = new Vector2(position.v[0] + width_2, position.v[1] + height_2);
	}
	
	/**
	 * Creates a new instance of an axis aligned bounding box with dimensions width
	 * and height and top left corner in position.
	 * 
	 * @param x X coordinate of the top left corner of the AABB
	 * @param y Y coordinate of the top left corner of the AABB
	 * @param width Width of the AABB
	 * @param height Height of the AABB
	 */
	public AABB(float x, float y, float width, float height){
		min = new Vector2(x, y);
		max = new Vector2(x + width, y + height);
	}
	
	/* (non-Javadoc)
	 * @see de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de.braterio.mmb.broccoli.framework.collision.Shape2D)
	 */
	public boolean intersects(Shape2D other){
		// Double dispatch. The static type of this picks the AABB overload on the other shape, so
		// each pair is resolved by both concrete types.
		return other.intersects(this);
	}
	
	/* (non-Javadoc)
	 * @see de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de.braterio.mmb.broccoli.framework.collision.Point)
	 */
	public boolean intersects(Point point){
		Vector2 p = point.getPosition();
		// Points on the boundary count as inside.
		if(p.getX() >= min.getX() && p.getX() <= max.getX()
				&& p.getY() >= min.getY() && p.getY() <= max.getY())
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de.braterio.mmb.broccoli.framework.collision.Circle)
	 */
	public boolean intersects(Circle circle){
		Vector2 center = circle.getCenter();
		// A center inside the box always intersects. This also covers a circle lying fully inside
		// the box.
		if(center.getX() >= min.getX() && center.getX() <= max.getX()
				&& center.getY() >= min.getY() && center.getY() <= max.getY())
			return true;
		
		// Clamping the center to the box gives the box's closest point to it.
		Vector2 nearestPoint = new Vector2(MathHelper.clamp(center.getX(), min.getX(), max.getX()),
				MathHelper.clamp(center.getY(), min.getY(), max.getY()));
		
		float r = circle.getRadius();
		// Squared distances avoid a square root. A circle touching the box at exactly distance r
		// does not count as intersecting.
		if(Vector2.subtract(center, nearestPoint).getLengthSqr() >= r * r)
			return false;
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see de.braterio.mmb.broccoli.framework.collision.Shape2D#intersects(de.braterio.mmb.broccoli.framework.collision.AABB)
	 */
	public boolean intersects(AABB other){
		// The boxes are separated on x or y. Boxes that only share an edge do not intersect.
		if(min.getX() >= other.getMax().getX() || max.getX() <= other.getMin().getX())
			return false;
		if(min.getY() >= other.getMax().getY() || max.getY() <= other.getMin().getY())
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see de.braterio.mmb.broccoli.framework.collision.Shape2D#getPosition()
	 */
	public Vector2 getPosition() {
		// Returns a new vector; changing it does not move the box.
		return new Vector2((min.v[0] + max.v[0]) * 0.5f, (min.v[1] + max.v[1]) * 0.5f);
	}

	/* (non-Javadoc)
	 * @see de.braterio.mmb.broccoli.framework.collision.Shape2D#setPosition(de.braterio.mmb.broccoli.framework.math.Vector2)
	 */
	public void setPosition(Vector2 position){
		// The size is read before min and max change, so the box keeps its size.
		Vector2 size = getSize();
		min.v[0] = position.v[0] - size.v[0] * 0.5f;
		min.v[1] = position.v[1] - size.v[1] * 0.5f;
		max.v[0] = position.v[0] + size.v[0] * 0.5f;
		max.v[1] = position.v[1] + size.v[1] * 0.5f;
	}
	
	/**
	 * Returns the top left corner of the AABB.
	 * @return Top left corner of the AABB.
	 */
	public Vector2 getMin(){
		// Returns the internal vector. Changing it moves the corner directly, without keeping min
		// <= max.
		return min;
	}
	
	/**
	 * Sets the position for the top left corner of the AABB.
	 * @param min Top left corner of the AABB.
	 */
	public void setMin(Vector2 min){
		// The parameter shadows the field here. If the new min exceeds max on an axis, the two
		// swap. Example: max (5,5) and new min (7,2) give min (5,2) and max (7,5).
		this.min.v[0] = Math.min(min.v[0], max.v[0]);
		this.min.v[1] = Math.min(min.v[1], max.v[1]);
		max.v[0] = Math.max(min.v[0], max.v[0]);
		max.v[1] = Math.max(min.v[1], max.v[1]);
	}
	
	/**
	 * Returns the bottom right corner of the AABB.
	 * @return Bottom right corner of the AABB.
	 */
	public Vector2 getMax(){
		return max;
	}
	
	/**
	 * Sets the position for the bottom right corner of the AABB.
	 * @param max Bottom right corner of the AABB.
	 */
	public void setMax(Vector2 max){
		// Mirror of setMin. A new max below min on an axis swaps the two.
		this.max.v[0] = Math.max(max.v[0], min.v[0]);
		this.max.v[1] = Math.max(max.v[1], min.v[1]);
		min.v[0] = Math.min(max.v[0], min.v[0]);
		min.v[1] = Math.min(max.v[1], min.v[1]);
	}
	
	/**
	 * Returns the size of the AABB.
	 * @return Size of the AABB.
	 */
	public Vector2 getSize(){
		return Vector2.subtract(max, min);
	}
	
	/**
	 * Sets the size of the AABB.
	 * @param size Size of the AABB.
	 */
	public void setSize(Vector2 size){
		// The center stays fixed and the size is applied around it. A negative component leaves
		// min greater than max.
		Vector2 position = getPosition();
		min.v[0] = position.v[0] - size.v[0] * 0.5f;
		min.v[1] = position.v[1] - size.v[1] * 0.5f;
		max.v[0] = position.v[0] + size.v[0] * 0.5f;
		max.v[1] = position.v[1] + size.v[1] * 0.5f;
	}	
}
