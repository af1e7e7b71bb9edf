/*
 * Builds the title-screen menu: four image buttons stacked down the middle plus two toggle buttons
 * for muting music and sound effects. Layout, camera, drawing and click sounds come from Menu, and
 * this class only fills its buttons list. The two mute buttons each hold a second material. Each
 * call to getMaterial asks the MainActivity's music player or sound effects whether they are muted
 * and returns the matching material, so the icon follows the mute state without any extra event
 * wiring.
 */
package de.braterio.mmb.broccoli.menu;

import android.content.Context;

import de.braterio.mmb.broccoli.android.BroccoliApplication;
import de.braterio.mmb.broccoli.android.MainActivity;
import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.gameobjects.Button;

public class MainMenu extends Menu {

	public MainMenu(Context context, GraphicsDevice graphicsDevice) {
		super(context, graphicsDevice);

		// Each rectangle is 140 units wide, centred on x = 0 inside the -110..110 width that
		// Menu.resize sets, and 30.625 units tall; successive buttons step down by 40, leaving a
		// 9.375 gap.
		buttons.add(new Button(context, graphicsDevice, new float[]{-70f, 290.625f, 70f, 260f}, "Menu_Singleplayer.png", Button.BUTTON_MENU_SINGLEPLAYER));
		buttons.add(new Button(context, graphicsDevice, new float[]{-70f, 250.625f, 70f, 220f}, "Menu_Multiplayer.png", Button.BUTTON_MENU_MULTIPLAYER));
		buttons.add(new Button(context, graphicsDevice, new float[]{-70f, 210.625f, 70f, 180f}, "Menu_Highscore.png", Button.BUTTON_MENU_HIGHSCORE));
		buttons.add(new Button(context, graphicsDevice, new float[]{-70f, 170.625f, 70f, 140f}, "Menu_Quit.png", Button.BUTTON_MENU_QUIT));
		buttons.add(new MuteMusicButton(context));
		buttons.add(new MuteFXButton(context));
	}

	/**
	 * y is 220 times height over width, the same value Menu.resize uses as the visible top when
	 * the screen size matches the surface. For example, 1080x1920 gives about 391.1, so the icon
	 * spans roughly 386.1 down to 354.5, just under the top edge, at x 60..105 on the right.
	 */
	private static float[] getCoordsMuteMusic() {
		float y = ((float) BroccoliApplication.getScreenSize().y / BroccoliApplication.getScreenSize().x * 220f);
		return new float[]{60f, y - 5f, 105f, y - 36.601f};
	}

	/**
	 * Same vertical band as the music icon, shifted left to x 10..55 so the two sit side by side
	 * with a 5-unit gap.
	 */
	private static float[] getCoordsMuteFX() {
		float y = ((float) BroccoliApplication.getScreenSize().y / BroccoliApplication.getScreenSize().x * 220f);
		return new float[]{10f, y - 5f, 55f, y - 36.601f};
	}

	private class MuteMusicButton extends Button {

		private String image2Name = "button_music_off.png";
		/**
		 * Field initializers run after the Button constructor returns, so this captures the
		 * material that constructor left in place as the 'on' look.
		 */
		private Material matOn = material;
		private Material matOff = new Material();

		private MainActivity context;

		/**
		 * The context must be a MainActivity or the cast below throws; the off material is given
		 * clamp wrapping and standard alpha blending here by hand.
		 */
		private MuteMusicButton(Context context) {
			super(context, graphicsDevice, getCoordsMuteMusic(), "button_music.png", Button.BUTTON_MENU_MUTE_MUSIC);
			matOff.setTexture(loadTexture(context, graphicsDevice, image2Name));
			matOff.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
			matOff.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);

			this.context = (MainActivity) context;
		}

		/**
		 * Both materials need reloading because only one is drawn at a time, and the other would
		 * otherwise show a stale texture when the state flips.
		 */
		@Override
		public void reloadTexture() {
			matOn.setTexture(loadTexture(context, graphicsDevice, imageName));
			matOff.setTexture(loadTexture(context, graphicsDevice, image2Name));
		}

		@Override
		public Material getMaterial() {
			if (context.getMusicPlayer().isMuted()) {
				return matOff;
			}
			return matOn;
		}
		
	}

	/**
	 * Mirror of MuteMusicButton, driven by the sound-effects mute flag instead of the music one.
	 */
	private class MuteFXButton extends Button {

		private String image2Name = "button_sound_off.png";
		private Material matOn = material;
		private Material matOff = new Material();

		private MainActivity context;

		private MuteFXButton(Context context) {
			super(context, graphicsDevice, getCoordsMuteFX(), "button_sound.png", Button.BUTTON_MENU_MUTE_FX);
			matOff.setTexture(loadTexture(context, graphicsDevice, image2Name));
			matOff.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
			matOff.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);

			this.context = (MainActivity) context;
		}

		@Override
		public void reloadTexture() {
			matOn.setTexture(loadTexture(context, graphicsDevice, imageName));
			matOff.setTexture(loadTexture(context, graphicsDevice, image2Name));
		}

		@Override
		public Material getMaterial() {
			if (context.getSoundFX().isMuted()) {
				return matOff;
			}
			return matOn;
		}

	}


}
