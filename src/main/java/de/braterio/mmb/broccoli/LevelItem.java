package de.braterio.mmb.broccoli;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds information to control the jumping heights for both players.<br/>
 * An item contains all information that the players need.
 *
 */
public class LevelItem {

    /**
     * The level size for both broccoli and cauliflower.
     */
    public static final int LEVEL_SIZE = 150;

    /**
     * Identifier for a fence.
     */
    public static final int TYPE_FENCE = 0;
    /**
     * Identifier for a bird.
     */
    public static final int TYPE_BIRD = 1;

    /**
     * What kind of item is this item.
     */
    private int type;
    /**
     * The angle that the player has to reach to overcome the item without damage.
     */
    private float angle;

    /**
     * Items are only created by {@link #createLevel()}.
     */
    private LevelItem() {
    }

    /**
     * Creates a new level for a new game.
     *
     * @return the created items for a new game.
     */
    public static List<LevelItem> createLevel() {
        List<LevelItem> level = new ArrayList<>();

        // Null, so the first item has no predecessor to adjust.
        LevelItem item = null;
        // Each new item starts at 70 to 90 degrees and can be changed once by its successor. A
        // fence before a bird drops to 15 to 35, and a bird before a fence rises to 105 to 125.
        // For example, fence, bird, fence gives 15–35, 105–125, 70–90. The last item always keeps
        // 70 to 90.
        for (int i = 0; i < LEVEL_SIZE; i++) {
            LevelItem previousItem = item;
            item = new LevelItem();
            // create a fence or bird with randomly settings
            // 30 percent of the item types are birds
            if (Math.random() < 0.3) {
                // create a bird
                item.type = TYPE_BIRD;
                item.angle = (float) (Math.random() * 20 + 70);
                // adjust the angle of a preceding fence
                if (previousItem != null && previousItem.type == TYPE_FENCE)
                    previousItem.angle = (float) (Math.random() * 20 + 15);
            } else {
                // create a fence
                item.type = TYPE_FENCE;
                item.angle = (float) (Math.random() * 20 + 70);
                // adjust the angle of a preceding bird
                if (previousItem != null && previousItem.type == TYPE_BIRD)
                    previousItem.angle = (float) (Math.random() * 20 + 105);
            }
            level.add(item);
        }
        return level;
    }

    /**
     * Type of the item. {@link #TYPE_BIRD} or {@link #TYPE_FENCE}
     *
     * @return the type of this item.
     */
    public int getType() {
        return type;
    }

    /**
     * The angle the player has to reach to overcome this item.
     *
     * @return the angle of this item.
     */
    public float getAngle() {
        return angle;
    }
}
