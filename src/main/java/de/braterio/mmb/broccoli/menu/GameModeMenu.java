/*
 * Shows three stacked game mode buttons, arcade, time and score from top to bottom. In multiplayer
 * getButtons returns only the time and score buttons, so arcade is neither drawn nor selectable
 * there, assuming the Menu base uses getButtons for this.
 */
package de.braterio.mmb.broccoli.menu;

import android.content.Context;

import de.braterio.mmb.broccoli.GameState;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.gameobjects.Button;

import java.util.List;

/***
 *  Menu, show the three gamemodes
 *
 */
public class GameModeMenu extends Menu {
	/**
	 * A subList view backed by buttons, covering indices 1 and 2 (time and score); a structural
	 * change to buttons after construction makes the view unusable.
	 */
	private final List<Button> multiplayerSublist;

	public GameModeMenu(Context context, GraphicsDevice graphicsDevice) {
		super(context, graphicsDevice);


		buttons.add(new Button(context, graphicsDevice, new float[] { -70, 270.625f, 70, 240},
				"Menu_Arcade.png", Button.BUTTON_MODE_ARCADE));

		buttons.add(new Button(context, graphicsDevice, new float[] { -70, 230.625f, 70, 200},
				"Menu_Time.png", Button.BUTTON_MODE_TIME));

		buttons.add(new Button(context, graphicsDevice, new float[] { -70, 190.625f, 70, 160},
				"Menu_Score.png", Button.BUTTON_MODE_SCORE));

		multiplayerSublist = buttons.subList(1, 3);
	}

	@Override
	public List<Button> getButtons() {
		// Evaluated on every call, so switching the multiplayer flag takes effect without
		// rebuilding the menu.
		if (GameState.isMultiplayer()) {
			return multiplayerSublist;
		} else {
			return buttons;
		}
	}


}
