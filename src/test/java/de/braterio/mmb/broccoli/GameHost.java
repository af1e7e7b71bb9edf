package de.braterio.mmb.broccoli;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import de.braterio.mmb.broccoli.android.BroccoliApplication;
import de.braterio.mmb.broccoli.android.GameView;
import de.braterio.mmb.broccoli.android.MainActivity;
import de.braterio.mmb.broccoli.gameobjects.Button;
import de.braterio.mmb.broccoli.gameobjects.items.Item;
import de.braterio.mmb.broccoli.gameobjects.items.obstacles.Bird;
import de.braterio.mmb.broccoli.menu.Menu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The host's part: launches MainActivity, plays the GL thread (the renderer callbacks) and the finger (taps).
 */
public class GameHost {
    /**
     * 20 ms per frame is 50 frames per second. Every seconds-to-frames loop divides by this.
     */
    public static final long FRAME_MILLIS = 20;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GameView view;
    public final BroccoliGame game;
    public final int width;
    public final int height;
    /** The angle each item had in the last frame that {@link #playWell} saw. */
    private final Map<Item, Float> angles = new IdentityHashMap<>();

    public GameHost() {
        // the host tells Robolectric's MediaPlayer what the music is: an hour long, so that no test reaches its end
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The content view's first child is a wrapper: the GameView at index 0, the splash at 1
        // while loading.
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = (GameView) wrapper.getChildAt(0);
        // The renderer is the game itself, so the GL callbacks can be called on it directly.
        game = ReflectionHelpers.getField(view, "mRenderer");
        width = BroccoliApplication.getScreenSize().x;
        height = BroccoliApplication.getScreenSize().y;
    }

    /** Launches the game and starts a game: players is Singleplayer or Multiplayer, mode the game mode's button. */
    public static GameHost start(int players, int mode) {
        GameHost host = new GameHost().surface();
        host.press(players);
        host.press(mode);
        return host;
    }

    /** The GL thread's start: a surface is created and sized to the screen. */
    public GameHost surface() {
        // The GL arguments are passed as null.
        game.onSurfaceCreated(null, null);
        game.onSurfaceChanged(null, width, height);
        // Runs the tasks the surface posted to the main looper, such as removing the splash.
        idle();
        return this;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the frames of the given seconds, each after the clock advanced by {@link #FRAME_MILLIS}. */
    public void play(float seconds) {
        // Plays seconds * 1000 / 20 frames, rounded up: 0.2 s gives 10 and 0.3 s gives 15.
        for (long t = 0; t < seconds * 1000; t += FRAME_MILLIS)
            frame();
    }

    public void frame() {
        // The clock advances before the draw, so each frame sees 20 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
        game.onDrawFrame(null);
        idle();
    }

    /** A finger touches the screen at pixel (x, y); the next frame reads it. */
    public void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        // Down and up arrive at the same instant, and the following frame reads the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /** Taps the middle of the button with the given id on the active menu. */
    public void press(int buttonId) {
        for (Button button : activeMenu().getButtons())
            if (button.getButtonID() == buttonId) {
                tapMenu(button.getAabb().getPosition().getX(), button.getAabb().getPosition().getY());
                return;
            }
        throw new AssertionError("no button " + buttonId + " on " + buttons());
    }

    /** Taps the point (x, y) of the menus' world: 220 units wide, y up from the bottom. */
    public void tapMenu(float x, float y) {
        // Menu x runs from -110 to 110. Both axes are scaled by width / 220 and y is flipped; with
        // a width of 1080, x = 0 maps to pixel 540.
        touch((x + 110) * width / 220f, height - y * width / 220f);
    }

    public Menu activeMenu() {
        return ReflectionHelpers.getField(game, "activeMenu");
    }

    public List<Integer> buttons() {
        List<Integer> ids = new ArrayList<>();
        for (Button button : activeMenu().getButtons())
            ids.add(button.getButtonID());
        return ids;
    }

    /** The playbacks of a sound effect, each with its volume. */
    public List<ShadowSoundPool.Playback> played(int soundResource) {
        SoundPool soundPool = ReflectionHelpers.getField(activity.getSoundFX(), "soundPool");
        return shadowOf(soundPool).getResourcePlaybacks(soundResource);
    }

    /** The music's player, <code>null</code> while no music plays. */
    public MediaPlayer music() {
        return ReflectionHelpers.getField(activity.getMusicPlayer(), "mp");
    }

    /** The game's own log lines (tag "broccoli"). */
    public static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("broccoli"))
            lines.add(item.msg);
        return lines;
    }

    /** The player "broccoli" (bottom) or "cauliflower" (top). */
    public PlayerContext player(String name) {
        return ReflectionHelpers.getField(game, name);
    }

    /** Jumps (right half of the lower third) or, on the top player's side, the upper third's left half. */
    public void jump(String name) {
        if (name.equals("broccoli"))
            touch(width * 0.75f, height * 0.9f);
        else
            touch(width * 0.25f, height * 0.1f);
    }

    public void duck(String name) {
        if (name.equals("broccoli"))
            touch(width * 0.25f, height * 0.9f);
        else
            touch(width * 0.75f, height * 0.1f);
    }

    /** Plays the given seconds as a good player: jumps fences and powerups, ducks birds, as each comes near. */
    public void playWell(String name, float seconds) {
        for (long t = 0; t < seconds * 1000; t += FRAME_MILLIS) {
            Queue<Item> items = ReflectionHelpers.getField(player(name), "itemQueue");
            String move = null;
            for (Item item : items) {
                float angle = ReflectionHelpers.getField(item, "currentAngle");
                Float before = angles.put(item, angle);
                // A bird counts as near at -28 degrees, any other item at -33.
                float near = item instanceof Bird ? -28 : -33;
                // Fires once per item, in the frame its angle crosses the mark. An item seen for
                // the first time has no earlier angle and does not fire.
                if (before != null && before < near && angle >= near)
                    move = item instanceof Bird ? "duck" : "jump";
            }
            // If several items cross in the same frame, the last one decides. touch plays a frame
            // too, so each pass is one frame.
            if ("duck".equals(move))
                duck(name);
            else if ("jump".equals(move))
                jump(name);
            else
                frame();
        }
    }
}
