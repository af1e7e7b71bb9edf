/*
 * Checks Shape2D.intersects for points, boxes and circles, in both argument orders. Going by the
 * cases, a box is given as its lower corner x and y, then its width and height. A point on a box
 * or circle border counts as a hit, and so do two circles that touch. A box only touching another
 * box or a circle does not.
 */
package de.braterio.mmb.broccoli.framework.collision;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShapeTest {

    /** Asserts the answer of a.intersects(b) and of b.intersects(a), each through Shape2D. */
    private static void assertIntersects(boolean expected, Shape2D a, Shape2D b) {
        assertEquals(expected, a.intersects(b));
        assertEquals(expected, b.intersects(a));
    }

    @Test
    public void pointsIntersectWhereTheyAreAndInsideTheBorders() {
        assertIntersects(true, new Point(1, 2), new Point(1, 2));
        assertIntersects(false, new Point(1, 2), new Point(1, 2.01f));
        AABB box = new AABB(0, 0, 2, 1);
        assertIntersects(true, new Point(1, 0.5f), box);
        // The box's far corner (2, 1) counts as inside.
        assertIntersects(true, new Point(2, 1), box);
        assertIntersects(false, new Point(2.1f, 0.5f), box);
        assertIntersects(false, new Point(1, -0.1f), box);
        Circle circle = new Circle(0, 0, 1);
        assertIntersects(true, new Point(0.6f, 0.6f), circle);
        assertIntersects(true, new Point(0, -1), circle);
        assertIntersects(false, new Point(0.8f, 0.8f), circle);
    }

    @Test
    public void boxesAndCirclesIntersectWhereTheyOverlap() {
        AABB box = new AABB(0, 0, 2, 2);
        assertIntersects(true, box, new AABB(1, 1, 2, 2));
        assertIntersects(true, box, new AABB(0.5f, 0.5f, 0.5f, 0.5f));
        // These two boxes only share the edge x = 2, so they do not intersect.
        assertIntersects(false, box, new AABB(2, 0, 1, 1));
        assertIntersects(false, box, new AABB(0, -1.5f, 2, 1));

        assertIntersects(true, box, new Circle(1, 1, 0.1f));
        assertIntersects(true, box, new Circle(2.5f, 1, 0.6f));
        // The nearest box corner (2, 2) is √0.5 ≈ 0.707 from the centre, so radius 0.75 reaches it
        // and 0.7 does not.
        assertIntersects(true, box, new Circle(2.5f, 2.5f, 0.75f));
        assertIntersects(false, box, new Circle(2.5f, 2.5f, 0.7f));
        // This circle only touches the box's left edge at x = 0, which does not count.
        assertIntersects(false, box, new Circle(-1, 1, 1));

        Circle circle = new Circle(0, 0, 1);
        assertIntersects(true, circle, new Circle(1.5f, 0, 1));
        // These circles touch at (0, -1), and that counts as intersecting.
        assertIntersects(true, circle, new Circle(0, -2, 1));
        assertIntersects(false, circle, new Circle(2.1f, 0, 1));
    }
}
