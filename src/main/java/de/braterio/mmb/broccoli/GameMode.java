package de.braterio.mmb.broccoli;

/**
 * The game modes available for Broccoli Game.
 *
 */
public enum GameMode {

    /**
     * Game is over after a number of fails.
     */
    ARCADE(5),
    /**
     * Game is over after the counted time has elapsed.
     */
    TIME(120),
    /**
     * Game is over for a player who reaches the score limit.
     */
    SCORE(150);

    /**
     * The limit that ends a game in this mode.
     */
    private int limit;

    /**
     * Each game mode has a limit: fails in arcade mode, seconds in time mode and points in score mode.
     *
     * @param limit the limit for this game mode.
     */
    GameMode(int limit) {
        this.limit = limit;
    }

    /**
     * @return the limit for the current game mode.
     */
    public int getLimit() {
        // BroccoliGame compares against this with >=, so a game ends on reaching it: the fifth
        // fail, 120 seconds, or 150 points.
        return limit;
    }
}
