/*
 * Pause-screen menu with resume, restart and exit buttons, using the same 140-unit width and
 * 40-unit steps as the main menu's lower three slots; everything else comes from Menu.
 */
package de.braterio.mmb.broccoli.menu;

import android.content.Context;

import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.gameobjects.Button;

public class PauseMenu extends Menu {

	public PauseMenu(Context context, GraphicsDevice graphicsDevice) {
		super(context, graphicsDevice);
		
		buttons.add(new Button(context, graphicsDevice, new float[]{-70f, 250.625f, 70f, 220f}, "Menu_Resume.png", Button.BUTTON_PAUSE_RESUME));
		buttons.add(new Button(context, graphicsDevice, new float[]{-70f, 210.625f, 70f, 180f}, "Menu_Restart.png", Button.BUTTON_PAUSE_RESTART));
		buttons.add(new Button(context, graphicsDevice, new float[]{-70f, 170.625f, 70f, 140f}, "Menu_Exit.png", Button.BUTTON_PAUSE_EXIT));
	}
}
