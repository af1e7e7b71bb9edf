/*
 * Uses GameHost to create MainActivity, call host.surface() and press menu buttons, and checks the
 * activity's life cycle around the game. The splash covers the game view until the surface comes,
 * and only then does the music start. In the background the game pauses and sounds are dropped,
 * and a destroyed activity does not affect the next start. The music and effects mute flags are
 * stored in the "settings" preferences and restored by the next activity.
 */
package de.braterio.mmb.broccoli.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.braterio.mmb.broccoli.GameHost;
import de.braterio.mmb.broccoli.GameState;
import de.braterio.mmb.broccoli.R;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.gameobjects.Button;
import de.braterio.mmb.broccoli.sound.SoundFX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The game view sits in a wrapper layout, which holds the splash as a second child while the
     * game loads.
     */
    private static ViewGroup wrapper(GameHost host) {
        return (ViewGroup) host.view.getParent();
    }

    /**
     * Looks up a button on the active menu by ID and returns its material, so the mute tests can
     * see that the button's image changed. It fails the test if the button is not shown.
     */
    private static Material image(GameHost host, int buttonId) {
        for (Button button : host.activeMenu().getButtons())
            if (button.getButtonID() == buttonId)
                return button.getMaterial();
        throw new AssertionError();
    }

    /**
     * This is the preferences file where the mute flags are expected to persist from one activity
     * to the next.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTheSplashUntilTheGameIsLoadedThenPlaysTheMusic() {
        GameHost host = new GameHost();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BroccoliApplication);
        Point screen = new Point();
        // The screen size is the display's real size, bars included, as read from the window
        // manager.
        host.activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
        assertEquals(screen, BroccoliApplication.getScreenSize());

        // While loading, the splash shows the loading image and the loading text above the game
        // view.
        ViewGroup splash = (ViewGroup) wrapper(host).getChildAt(1);
        assertTrue(splash instanceof SplashScreen);
        assertEquals(R.drawable.loading, shadowOf(((ImageView) splash.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(host.activity.getString(R.string.loading), ((TextView) splash.getChildAt(1)).getText().toString());
        assertNull(host.music());
        // the activity goes into the background and comes back while the game loads
        host.controller.pause().resume();

        // Once the surface exists the splash is removed, and the music loops at full volume. The
        // main menu then shows buttons 101 to 106.
        host.surface();
        assertEquals(1, wrapper(host).getChildCount());
        assertTrue(host.music().isPlaying());
        assertTrue(host.music().isLooping());
        assertEquals(1f, shadowOf(host.music()).getLeftVolume(), 0);
        assertEquals(asList(101, 102, 103, 104, 105, 106), host.buttons());
        host.press(Button.BUTTON_MENU_HIGHSCORE);
        // A menu press plays exactly one click.
        assertEquals(1, host.played(R.raw.button_click).size());
    }

    @Test
    public void inTheBackgroundTheGameAndTheSoundsPauseAndComeBackWithTheReloadedContent() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_ARCADE);
        host.play(1);
        // This counts the clicks played so far, so that later only the resume press is checked.
        int clicks = host.played(R.raw.button_click).size();

        // Pausing the activity puts the game into PAUSE with the pause menu (401 to 403) and drops
        // the music player. A jump sound broadcast then plays nothing.
        host.controller.pause();
        assertEquals(GameState.PAUSE, GameState.getCurrentState());
        assertEquals(asList(401, 402, 403), host.buttons());
        assertNull(host.music());
        LocalBroadcastManager.getInstance(host.activity).sendBroadcastSync(new Intent(SoundFX.PLAY_JUMP));
        assertTrue(host.played(R.raw.sheep_jump).isEmpty());

        // On resume the splash comes back (two children) until the surface is given again. The
        // game stays paused until the resume button is pressed.
        host.controller.resume();
        assertEquals(2, wrapper(host).getChildCount());
        host.surface();
        assertEquals(1, wrapper(host).getChildCount());
        assertTrue(host.music().isPlaying());
        host.press(Button.BUTTON_PAUSE_RESUME);
        assertEquals(GameState.RUNNING, GameState.getCurrentState());
        assertEquals(clicks + 1, host.played(R.raw.button_click).size());
    }

    @Test
    public void aDestroyedActivityTakesNoPartInTheNextStart() {
        // The old activity goes through pause, stop and destroy. Afterwards it has no music
        // player, and the new one plays normally.
        GameHost old = new GameHost().surface();
        old.controller.pause().stop().destroy();
        GameHost host = new GameHost().surface();
        assertNull(old.music());
        assertTrue(host.music().isPlaying());
    }

    @Test
    public void muteMusicIsKeptForTheNextStartUntilItIsUndone() {
        GameHost host = new GameHost().surface();
        Material on = image(host, Button.BUTTON_MENU_MUTE_MUSIC);
        // Muting music turns the player's volume to 0, swaps the button's image and saves
        // musicMute as true.
        host.press(Button.BUTTON_MENU_MUTE_MUSIC);
        assertTrue(host.activity.getMusicPlayer().isMuted());
        assertEquals(0f, shadowOf(host.music()).getLeftVolume(), 0);
        assertNotSame(on, image(host, Button.BUTTON_MENU_MUTE_MUSIC));
        assertTrue(settings().getBoolean("musicMute", false));

        // A new activity starts muted, and its music still plays, but at volume 0.
        GameHost next = new GameHost().surface();
        assertTrue(next.activity.getMusicPlayer().isMuted());
        assertTrue(next.music().isPlaying());
        assertEquals(0f, shadowOf(next.music()).getLeftVolume(), 0);

        next.press(Button.BUTTON_MENU_MUTE_MUSIC);
        // The default of true in this read shows that the key was written as false, not removed.
        assertFalse(settings().getBoolean("musicMute", true));
        assertEquals(1f, shadowOf(next.music()).getLeftVolume(), 0);
    }

    @Test
    public void muteEffectsIsKeptForTheNextStartUntilItIsUndone() {
        GameHost host = new GameHost().surface();
        Material on = image(host, Button.BUTTON_MENU_MUTE_FX);
        host.press(Button.BUTTON_MENU_MUTE_FX);
        assertTrue(host.activity.getSoundFX().isMuted());
        assertNotSame(on, image(host, Button.BUTTON_MENU_MUTE_FX));
        assertTrue(settings().getBoolean("fxMute", false));
        host.press(Button.BUTTON_MENU_SINGLEPLAYER);
        // With effects muted, sounds still play but at volume 0. The click at index 1 is the
        // Singleplayer press; the one before it is the mute press itself.
        assertEquals(0f, host.played(R.raw.button_click).get(1).leftVolume, 0);

        GameHost next = new GameHost().surface();
        assertTrue(next.activity.getSoundFX().isMuted());
        Material off = image(next, Button.BUTTON_MENU_MUTE_FX);
        next.press(Button.BUTTON_MENU_MUTE_FX);
        // Again the default of true proves that the flag was stored as false.
        assertFalse(settings().getBoolean("fxMute", true));
        assertNotSame(off, image(next, Button.BUTTON_MENU_MUTE_FX));
        next.press(Button.BUTTON_MENU_MULTIPLAYER);
        assertEquals(1f, next.played(R.raw.button_click).get(1).leftVolume, 0);
    }

    @Test
    public void quitFinishesTheActivity() {
        // Quit ends the app by finishing the activity.
        GameHost host = new GameHost().surface();
        host.press(Button.BUTTON_MENU_QUIT);
        assertTrue(host.activity.isFinishing());
    }
}
