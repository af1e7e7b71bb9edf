package de.braterio.mmb.broccoli.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * References the application context and provides additional context information
 * (like screen dimensions).
 *
 */
@SuppressWarnings("deprecation")
public class BroccoliApplication extends Application {

	/**
	 * Filled in onCreate and null before that. It is static so views can read it without a
	 * context.
	 */
	private static Point screenSize;

	/**
	 * Returns the size of the screen. Takes only the hardware screen size into
	 * consideration and ignores software keys.
	 *
	 * @return Screen dimensions.
	 */
	public static Point getScreenSize() {
		return screenSize;
	}

	/**
	 * Reads the screen size and stores it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		screenSize = new Point();

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		// getRealSize exists only from API 17. Older devices read the raw size through the hidden
		// getRawWidth and getRawHeight methods by reflection.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

			wm.getDefaultDisplay().getRealSize(screenSize);

		} else {
			try {

				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");

				screenSize.x = (Integer) mGetRawW.invoke(wm.getDefaultDisplay());
				screenSize.y = (Integer) mGetRawH.invoke(wm.getDefaultDisplay());

			} catch (Exception e) {
				// Used if reflection fails. The display's reported size can leave out system
				// decorations, so it may be smaller than the hardware screen.
				screenSize.x = wm.getDefaultDisplay().getWidth();
				screenSize.y = wm.getDefaultDisplay().getHeight();
			}
		}
	}
}
