/*
 * Rasterizes one glyph for each character from space to 255, except 128 to 159, into a square
 * power-of-two bitmap and records where each glyph landed. The constructor runs the same
 * left-to-right, row-wrapping layout twice: first to size the texture, then to draw and record
 * glyphs. Both passes must place characters the same way for the recorded positions to be right.
 * The Material and per-character map it builds are what text-building code reads.
 */
package de.braterio.mmb.broccoli.framework.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpriteFont {
	private Material material;
	private Map<Character, CharacterInfo> characterInfos;
	
	SpriteFont(GraphicsDevice graphicsDevice, Typeface typeface, float fontSize) {
		Log.d("broccoli", "SpriteFont start");
		
		this.material = new Material();
		this.characterInfos = new HashMap<Character, CharacterInfo>();
		
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		paint.setARGB(255, 255, 255, 255);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		/*
		 * Calculate needed texture size
		 */
		int lineHeight = (int)Math.ceil(paint.getFontSpacing());
		char[] character = { ' ' };
		Rect textBounds = new Rect();

		int currentX = 0;
		int currentY = 0;
		// The size starts at 1 and doubles until every row fits. For example, at size 256, a last
		// row starting at y 240 with a 30 pixel line height ends at 270, which is not below 256,
		// so the layout is redone at 512.
		int textureSize = 1;
		boolean fits = false;

		while (!fits) {
			while (character[0] < 256) {
				paint.getTextBounds(character, 0, 1, textBounds);

				// A glyph that would cross the right edge starts a new row one line height lower.
				if (currentX + textBounds.width() > textureSize) {
					currentX = 0;
					currentY += lineHeight;
				}

				// This leaves a one pixel gap after each glyph, and the drawing pass uses the same
				// step.
				currentX += textBounds.width() + 1;
				character[0]++;

				// Characters 128 through 159 are skipped in both layout and map.
				if (character[0] == 128) {
					character[0] = 160;
				}
			}

			// The comparison is strict, so the last row must end before the bottom edge; otherwise
			// the whole layout restarts at a doubled size.
			if (currentY + lineHeight < textureSize) {
				fits = true;
			} else {
				textureSize *= 2;
				currentX = 0;
				currentY = 0;
				character[0] = ' ';
			}
		}

		/*
		 * Fill texture
		 */
		Bitmap textureBitmap = Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(textureBitmap);
		character[0] = ' ';
		
		Point offset = new Point();		
		currentX = 0;
		currentY = 0;
		
		while (character[0] < 256) {
			paint.getTextBounds(character, 0, 1, textBounds);
			offset.set(textBounds.left, textBounds.top);

			if (currentX + textBounds.width() > textureBitmap.getWidth()) {
				currentX = 0;
				currentY += lineHeight;
			}

			// The bounds are relative to a baseline at the origin, with top negative above it.
			// Subtracting left and top makes the glyph's box start at (currentX, currentY).
			int drawX = currentX - offset.x;
			int drawY = currentY - offset.y;
			canvas.drawText(character, 0, 1, drawX, drawY, paint);
			
			CharacterInfo characterInfo = new CharacterInfo();
			// Advance width, rounded up, spaces the characters, while bounds covers only the drawn
			// pixels.
			characterInfo.width = (int)Math.ceil(paint.measureText(character, 0, 1));
			characterInfo.bounds = new Rect(textBounds);
			// The bounds become pixel coordinates within the texture.
			characterInfo.bounds.offset(drawX, drawY);
			characterInfo.offset = new Point(offset);
			characterInfos.put(character[0], characterInfo);

			currentX += textBounds.width() + 1;
			character[0]++;

			if (character[0] == 128) {
				character[0] = 160;
			}
		}

		this.material.setTexture(graphicsDevice.createTexture(textureBitmap));
		this.material.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
		this.material.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
		this.material.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		this.material.setDepthTestFunction(CompareFunction.LESS_OR_EQUAL);
	}
	
	public Material getMaterial() {
		return material;
	}

	public Map<Character, CharacterInfo> getCharacterInfos() {
		return characterInfos;
	}
	
	/**
	 * Advance width, bounds origin relative to the baseline, and glyph rectangle in texture
	 * pixels.
	 */
	public class CharacterInfo {
		public int width;
		public Point offset;
		public Rect bounds;
	}
}
