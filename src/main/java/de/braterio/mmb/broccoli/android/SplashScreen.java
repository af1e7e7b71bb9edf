/*
 * Builds the loading overlay as a light-blue panel with an image centred on screen and a "loading"
 * text below it. The image width comes from the screen size stored by BroccoliApplication, so that
 * application's onCreate must already have run.
 */
package de.braterio.mmb.broccoli.android;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.braterio.mmb.broccoli.R;

/**
 * Android specific implementation of SplashScreen providing a loading image and text (no animation).
 *
 */
public class SplashScreen extends RelativeLayout {
	public SplashScreen(Activity parent){
		super(parent);
		
		int width = BroccoliApplication.getScreenSize().x;

		DisplayMetrics metrics = new DisplayMetrics();
		parent.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float logicalDensity = metrics.density;
		
		setBackgroundColor(Color.argb(255, 75, 184, 234));

		ImageView splashScreenImage = new ImageView(parent);
		splashScreenImage.setImageResource(R.drawable.loading);
		
		// The image fills the screen width minus 30dp and keeps an 861:1064 width-to-height ratio.
		// For example, a width of 1080 px at density 3 gives 990 px wide and 990 / 861 * 1064 ≈
		// 1223 px tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - (int) (30 * logicalDensity), (int) ((width - (int) (30 * logicalDensity)) / 861d * 1064d));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		splashScreenImage.setLayoutParams(params);
		
		// The image needs an id so the text's BELOW rule can refer to it.
		splashScreenImage.setId(Math.abs("mainImage".hashCode()));
		
		TextView splashScreenText = new TextView(parent);
		
		splashScreenText.setText(parent.getText(R.string.loading));
		splashScreenText.setTextSize(30f);
		splashScreenText.setTextColor(Color.WHITE);
		
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.BELOW, splashScreenImage.getId());
		paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The 10dp top margin is turned into pixels with the display density.
		paramsText.setMargins(0, (int) (10 * logicalDensity), 0, 0);		
		splashScreenText.setLayoutParams(paramsText);
		
		this.addView(splashScreenImage);
		this.addView(splashScreenText);

	}
}
