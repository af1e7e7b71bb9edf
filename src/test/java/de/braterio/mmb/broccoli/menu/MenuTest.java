/*
 * Drives the menus through GameHost and checks which button IDs each page shows and which presses
 * change GameState. It also checks that only a press on a button plays a click. The cases cover
 * the single and multiplayer mode choice, a tap on empty space, the highscore page reading stored
 * highscores, and the game-over page leading back to the main menu.
 */
package de.braterio.mmb.broccoli.menu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.braterio.mmb.broccoli.GameHost;
import de.braterio.mmb.broccoli.GameState;
import de.braterio.mmb.broccoli.R;
import de.braterio.mmb.broccoli.framework.graphics.TextBuffer;
import de.braterio.mmb.broccoli.gameobjects.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * These are the main menu's button IDs, in the order host.buttons() lists them.
     */
    private static final java.util.List<Integer> MAIN_MENU = asList(101, 102, 103, 104, 105, 106);

    /**
     * Reads a page's private TextBuffer field by name, so a test can measure the text the page
     * wrote into it.
     */
    private static float textWidth(Menu page, String name) {
        return ((TextBuffer) ReflectionHelpers.getField(page, name)).getWidth();
    }

    @Test
    public void singlePlayerOffersTheThreeGameModes() {
        GameHost host = new GameHost().surface();
        host.press(Button.BUTTON_MENU_SINGLEPLAYER);
        assertFalse(GameState.isMultiplayer());
        assertEquals(asList(201, 202, 203), host.buttons());
        assertEquals(1, host.played(R.raw.button_click).size());
    }

    @Test
    public void multiPlayerOffersTimeAndScoreAndATapWhereNoButtonStandsDoesNothing() {
        GameHost host = new GameHost().surface();
        // A tap at (0, 20) hits no main menu button, so the page stays and no click plays.
        host.tapMenu(0, 20);
        assertEquals(MAIN_MENU, host.buttons());
        assertTrue(host.played(R.raw.button_click).isEmpty());

        host.press(Button.BUTTON_MENU_MULTIPLAYER);
        assertTrue(GameState.isMultiplayer());
        // Multiplayer leaves out arcade (201) and keeps time and score.
        assertEquals(asList(202, 203), host.buttons());
        // where Arcade stands in single player
        host.tapMenu(0, 255);
        // The tap hits nothing, so the state stays BEFORE_START. The single click is from the
        // Multiplayer press.
        assertEquals(asList(202, 203), host.buttons());
        assertEquals(GameState.BEFORE_START, GameState.getCurrentState());
        assertEquals(1, host.played(R.raw.button_click).size());
    }

    @Test
    public void highscorePageShowsTheStoredHighscoresUntilBack() {
        // The highscores are written to the preferences before the activity is created, so the
        // page must show stored values.
        RuntimeEnvironment.getApplication().getSharedPreferences("highscores", Context.MODE_PRIVATE).edit()
                .putInt("arcade", 7).putInt("time", 42).putFloat("score", 95.5f).apply();
        GameHost host = new GameHost().surface();
        host.press(Button.BUTTON_MENU_HIGHSCORE);
        assertEquals(asList(501), host.buttons());
        // text is measured a character a glyph in Robolectric's default graphics mode: "7", "42", "95.50s"
        Menu page = host.activeMenu();
        assertEquals(1, textWidth(page, "arcadeText"), 0);
        assertEquals(2, textWidth(page, "timeText"), 0);
        assertEquals(6, textWidth(page, "scoreText"), 0);

        host.press(Button.BUTTON_HIGHSCORE_BACK);
        assertEquals(MAIN_MENU, host.buttons());
    }

    @Test
    public void gameScorePageMenuLeadsToTheMainMenu() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_ARCADE);
        // After this much play with no input, the game-over page with its single button 601 is
        // shown.
        host.play(60);
        assertEquals(asList(601), host.buttons());
        host.press(Button.BUTTON_GAMEOVER_MENU);
        assertEquals(MAIN_MENU, host.buttons());
        // Returning to the main menu also sets the state back to BEFORE_START.
        assertEquals(GameState.BEFORE_START, GameState.getCurrentState());
    }
}
