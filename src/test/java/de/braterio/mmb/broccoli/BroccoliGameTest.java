/*
 * Drives the whole game on the JVM through GameHost: each test launches the activity, taps menu
 * buttons and player thirds, steps 20 ms frames, and then checks scores, fails, sounds, log lines
 * and the shown menu's button ids. Private state such as "sheep", "itemQueue", "successfulRow",
 * "displayTime" and "level" is read by field name with ReflectionHelpers, so renaming those fields
 * breaks these tests without a compile error. Highscores are checked in the "highscores"
 * preferences under the keys "arcade", "time" and "score".
 */
package de.braterio.mmb.broccoli;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import de.braterio.mmb.broccoli.gameobjects.Button;
import de.braterio.mmb.broccoli.gameobjects.Sheep;
import de.braterio.mmb.broccoli.gameobjects.items.Item;
import de.braterio.mmb.broccoli.gameobjects.items.Powerup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Queue;

/**
 * Robolectric supplies the shadows that GameHost relies on: the main looper clock, ShadowLog,
 * ShadowSoundPool and ShadowMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class BroccoliGameTest {

    /**
     * The int keys "arcade" and "time" hold scores; the key "score" holds a float of seconds.
     */
    private static SharedPreferences highscores() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("highscores", Context.MODE_PRIVATE);
    }

    private static Sheep sheep(PlayerContext player) {
        // The field type is inferred from the return type, so a field that is not a Sheep fails
        // with a ClassCastException here.
        return ReflectionHelpers.getField(player, "sheep");
    }

    /** Plays frames until the game is over, at most the given seconds. */
    private static void playToTheEnd(GameHost host, float seconds) {
        // Caps the loop at seconds * 1000 / 20 frames, for example 3000 frames for 60 seconds, and
        // stops at the first frame after which the state is no longer RUNNING.
        for (int i = 0; i < seconds * 1000 / GameHost.FRAME_MILLIS && GameState.getCurrentState() == GameState.RUNNING; i++)
            host.frame();
    }

    @Test
    public void arcadeEndsAfterFiveFailsAndStoresAHigherScore() {
        // Seeds a stored arcade score of 3, so the final score must beat it for the "new
        // highscore!" log line and the stored value to change.
        highscores().edit().putInt("arcade", 3).apply();
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_ARCADE);
        PlayerContext broccoli = host.player("broccoli");
        // Ten seconds of good play must give points without a single fail.
        host.playWell("broccoli", 10);
        assertTrue(broccoli.getScore() > 3);
        assertEquals(0, broccoli.getFails());

        // With no more taps, every obstacle hits the sheep until the fifth fail ends the game.
        playToTheEnd(host, 60);
        assertEquals(5, broccoli.getFails());
        assertEquals(asList(601), host.buttons());
        // Each fail counts as either a fence collision or a bird collision, so the two sounds are
        // summed.
        assertTrue(host.played(R.raw.collision_fence).size() + host.played(R.raw.collision_bird).size() >= 5);
        assertTrue(host.log().contains("Arcade Game Over - Score: " + broccoli.getScore() + " - new highscore!"));
        assertEquals(broccoli.getScore(), highscores().getInt("arcade", 0));
    }

    @Test
    public void anObstacleOvercomeScoresOneMorePerTenInARow() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_ARCADE);
        PlayerContext broccoli = host.player("broccoli");
        int row = 0;
        // playWell with 0.02 seconds plays exactly one frame, so successfulRow is read after every
        // frame.
        while (row < 12) {
            host.playWell("broccoli", 0.02f);
            row = ReflectionHelpers.getField(broccoli, "successfulRow");
            // The first ten obstacles give one point each, so the score equals the row at 10.
            if (row == 10)
                assertEquals(10, broccoli.getScore());
        }
        // Obstacles 11 and 12 give two points each: 10 + 2 + 2 = 14.
        assertEquals(14, broccoli.getScore());
    }

    @Test
    public void aTapInTheLowerThirdJumpsOnTheRightAndDucksOnTheLeft() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_ARCADE);
        Sheep sheep = sheep(host.player("broccoli"));
        host.jump("broccoli");
        // 0.2 seconds are ten frames, enough for the sheep to be above its rest position.
        host.play(0.2f);
        assertTrue(sheep.getMovePos() > 0);
        assertEquals(1, host.played(R.raw.sheep_jump).size());
        // a jump while a jump is under way is blocked
        host.jump("broccoli");
        assertEquals(1, host.played(R.raw.sheep_jump).size());
        assertTrue(host.log().contains("jump blocked, state: JUMP"));
        // After one more second, the jump is over and the sheep is back at 0.
        host.play(1);
        assertEquals(0, sheep.getMovePos(), 0);

        host.duck("broccoli");
        host.play(0.2f);
        assertTrue(sheep.getMovePos() < 0);
        assertEquals(1, host.played(R.raw.sheep_duck).size());
        // the upper thirds are the top player's, who does not play alone
        host.play(1.5f);
        host.jump("cauliflower");
        assertEquals(0, sheep.getMovePos(), 0);
    }

    @Test
    public void timeGameCountsDown120SecondsAndStoresTheWinnersScore() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_TIME);
        PlayerContext broccoli = host.player("broccoli");
        host.playWell("broccoli", 20);
        // After 20 of 120 seconds, the shown time is 100.
        float shown = ReflectionHelpers.getField(broccoli, "displayTime");
        assertEquals(100, shown, 0.1);

        // 99.8 more seconds make 119.8 in all, still short of 120; the next 0.3 seconds, 15
        // frames, cross it.
        host.play(99.8f);
        assertEquals(GameState.RUNNING, GameState.getCurrentState());
        host.play(0.3f);
        assertEquals(asList(601), host.buttons());
        assertTrue(host.log().contains("Game Over - time is up. Score: broccoli => " + broccoli.getScore()
                + "; cauliflower => not playing - new highscore!"));
        assertEquals(broccoli.getScore(), highscores().getInt("time", 0));
    }

    @Test
    public void scoreGameEndsAt150PointsAndStoresTheTimeNeeded() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_SCORE);
        PlayerContext broccoli = host.player("broccoli");
        while (GameState.getCurrentState() == GameState.RUNNING)
            host.playWell("broccoli", 1);
        assertTrue(broccoli.getScore() >= 150);
        assertEquals(asList(601), host.buttons());
        // The score key stores the seconds taken to reach 150 points, which is more than 30 here.
        float time = highscores().getFloat("score", 0);
        assertTrue(time > 30);
        assertTrue(host.log().contains("Game Over. Winner: broccoli with time: " + time + " seconds - new highscore!"));
    }

    @Test
    public void twoPlayersControlTheirThirdAndPowerupsHitTheOpponent() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_MULTIPLAYER, Button.BUTTON_MODE_TIME);
        PlayerContext broccoli = host.player("broccoli");
        PlayerContext cauliflower = host.player("cauliflower");
        // broccoli's finger is down on the right when cauliflower's comes down on the left
        MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] places = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        fingers[1].id = 1;
        places[0].x = host.width * 0.75f;
        places[0].y = host.height * 0.9f;
        places[1].x = host.width * 0.25f;
        places[1].y = host.height * 0.1f;
        long now = SystemClock.uptimeMillis();
        // The first event carries one pointer, so InputSystem queues finger 0 at index 0.
        host.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index 1 is shifted into the action, so getActionIndex gives 1 and
        // InputSystem queues the second finger's place.
        host.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
        host.play(0.2f);
        assertTrue(sheep(broccoli).getMovePos() > 0);
        assertTrue(sheep(cauliflower).getMovePos() > 0);
        host.play(1);
        assertEquals(0, sheep(broccoli).getMovePos(), 0);
        // A duck in the top player's third moves only cauliflower's sheep.
        host.duck("cauliflower");
        host.play(0.2f);
        assertTrue(sheep(cauliflower).getMovePos() < 0);
        assertEquals(0, sheep(broccoli).getMovePos(), 0);

        // nobody has scored yet: a draw
        host.press(Button.BUTTON_GAME_PAUSE);
        host.press(Button.BUTTON_PAUSE_EXIT);
        assertEquals(asList(601), host.buttons());
        assertTrue(host.log().contains("Game Over - time is up. Score: broccoli => 0; cauliflower => 0 - highscore is 0"));

        // the top player plays well; broccoli does not jump and takes the first powerup that comes
        host.press(Button.BUTTON_GAMEOVER_MENU);
        host.press(Button.BUTTON_MENU_MULTIPLAYER);
        host.press(Button.BUTTON_MODE_TIME);
        // A "powerup" is only taken after it has been in the queue and then left it, so
        // containment is checked before and compared after each single frame.
        Powerup powerup = ReflectionHelpers.getField(broccoli, "powerup");
        Queue<Item> items = ReflectionHelpers.getField(broccoli, "itemQueue");
        boolean taken = false;
        while (!taken) {
            boolean queued = items.contains(powerup);
            host.playWell("cauliflower", 0.02f);
            taken = queued && !items.contains(powerup);
        }
        // The asserted effect of the powerup broccoli takes depends on its type: BIGGER makes
        // cauliflower's sheep big, SMALLER makes broccoli's sheep small, and FOG or LIGHTNING
        // becomes cauliflower's current weather.
        switch (powerup.getType()) {
            case BIGGER:
                assertEquals(Sheep.Size.BIG, sheep(cauliflower).getSize());
                break;
            case SMALLER:
                assertEquals(Sheep.Size.SMALL, sheep(broccoli).getSize());
                break;
            case FOG:
                assertSame(ReflectionHelpers.getField(cauliflower, "weatherFog"), ReflectionHelpers.getField(cauliflower, "currentWeather"));
                break;
            case LIGHTNING:
                assertSame(ReflectionHelpers.getField(cauliflower, "weatherLightning"), ReflectionHelpers.getField(cauliflower, "currentWeather"));
                break;
        }
        while (GameState.getCurrentState() == GameState.RUNNING)
            host.playWell("cauliflower", 1);
        assertTrue(cauliflower.getScore() > broccoli.getScore());
        assertTrue(host.log().contains("Game Over - time is up. Score: broccoli => " + broccoli.getScore()
                + "; cauliflower => " + cauliflower.getScore() + " - new highscore!"));
        // The stored time highscore is the winner's score, not the score of the bottom player.
        assertEquals(cauliflower.getScore(), highscores().getInt("time", 0));

        // the top player reaches 150 points first and wins
        host.press(Button.BUTTON_GAMEOVER_MENU);
        host.press(Button.BUTTON_MENU_MULTIPLAYER);
        host.press(Button.BUTTON_MODE_SCORE);
        while (GameState.getCurrentState() == GameState.RUNNING)
            host.playWell("cauliflower", 1);
        assertTrue(cauliflower.getScore() >= 150);
        // The logged time must equal the float stored under "score", so the game stores the same
        // value it prints.
        assertTrue(host.log().contains("Game Over. Winner: cauliflower with time: " + highscores().getFloat("score", 0)
                + " seconds - new highscore!"));
    }

    @Test
    public void pauseMenuStopsTheGameResumesRestartsAndExits() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_ARCADE);
        PlayerContext broccoli = host.player("broccoli");
        host.playWell("broccoli", 8);
        host.press(Button.BUTTON_GAME_PAUSE);
        assertEquals(GameState.PAUSE, GameState.getCurrentState());
        // Pausing replaces the game's buttons with the three pause buttons.
        assertEquals(asList(401, 402, 403), host.buttons());
        Queue<Item> items = ReflectionHelpers.getField(broccoli, "itemQueue");
        Item first = items.peek();
        // The first queued item's angle stays the same through two paused seconds.
        float angle = ReflectionHelpers.getField(first, "currentAngle");
        host.play(2);
        assertEquals(angle, ReflectionHelpers.getField(first, "currentAngle"), 0);

        host.press(Button.BUTTON_PAUSE_RESUME);
        assertEquals(GameState.RUNNING, GameState.getCurrentState());
        assertEquals(asList(301, -1, -1), host.buttons());
        host.play(0.1f);
        // After resuming, 0.1 seconds are enough to move the same item.
        assertNotEquals(angle, ReflectionHelpers.getField(first, "currentAngle"), 0);

        // A restart must build a new level object and reset the score to 0.
        Object level = ReflectionHelpers.getField(host.game, "level");
        int score = broccoli.getScore();
        assertTrue(score > 0);
        host.press(Button.BUTTON_GAME_PAUSE);
        host.press(Button.BUTTON_PAUSE_RESTART);
        assertEquals(GameState.RUNNING, GameState.getCurrentState());
        assertEquals(0, broccoli.getScore());
        assertNotSame(level, ReflectionHelpers.getField(host.game, "level"));

        host.playWell("broccoli", 5);
        host.press(Button.BUTTON_GAME_PAUSE);
        host.press(Button.BUTTON_PAUSE_EXIT);
        assertEquals(asList(601), host.buttons());
        // Exiting an arcade game from the pause menu ends it like five fails, logging the score.
        assertTrue(host.log().contains("Arcade Game Over - Score: " + broccoli.getScore() + " - new highscore!"));

        // exit from a score game leads to the main menu
        host.press(Button.BUTTON_GAMEOVER_MENU);
        host.press(Button.BUTTON_MENU_SINGLEPLAYER);
        host.press(Button.BUTTON_MODE_SCORE);
        host.press(Button.BUTTON_GAME_PAUSE);
        host.press(Button.BUTTON_PAUSE_EXIT);
        // Exiting a score game shows the six buttons 101 to 106 instead of the menu with button
        // 601.
        assertEquals(asList(101, 102, 103, 104, 105, 106), host.buttons());
    }
}
