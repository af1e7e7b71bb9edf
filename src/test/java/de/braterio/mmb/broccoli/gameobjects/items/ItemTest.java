/*
 * Each collision test places a Fence, Bird or Powerup at a chosen angle and sets the sheep's size
 * and movePos. It then reads which ItemCallbacks fire from sheepCollides, which pins down each
 * item's thresholds. The last test only calls performAnimation on a fence and a bird, and checks
 * the angle reached and when startNext and done are called.
 */
package de.braterio.mmb.broccoli.gameobjects.items;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.gameobjects.Sheep;
import de.braterio.mmb.broccoli.gameobjects.Sheep.Size;
import de.braterio.mmb.broccoli.gameobjects.items.obstacles.Bird;
import de.braterio.mmb.broccoli.gameobjects.items.obstacles.Fence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Where an item meets the sheep, by the item's angle on the globe and the sheep's height and size.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GraphicsDevice graphicsDevice = new GraphicsDevice();
    private final Sheep sheep = new Sheep(context, graphicsDevice);
    /**
     * Callback names are appended in call order, so a single string shows which callbacks fired
     * and in what sequence.
     */
    private final StringBuilder calls = new StringBuilder();

    private final Item.ItemCallbacks callbacks = new Item.ItemCallbacks() {
        public void done(Item self) { calls.append("done "); }
        public void startNext() { calls.append("next "); }
        public void success(Item self) { calls.append("success "); }
        public void fail() { calls.append("fail "); }
    };

    /** The callbacks of the item at the angle for a sheep of the size at the height. */
    private String meet(Item item, Size size, float angle, float movePos) {
        // Clearing the log and resetting the item keeps one case from carrying state into the
        // next.
        calls.setLength(0);
        item.setItemCallbacks(callbacks);
        item.reset(0);
        item.currentAngle = angle;
        sheep.setSize(size);
        // movePos is set by reflection because Sheep does not expose it here. The cases use
        // positive values for jumping and negative ones for ducking.
        ReflectionHelpers.setField(sheep, "movePos", movePos);
        item.sheepCollides(sheep);
        return calls.toString().trim();
    }

    @Test
    public void aFenceIsJumpedHigherForABiggerSheep() {
        Fence fence = new Fence(context, graphicsDevice);
        // At angle 0 a default sheep needs a movePos of at least 25 to clear the fence: 24 fails
        // and 25 reports nothing.
        assertEquals("fail", meet(fence, Size.DEFAULT, 0, 24));
        assertEquals("", meet(fence, Size.DEFAULT, 0, 25));
        // At angles 12 and 15 the fence reports success, at 15 even on the ground; at −18 nothing
        // is reported.
        assertEquals("success", meet(fence, Size.DEFAULT, 12, 25));
        assertEquals("success", meet(fence, Size.DEFAULT, 15, 0));
        assertEquals("", meet(fence, Size.DEFAULT, -18, 0));
        // A big sheep still fails at 29, while a small one already clears at 22.
        assertEquals("fail", meet(fence, Size.BIG, 0, 29));
        assertEquals("", meet(fence, Size.BIG, -17, 0));
        assertEquals("fail", meet(fence, Size.SMALL, 0, 21));
        assertEquals("", meet(fence, Size.SMALL, 0, 22));
        assertEquals("success", meet(fence, Size.SMALL, 13, 0));
    }

    @Test
    public void aBirdIsDuckedDeeperForABiggerSheepAndPassesOverASmallOne() {
        Bird bird = new Bird(context, graphicsDevice);
        // A default sheep on the ground is hit at angle 0, and even the smallest duck (−1) avoids
        // it.
        assertEquals("fail", meet(bird, Size.DEFAULT, 0, 0));
        assertEquals("", meet(bird, Size.DEFAULT, 0, -1));
        assertEquals("success", meet(bird, Size.DEFAULT, 11, 0));
        // A big sheep must duck to −8, and it is still hit at angle 15, where the success only
        // comes at 21.
        assertEquals("fail", meet(bird, Size.BIG, 5, -7));
        assertEquals("", meet(bird, Size.BIG, 5, -8));
        assertEquals("fail", meet(bird, Size.BIG, 15, 0));
        assertEquals("success", meet(bird, Size.BIG, 21, 0));
        // The bird passes over a small sheep on the ground but hits it at movePos 1.
        assertEquals("", meet(bird, Size.SMALL, 5, 0));
        assertEquals("fail", meet(bird, Size.SMALL, 5, 1));
    }

    @Test
    public void aPowerupIsTakenUnlessJumpedOver() {
        Powerup powerup = new Powerup(Powerup.Type.FOG, context, graphicsDevice);
        for (Size size : Size.values()) {
            // For every size, a powerup is taken at 24 with success then done, and jumped over at
            // 25.
            assertEquals("success done", meet(powerup, size, 0, 24));
            assertEquals("", meet(powerup, size, 0, 25));
            assertEquals("", meet(powerup, size, -20, 0));
            // passed: nothing happens, not even later
            assertEquals("", meet(powerup, size, 20, 0));
            // The collision at angle 20 marks the powerup as passed, so even at 0 it gives nothing
            // until the next reset.
            powerup.currentAngle = 0;
            powerup.sheepCollides(sheep);
            assertEquals("", calls.toString().trim());
        }
    }

    @Test
    public void anItemTurnsRoundTheGlobeStartsTheNextAtItsAngleAndIsDoneBehind() {
        Fence fence = new Fence(context, graphicsDevice);
        // No meet here: only reset and performAnimation are called, so the log shows what
        // animation alone triggers.
        fence.setItemCallbacks(callbacks);
        fence.reset(80);
        fence.performAnimation(1, 0, 1.3f);
        // The first step leaves the fence at −102 with no callback yet.
        assertEquals(-102, fence.currentAngle, 1e-3);
        assertEquals("", calls.toString());
        fence.performAnimation(0.1f, 0, 1);
        // A small further step fires startNext once, and a long one then fires done, with
        // startNext first.
        assertEquals("next", calls.toString().trim());
        fence.performAnimation(4.7f, 0, 1);
        assertEquals("next done", calls.toString().trim());
        // birds fly at 0.7 of the speed
        Bird bird = new Bird(context, graphicsDevice);
        bird.reset(80);
        bird.performAnimation(1, 0, 1);
        assertEquals(-138, bird.currentAngle, 1e-3);
    }
}
