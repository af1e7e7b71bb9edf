package de.braterio.mmb.broccoli;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handles the highscore in the different game modes.
 *
 */
@SuppressWarnings("WeakerAccess")
public class HighscoreManager {

    /**
     * The preferences used to store the highscores.
     */
    private static final String SHARED_PREFS_NAME = "highscores";

    /**
     * Key for highscore in arcade mode.
     */
    private static final String HS_ARCADE = "arcade";
    /**
     * Key for highscore in time limited mode.
     */
    private static final String HS_TIME = "time";
    /**
     * Key for highscore of the fastest point limit.
     */
    private static final String HS_SCORE = "score";

    /**
     * Used to load and store the highscores.
     */
    private final SharedPreferences highscores;

    /**
     * Gets the shared preferences for the key.
     *
     * @param context the context to get the application scoped shared preferences
     */
    public HighscoreManager(Context context) {
        // MODE_PRIVATE limits the file to this app. Every instance opens the same file name and so
        // sees the same values.
        highscores = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Checks if the given score is higher than the stored value.<br/>
     * If <code>true</code>, then saves the new score permanently.
     *
     * @param score the new game's score.
     * @return if it was a new high score or not.
     */
    public boolean newArcade(int score) {
        // return false and do nothing
        if (score <= highscores.getInt(HS_ARCADE, 0))
            return false;
        // save the new highscore
        highscores.edit().putInt(HS_ARCADE, score).apply();
        // A tie does not count, and with the default of 0 a first score of 0 is never stored.
        // apply() updates the in-memory value at once and writes to disk in the background.
        return true;
    }

    /**
     * Checks if the given time is lower than the stored value.<br/>
     * If <code>true</code>, then saves the new time permanently.
     *
     * @param time the new game's duration.
     * @return if it was a new high score or not.
     */
    public boolean newScore(float time) {
        // return and do nothing
        if (!(time < highscores.getFloat(HS_SCORE, Float.MAX_VALUE)))
            return false;
        // save the new highscore
        highscores.edit().putFloat(HS_SCORE, time).apply();
        // The test is negated rather than written as >= so that a NaN time is rejected too. With
        // no stored time the default is Float.MAX_VALUE, so any first finite time counts.
        return true;
    }

    /**
     * Checks if the given score is higher than the stored value.<br/>
     * If <code>true</code>, then saves the new score permanently.
     *
     * @param score the new game's score in time mode.
     * @return if it was a new high score or not.
     */
    public boolean newTime(int score) {
        // do nothing if the score is not higher than the stored one
        if (score <= highscores.getInt(HS_TIME, 0))
            return false;
        // save the new highscore
        highscores.edit().putInt(HS_TIME, score).apply();
        return true;
    }

    /**
     * Gets the highscore of the game mode {@link GameMode#ARCADE}.
     *
     * @return the highest score a player ever reached.
     */
    public int getArcade() {
        return highscores.getInt(HS_ARCADE, 0);
    }

    /**
     * Gets the highscore of the game mode {@link GameMode#TIME}.
     *
     * @return the highest score a player ever reached within the time limit.
     */
    public int getTime() {
        return highscores.getInt(HS_TIME, 0);
    }

    /**
     * Gets the highscore of the game mode {@link GameMode#SCORE}.
     *
     * @return the shortest time a player ever needed to reach the score limit.
     */
    public float getScore() {
        // Without a stored time this returns 0, not the Float.MAX_VALUE that newScore() compares
        // against. Here 0 means no time has been recorded yet.
        return highscores.getFloat(HS_SCORE, 0);
    }

}
