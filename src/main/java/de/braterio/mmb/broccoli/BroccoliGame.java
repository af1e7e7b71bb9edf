package de.braterio.mmb.broccoli;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import de.braterio.mmb.broccoli.android.MainActivity;
import de.braterio.mmb.broccoli.framework.collision.Point;
import de.braterio.mmb.broccoli.framework.game.Game;
import de.braterio.mmb.broccoli.framework.input.InputEvent;
import de.braterio.mmb.broccoli.framework.math.Vector3;
import de.braterio.mmb.broccoli.gameobjects.Button;
import de.braterio.mmb.broccoli.menu.GameModeMenu;
import de.braterio.mmb.broccoli.menu.GameScorePage;
import de.braterio.mmb.broccoli.menu.HighscorePage;
import de.braterio.mmb.broccoli.menu.InGameMenu;
import de.braterio.mmb.broccoli.menu.MainMenu;
import de.braterio.mmb.broccoli.menu.Menu;
import de.braterio.mmb.broccoli.menu.PauseMenu;

import java.util.List;

/**
 * Default class for running a game.
 *
 */
@SuppressWarnings("WeakerAccess")
public class BroccoliGame extends Game {

    /**
     * Current game mode.<br/>
     * Consecutive games are all played in the current game mode.<br/>
     * Information about the active game.
     */
    private static GameMode gameMode = GameMode.SCORE;

    /**
     * Player context of broccoli (bottom player).
     */
    private PlayerContext broccoli;
    /**
     * Player context of cauliflower (top player).
     */
    private PlayerContext cauliflower;
    /**
     * The level items.
     */
    private List<LevelItem> level = LevelItem.createLevel();

    /**
     * The ingame time of the current game.
     */
    private float gameDuration = 0;

    /**
     * Main menu
     */
    private MainMenu mainMenu;
    /**
     * Active menu while a game runs
     */
    private InGameMenu inGameMenu;
    /**
     * Gamemode selection menu
     */
    private GameModeMenu gameModeMenu;
    /**
     * Menu that is shown when the game is paused
     */
    private PauseMenu pauseMenu;
    /**
     * Shown when a game is finished
     */
    private GameScorePage gameScorePage;
    /**
     * Shown when the player wants to show the highscores
     */
    private HighscorePage highscorePage;

    /**
     * Handles the currently selected and displayed menu
     */
    private Menu activeMenu;

    /**
     * Manages the highscores and stores them to SharedPreferences.
     */
    private HighscoreManager highscoreManager;

    /**
     * To create the game that shows the menu and handles the game.
     *
     * @param context the view of the surface where the game will display its content.
     */
    public BroccoliGame(View context) {
        super(context);
    }

    /**
     * @return the current game mode.
     */
    public static GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Create and initialize all objects this game uses.
     */
    @Override
    public void initialize() {
        // Both players get the same level list, so their obstacles match. createLevel() replaces
        // the list after each game, and the new one reaches the players only through reset().
        broccoli = new PlayerContext(context, graphicsDevice, PlayerContext.PlayerPosition.BOTTOM, level);
        cauliflower = new PlayerContext(context, graphicsDevice, PlayerContext.PlayerPosition.TOP, level);

        mainMenu = new MainMenu(context, graphicsDevice);
        inGameMenu = new InGameMenu(context, graphicsDevice);
        gameModeMenu = new GameModeMenu(context, graphicsDevice);
        pauseMenu = new PauseMenu(context, graphicsDevice);
        gameScorePage = new GameScorePage(context, graphicsDevice);
        highscorePage = new HighscorePage(context, graphicsDevice);
        // The main menu comes first. GameState starts in BEFORE_START, so nothing runs until a
        // mode button is pressed.
        activeMenu = mainMenu;

        highscoreManager = new HighscoreManager(context);
    }

    /**
     * Load the game's asset bundles.
     */
    @Override
    public void loadContent() {
        // load content for menus first
        mainMenu.reloadTextures();
        inGameMenu.reloadTextures();
        gameModeMenu.reloadTextures();
        pauseMenu.reloadTextures();
        gameScorePage.reloadTextures();
        highscorePage.reloadTextures();

        // load content for broccoli first!
        broccoli.reloadTextures();
        // cauliflower only loads its own textures
        cauliflower.reloadPrivateTextures();

        // notify that the game is ready to be shown
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(MainActivity.BROADCAST_SHOW_GAME));
    }

    /**
     * Execute one update step in this game.
     *
     * @param dt  the delta time since the last invoke.
     * @param gat the game absolute time.
     */
    @Override
    public void update(float dt, long gat) {

        // Drains the whole queue each frame. Only touchscreen DOWN events are acted on, but every
        // event is popped, so the others are dropped rather than left at the head of the queue.
        InputEvent ie = inputSystem.peekEvent();
        while (ie != null) {

            switch (ie.getDevice()) {
                case TOUCHSCREEN:
                    switch (ie.getAction()) {
                        case DOWN:
                            handleTouch(ie);
                            break;
                    }
                    break;
            }
            // Popping after handling means no event is seen twice. The loop ends when peekEvent()
            // yields null.
            inputSystem.popEvent();

            ie = inputSystem.peekEvent();
        }

        // The clock only runs while RUNNING, so pausing freezes both the countdown and the time
        // that SCORE mode records.
        if (GameState.getCurrentState() == GameState.RUNNING)
            gameDuration += dt;

        activeMenu.update(dt, gat);

        // ARCADE has no case here, so its game time stays 0. In TIME mode the value counts down:
        // after 30.5 s with the 120 s limit it is 89.5. Game over is checked only after the
        // players update, so the last frame can pass a slightly negative value.
        float gameTime = 0;
        // game time may be the counting value or count up
        switch (gameMode) {
            case TIME:
                gameTime = GameMode.TIME.getLimit() - gameDuration;
                break;
            case SCORE:
                gameTime = gameDuration;
        }

        // update the player contexts and only the top player in multi-player mode
        broccoli.update(dt, gat, gameTime);
        // Cauliflower is only updated in multi-player.
        if (GameState.isMultiplayer())
            cauliflower.update(dt, gat, gameTime);

        // check for the game over
        checkGameOver();
    }

    /**
     * Finds the touched button and passes the action to the menu / game.
     *
     * @param ie the input event holding information about the touch.
     */
    private void handleTouch(InputEvent ie) {
        // Touch values are raw screen pixels with the origin top left. On a 1080x1920 screen a tap
        // at (540, 480) normalizes to (0, 0.5), because y is flipped so that up is positive.
        float inputX = ie.getValues()[0];
        float inputY = ie.getValues()[1];
        long gat = ie.getTime();

        // convert from screen coordinates to opengl, origin in the middle of the screen
        // between -1 and +1
        Vector3 inputNormalized = new Vector3(inputX / (screenWidth / 2) - 1, -(inputY / (screenHeight / 2) - 1), 0);
        // get the touch position relative to the orthographic cameras world origin (center of the screen)
        Vector3 inputInWorld = activeMenu.getCamera().unproject(inputNormalized, 1);
        // Unprojecting through the active menu's camera puts the touch in the same space as that
        // menu's button bounding boxes.
        Point touchPoint = new Point(inputInWorld.getX(), inputInWorld.getY());

        // check if any button intersects with the touch
        for (Button button : activeMenu.getButtons())
            if (touchPoint.intersects(button.getAabb())) {
                // getButtons() is read once before the loop, so if this press switches activeMenu,
                // the remaining checks still use the old menu's buttons. The menu handles a press
                // before the game does.
                activeMenu.buttonPressed(button);
                this.buttonPressed(button);
            }

        // Game input is checked after the buttons, so the same tap that sets RUNNING through a
        // mode button, or that lies on an in-game button, can also make a player duck or jump. The
        // screen is split into thirds. On a 1920 px height, taps below 1280 steer broccoli, and
        // taps above 640 steer cauliflower in multi-player. The middle band does nothing.
        if (GameState.getCurrentState() == GameState.RUNNING)
            handleGameInput(inputX, inputY, gat);
    }

    /**
     * Converts a touch event into a player's interaction depending on the touch position and the game mode.
     *
     * @param inputX x coordinate of the touch.
     * @param inputY y coordinate of the touch.
     * @param gat    the game absolute time when the touch happened.
     */
    private void handleGameInput(float inputX, float inputY, long gat) {
        // if a screen tap occurred:
        // tap is in lower area of the screen
        if (inputY > screenHeight / 3.0f * 2.0f)
            // left side of the screen
            if (inputX < screenWidth / 2)
                broccoli.startDuck(gat);
                // right side of the screen
            else
                broccoli.startJump(gat);
        else if (GameState.isMultiplayer())
            // area for possible interaction with cauliflower in a multi-player game
            if (inputY < screenHeight / 3.0f)
                if (inputX > screenWidth / 2)
                    cauliflower.startDuck(gat);
                else
                    cauliflower.startJump(gat);
    }

    /**
     * Checks if the end condition of the current game mode is reached
     * and triggers the matching game over method.
     */
    private void checkGameOver() {

        // gameOver() sets BEFORE_START, so this guard makes each game end only once.
        if (GameState.getCurrentState() != GameState.RUNNING) return;

        switch (gameMode) {
            case TIME:
                // In multi-player an equal score is a draw. Otherwise cauliflower wins only with
                // the higher score, since the equal case is caught first. In single-player
                // broccoli always wins. exitGame() repeats this rule and must stay in step with
                // it.
                if (gameDuration >= gameMode.getLimit()) {
                    // the game time is up and it is a draw - winner is null
                    if ((GameState.isMultiplayer() && broccoli.getScore() == cauliflower.getScore()))
                        gameOverTime(null);

                    else gameOverTime((GameState.isMultiplayer() && broccoli.getScore() <= cauliflower.getScore()) ? cauliflower : broccoli);
                }
                break;
            // Cauliflower is checked first, so when both reach the limit in the same frame the
            // higher score wins and an equal score is a draw. A cauliflower at the limit can still
            // lose to a broccoli with more points.
            case SCORE:
                //  someone reached the score limit - maybe broccoli, maybe cauliflower, maybe it's a draw
                if (GameState.isMultiplayer() && cauliflower.getScore() >= gameMode.getLimit()) {
                    if (cauliflower.getScore() == broccoli.getScore())
                        gameOverScore(null);
                    else
                        gameOverScore(cauliflower.getScore() > broccoli.getScore() ? cauliflower : broccoli);
                } else if (broccoli.getScore() >= gameMode.getLimit()) {
                    gameOverScore(broccoli);
                }
                break;
            case ARCADE:
                // Only broccoli's fails count, so cauliflower never ends an ARCADE game.
                if (broccoli.getFails() >= gameMode.getLimit()) {
                    gameOverArcade();
                }
        }
    }

    /**
     * Processes the data for the arcade mode and passes then to {@link #gameOver(float)}.
     */
    private void gameOverArcade() {
        // only broccoli's score counts in arcade mode
        boolean newHighscore = highscoreManager.newArcade(broccoli.getScore());
        Log.d("broccoli", "Arcade Game Over - Score: " + broccoli.getScore()
                + (newHighscore ? " - new highscore!" : " - highscore is " + highscoreManager.getArcade()));
        gameOver(broccoli.getScore());
    }

    /**
     * Processes the data for the game in count down mode and passes then to {@link #gameOver(float)}.
     *
     * @param winner the player with the higher score or <code>null</code> if the game ended in a draw.
     */
    private void gameOverTime(PlayerContext winner) {
        // use broccoli as default winner
        if (winner == null)
            winner = broccoli;
        // store the winner's score as highscore
        boolean newHighscore = highscoreManager.newTime(winner.getScore());
        // On a draw both scores are equal, so broccoli standing in as winner records and shows the
        // same value either player would.
        Log.d("broccoli", "Game Over - time is up." +
                " Score: broccoli => " + broccoli.getScore() +
                "; cauliflower => " + (GameState.isMultiplayer() ? cauliflower.getScore() : "not playing") +
                (newHighscore ? " - new highscore!" : " - highscore is " + highscoreManager.getTime()));
        gameOver(winner.getScore());
    }

    /**
     * Processes the data for the game in count up mode and passes then to {@link #gameOver(float)}.
     *
     * @param winner the player who reached the score limit or <code>null</code> if the game ended in a draw.
     */
    private void gameOverScore(PlayerContext winner) {
        // store the game duration as highscore
        boolean newHighscore = highscoreManager.newScore(gameDuration);
        // The game duration becomes the highscore regardless of who won, even on a draw. Lower is
        // better here.
        Log.d("broccoli", "Game Over. Winner: " + (
                winner == null ? "it's a draw!" : (winner == broccoli ? "broccoli" : "cauliflower") +
                        " with time: " + gameDuration + " seconds") +
                (newHighscore ? " - new highscore!" : " - highscore is " + String.format("%.2f", highscoreManager.getScore())));
        gameOver(gameDuration);
    }

    /**
     * Stops the game and shows the {@link #gameScorePage}.
     *
     * @param score to display to the player.
     */
    private void gameOver(float score) {
        // BEFORE_START stops the clock and the game-over checks. The new level only reaches the
        // players at their next reset(), so leaving through the score page keeps their old level
        // until a player-count button is pressed.
        GameState.setCurrentState(GameState.BEFORE_START);
        activeMenu = gameScorePage;
        gameScorePage.showInfo(score, gameMode);
        level = LevelItem.createLevel();
    }

    /**
     * Handles the buttons actions.<br/>
     * Like loading a new menu, (un-)muting sound or music etc...
     *
     * @param button the button that has been pressed.
     */
    private void buttonPressed(Button button) {

        // Runs after the active menu has handled the same button. IDs that match no case are
        // ignored.
        switch (button.getButtonID()) {
            // main menu
            case Button.BUTTON_MENU_SINGLEPLAYER:
                startSinglePlayer();
                break;
            case Button.BUTTON_MENU_MULTIPLAYER:
                startMultiPlayer();
                break;
            case Button.BUTTON_MENU_HIGHSCORE:
                showHighscore();
                break;
            case Button.BUTTON_MENU_QUIT:
                quitGame();
                break;
            // The casts here and in quitGame() require the game's context to be a MainActivity.
            // Any other context throws ClassCastException.
            case Button.BUTTON_MENU_MUTE_MUSIC:
                ((MainActivity) context).getMusicPlayer().toggleMute();
                break;
            case Button.BUTTON_MENU_MUTE_FX:
                ((MainActivity) context).getSoundFX().toggleMute();
                break;
            // game mode menu
            case Button.BUTTON_MODE_ARCADE:
                startGame(GameMode.ARCADE);
                break;
            case Button.BUTTON_MODE_TIME:
                startGame(GameMode.TIME);
                break;
            case Button.BUTTON_MODE_SCORE:
                startGame(GameMode.SCORE);
                break;
            // back to the main menu
            case Button.BUTTON_HIGHSCORE_BACK:
            case Button.BUTTON_GAMEOVER_MENU:
                returnToMainMenu();
                break;
            // in game menu
            case Button.BUTTON_GAME_PAUSE:
                pauseGame();
                break;
            // pause menu
            case Button.BUTTON_PAUSE_RESUME:
                resumeGame();
                break;
            case Button.BUTTON_PAUSE_RESTART:
                restartGame();
                break;
            case Button.BUTTON_PAUSE_EXIT:
                exitGame();

        }

    }

    /**
     * Prepares the game for a single player game.
     */
    private void startSinglePlayer() {
        // broccoli plays alone and is reset against itself
        broccoli.reset(broccoli, level);
        // The player count is fixed before a mode is picked. The mode menu's buttons then call
        // startGame().
        GameState.setMultiplayer(false);
        activeMenu = gameModeMenu;
    }

    /**
     * Prepares the game for multi-player game.
     */
    private void startMultiPlayer() {
        // reset both players against each other
        broccoli.reset(cauliflower, level);
        cauliflower.reset(broccoli, level);
        GameState.setMultiplayer(true);
        activeMenu = gameModeMenu;
    }

    /**
     * Shows the highscore page.
     */
    private void showHighscore() {
        highscorePage.updateInfo();
        activeMenu = highscorePage;
    }

    private void quitGame() {
        ((Activity) context).finish();
    }

    /**
     * Shows the pause menu.
     */
    public void pauseGame() {
        GameState.setCurrentState(GameState.PAUSE);
        activeMenu = pauseMenu;
    }

    /**
     * Hides the pause menu and proceeds the game.
     */
    private void resumeGame() {
        GameState.setCurrentState(GameState.RUNNING);
        activeMenu = inGameMenu;
    }

    /**
     * Starts a new game.
     */
    private void restartGame() {
        // create a new level and reset the player contexts
        level = LevelItem.createLevel();
        // The level is created before the resets so that both players receive it. startGame() then
        // zeroes the clock and keeps the current mode.
        if (GameState.isMultiplayer()) {
            broccoli.reset(cauliflower, level);
            cauliflower.reset(broccoli, level);
        } else
            broccoli.reset(broccoli, level);
        startGame(gameMode);
    }

    /**
     * Ends the current game early depending on the game mode.
     */
    private void exitGame() {
        switch (gameMode) {
            // ARCADE and TIME end through the normal game-over path, so the current score can
            // still become a highscore. SCORE returns straight to the main menu without recording
            // a time, since no limit was reached.
            case ARCADE:
                gameOverArcade();
                break;
            case TIME:
                if (GameState.isMultiplayer() && broccoli.getScore() == cauliflower.getScore())
                    gameOverTime(null);
                else
                    gameOverTime((GameState.isMultiplayer() && broccoli.getScore() <= cauliflower.getScore()) ? cauliflower : broccoli);
                break;
            case SCORE:
                GameState.setCurrentState(GameState.BEFORE_START);
                activeMenu = mainMenu;
                level = LevelItem.createLevel();
        }
    }

    /**
     * Starts the game and shows the in game menu.
     *
     * @param gameMode the game mode to start.
     */
    private void startGame(GameMode gameMode) {
        // The parameter shadows the static field, hence the class name. Being static, the mode
        // outlives this game object and is what getGameMode() returns.
        BroccoliGame.gameMode = gameMode;
        // Zeroing here gives every start, restartGame() included, a full countdown.
        gameDuration = 0;
        GameState.setCurrentState(GameState.RUNNING);
        activeMenu = inGameMenu;
    }

    /**
     * Shows the main menu.
     */
    private void returnToMainMenu() {
        GameState.setCurrentState(GameState.BEFORE_START);
        activeMenu = mainMenu;
    }

    /**
     * Render the whole scene on the game renderer.
     *
     * @param dt the delta time since the last invoke.
     */
    @Override
    public void draw(float dt) {
        // clear screen
        graphicsDevice.clear(0.29411766f, 0.72156864f, 0.91764706f, 1.0f, 1.0f);

        broccoli.draw(renderer);
        // Cauliflower is only drawn in multi-player.
        if (GameState.isMultiplayer())
            cauliflower.draw(renderer);

        // Menus are drawn last so they sit on top of the players.
        activeMenu.draw(renderer);
    }

    /**
     * A resize event occurred. Recalculate your sizes and geometries on this event.
     *
     * @param width  new width
     * @param height new height
     */
    @Override
    public void resize(int width, int height) {
        // resize menus
        mainMenu.resize(width, height);
        inGameMenu.resize(width, height);
        gameModeMenu.resize(width, height);
        pauseMenu.resize(width, height);
        gameScorePage.resize(width, height);
        highscorePage.resize(width, height);

        // resize player contexts
        broccoli.resize(width, height);
        // Cauliflower is resized even in single-player, so its sizes are right when a multi-player
        // game starts later.
        cauliflower.resize(width, height);
    }
}
