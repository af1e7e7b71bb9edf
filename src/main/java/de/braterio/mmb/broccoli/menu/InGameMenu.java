/*
 * Lays out the in-game overlay: a pause button at the left edge and two duck/jump button pairs.
 * The first pair sits at the bottom of the screen; the second repeats it mirrored through the
 * screen centre at the top edge. getButtons returns all five in multiplayer and only the pause
 * button and bottom pair otherwise. The control buttons have no action id and are drawn
 * semi-transparent on top of everything.
 */
package de.braterio.mmb.broccoli.menu;

import android.content.Context;

import de.braterio.mmb.broccoli.GameState;
import de.braterio.mmb.broccoli.android.BroccoliApplication;
import de.braterio.mmb.broccoli.framework.graphics.CompareFunction;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.gameobjects.Button;

import java.util.List;

/***
 * Menu shown during a game, with the pause button and the control buttons
 *
 */
public class InGameMenu extends Menu {
	/**
	 * A subList view backed by buttons, holding indices 0 to 2: pause, bottom duck and bottom
	 * jump.
	 */
	private final List<Button> singlePlayerSublist;


	public InGameMenu(Context context, GraphicsDevice device) {
		super(context, device);
		// Height / width, the inverse of the ratio used by the score pages, so 220 * aspectRatio
		// is the screen height in menu units; e.g. 1080x1920 gives about 391.1.
		float aspectRatio = (float) BroccoliApplication.getScreenSize().y
				/ (float) BroccoliApplication.getScreenSize().x;


		// Centred vertically at half the screen height, 110 * aspectRatio, extending 14.675321
		// units above and below.
		buttons.add(new Button(context, device, new float[] { -105, 110f * aspectRatio + 14.675321f, -65, 110f * aspectRatio - 14.675321f },
				"Menu_Pause.png", Button.BUTTON_GAME_PAUSE));
		
		buttons.add(new ControlButton(context, device, new float[] { -100, 41.25f,
			      -70, 15f }, "duck_button.png", Button.BUTTON_NO_ACTION));

		buttons.add(new ControlButton(context, device, new float[] { +70, 41.25f,
			       +100, 15f }, "jump_button.png", Button.BUTTON_NO_ACTION));
		
		
		// Each coordinate of the bottom duck button is mirrored: x is negated and y becomes screen
		// height minus y, so the bounds are given with left greater than right.
		buttons.add(new ControlButton(context, device, new float[] {  100, 220f*aspectRatio - 41.25f,
				70, 220f*aspectRatio - 15f }, "duck_button.png", Button.BUTTON_NO_ACTION));
		
		buttons.add(new ControlButton(context, device, new float[] {-70, 220f*aspectRatio - 41.25f,
			       -100,  220f*aspectRatio - 15f }, "jump_button.png", Button.BUTTON_NO_ACTION));
		

		// Covers the first three buttons, so the top pair must stay after them in the list.
		singlePlayerSublist = buttons.subList(0, 3);
	}

	/**
	 * Button with 0.6 alpha and a depth test of ALWAYS, so it is drawn regardless of what is
	 * already in the depth buffer.
	 */
	private class ControlButton extends Button {
		public ControlButton(Context context, GraphicsDevice graphicsDevice,
				float[] bounds, String textureResourceName, int id) {
			super(context, graphicsDevice, bounds, textureResourceName, id);
			material.setColorMaterial(new float[] { 1, 1, 1, 0.6f });
			material.setDepthTestFunction(CompareFunction.ALWAYS);
		}
		
	}

	@Override
	public List<Button> getButtons() {

		if (GameState.isMultiplayer()) {
			// Evaluated on every call, so the multiplayer flag can change without rebuilding the
			// menu.
			return buttons;
		} else {
			return singlePlayerSublist;
		}
	}

}
