/*
 * Checks that HighscoreManager keeps the highest arcade count and time but the lowest score, and
 * that each new* method returns true only when the value beats the stored best. The arcade best is
 * also seen by a second manager on the same application.
 */
package de.braterio.mmb.broccoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighscoreManagerTest {
    private final HighscoreManager highscores = new HighscoreManager(RuntimeEnvironment.getApplication());

    @Test
    public void arcadeAndTimeKeepTheHighestScore() {
        // Zero does not beat the starting value, and a tie with the best is refused too.
        assertFalse(highscores.newArcade(0));
        assertTrue(highscores.newArcade(12));
        assertFalse(highscores.newArcade(12));
        assertFalse(highscores.newArcade(11));
        assertEquals(12, highscores.getArcade());

        assertTrue(highscores.newTime(30));
        assertFalse(highscores.newTime(30));
        assertTrue(highscores.newTime(31));
        assertEquals(31, highscores.getTime());
        // A fresh manager reads 12, so the best arcade count is stored outside the instance.
        assertEquals(12, new HighscoreManager(RuntimeEnvironment.getApplication()).getArcade());
    }

    @Test
    public void scoreKeepsTheShortestTime() {
        // No score yet reads as 0, but 0 is not treated as a best, since 95.5 is accepted next.
        assertEquals(0, highscores.getScore(), 0);
        assertTrue(highscores.newScore(95.5f));
        assertFalse(highscores.newScore(95.5f));
        // Lower wins here: 100 is refused after 95.5, and 80.25 replaces it.
        assertFalse(highscores.newScore(100));
        assertTrue(highscores.newScore(80.25f));
        assertEquals(80.25f, highscores.getScore(), 0);
    }
}
