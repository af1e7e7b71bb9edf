package de.braterio.mmb.broccoli;

/**
 * The game states control which objects are animated
 * and which objects are drawn in the game loop.
 *
 */
public enum GameState {

    /**
     * Before the game is started.
     */
    BEFORE_START(false, false),

    /**
     * The game is running.
     */
    RUNNING(true, false),

    /**
     * The game is paused.
     */
    PAUSE(true, true);

    /**
     * The current state of the game.<br/>
     * The initial state has to set to {@link GameState#BEFORE_START}!
     */
    private static GameState currentState = BEFORE_START;
    /**
     * States if the multiplayer mode is enabled for the current game.
     */
    private static boolean multiplayer = false;

    /**
     * If the game is started.
     */
    private final boolean started;
    /**
     * If the game is paused.
     */
    private final boolean paused;

    /**
     * Sets the game states attributes.
     *
     * @param started if the game is started or not.
     * @param paused  if the game is paused or not.
     */
    GameState(boolean started, boolean paused) {
        // PAUSE counts as started, so isStarted() is true for both RUNNING and PAUSE. Only
        // isPaused() tells them apart.
        this.started = started;
        this.paused = paused;
    }

    /**
     * @return the current game state.
     */
    public static GameState getCurrentState() {
        return currentState;
    }

    /**
     * Set a new game state.
     *
     * @param state a new game state.
     */
    public static void setCurrentState(GameState state) {
        // No transition is checked, so any state may follow any other. The field is static and
        // shared by all code in the process.
        currentState = state;
    }

    /**
     * @return the single or multiplayer state.
     */
    public static boolean isMultiplayer() {
        return multiplayer;
    }

    /**
     * @param multiplayer if multiplayer mode is enabled for the next game or not.
     */
    public static void setMultiplayer(boolean multiplayer) {
        // Kept apart from the current state, so it stays as set through game overs until a player
        // count is chosen again.
        GameState.multiplayer = multiplayer;
    }

    /**
     * @return if the game is started regardless if paused or not.
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * @return if the game is currently paused.
     */
    public boolean isPaused() {
        return paused;
    }
}
