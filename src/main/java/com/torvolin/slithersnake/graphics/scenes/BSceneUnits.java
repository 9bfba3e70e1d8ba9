/*
 * Keeps the shared drawing resources that scenes read through static getters: paints, the font,
 * the frame colour, a pattern bitmap and per-cell background colours. init must run first, since
 * it stores the Context and builds the paints and font that resize later uses. resize sets the
 * stroke width, scales the pattern to the block size and re-rolls the colour grids. Until resize
 * has run, getPattern returns null.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.objects.BColor;
import com.torvolin.slithersnake.objects.BRandom;

public class BSceneUnits {
	private static Context context;
	
	private static Paint pLine;
	private static Paint pLineA;
	private static Paint pClear;
	private static Paint pBlockColor;
	private static Paint pPattern;
	private static Paint pStroke;
	private static Bitmap bPattern;
	private static int colorFrame;
	private static Typeface font;
	public final static int bitconfig = 1;
	
	private static int[][] colorBGEmpty;
	private static int[][] colorBGBlocks;
	
	public final static int BUTTON_COLOR_DARK = Color.parseColor("#cf4853");
	public final static int BUTTON_COLOR_LIGHT = Color.parseColor("#f0df7f");
	
	public static void init(Context context) {
		BSceneUnits.context = context;
		pLine = new Paint();
		pLine.setColor(Color.WHITE);
		pLineA = new Paint();
		pLineA.setColor(Color.WHITE);
		// An alpha of 30 out of 255 gives a faint white line; the pattern paint's 80 is likewise
		// translucent.
		pLineA.setAlpha(30);
		pClear = new Paint();
		pClear.setColor(Color.TRANSPARENT);
		pBlockColor = new Paint();
		pPattern = new Paint();
		pPattern.setAlpha(80);
		pStroke = new Paint();
		pStroke.setStyle(Paint.Style.STROKE);
		colorFrame = Color.rgb(0, 88, 95);
		font = Typeface.createFromAsset(context.getAssets(), "font.ttf");
		generateBGColors();
	}

	public static void resize() {
		pStroke.setStrokeWidth(BSizes.getStrokeWidth());
		int size = (int) Math.ceil(BSizes.getBlock().width());
		// The bitmap is a square whose side is the block width rounded up, so a width of 37.4
		// gives a 38 by 38 pattern with filtering.
		bPattern = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pattern), size, size, true);
		// This call draws new random colours, so every resize changes the background.
		generateBGColors();
	}

	public static Typeface getFont() {
		return font;
	}

	public static int getColorFrame() {
		return colorFrame;
	}

	public static Paint getPaintBlockColor() {
		return pBlockColor;
	}

	public static Paint getPaintClear() {
		return pClear;
	}

	public static Paint getPaintPattern() {
		return pPattern;
	}

	public static Bitmap getPattern() {
		return bPattern;
	}

	public static Paint getPaintStroke() {
		return pStroke;
	}

	public static Paint getPaintLine() {
		return pLine;
	}

	public static Paint getPaintLineA() {
		return pLineA;
	}

	private static void generateBGColors() {
		// Fixed at LENGTH_X columns; getBGEmptyColor and getBGBlockColor take x below LENGTH_X and y below
		// BSizes.LENGTH_Y.
		colorBGBlocks = new int[BSizes.LENGTH_X][BSizes.LENGTH_Y];
		colorBGEmpty = new int[BSizes.LENGTH_X][BSizes.LENGTH_Y];
		for (int x = 0; x < BSizes.LENGTH_X; x++) {
			for (int y = 0; y < BSizes.LENGTH_Y; y++) {
				colorBGEmpty[x][y] = BColor.getEmptyColor(180, 0f);
				// Each cell picks colour set 2 or 3 from BColor.getArray() at random, then picks a
				// random entry from index 0 to 2 of that set.
				int colorSet = (BRandom.get(0, 1) == 0 ? 2 : 3);
				colorBGBlocks[x][y] = Color.parseColor(BColor.getArray()[colorSet][BRandom.get(0, 2)]);
			}
		}
	}

	public static int getBGEmptyColor(int x, int y) {
		return colorBGEmpty[x][y];
	}

	public static int getBGBlockColor(int x, int y) {
		return colorBGBlocks[x][y];
	}
}
