package de.braterio.mmb.broccoli;

import de.braterio.mmb.broccoli.gameobjects.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches MainActivity under Robolectric, plays the GL thread's part and a few
 * taps (Singleplayer, Arcade, a jump), lets the arcade game run to its end and prints the game's own log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        GameHost host = GameHost.start(Button.BUTTON_MENU_SINGLEPLAYER, Button.BUTTON_MODE_ARCADE);
        // The jump comes after 2 s, and the 60 s that follow let the arcade game run to its end.
        host.play(2);
        host.jump("broccoli");
        host.play(60);
        for (String line : GameHost.log())
            System.out.println("broccoli: " + line);
    }
}
