/*
 * Holds the game's layout sizes as static fields, which resize computes together from the surface
 * size and other code reads through the getters. resize runs its steps in dependency order: the
 * canvas first, the table from the canvas, the block from the table width, the buttons from the
 * table height, the row count from the table and block, and the stroke widths from the block.
 * Until resize or a setter runs, the getters return null or 0.
 */
package com.torvolin.slithersnake.graphics;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.torvolin.slithersnake.field.BRowControl;

public class BSizes {
	public static final int MAX_LENGTH_Y = 23;
	public static final int LENGTH_X = 14;
	/**
	 * Recomputed by resizeLength and not final, so code that sizes arrays from it must run after
	 * resize.
	 */
	public static int LENGTH_Y;
	private static int margin;
	private static Rect canvas;
	private static Rect table;
	private static RectF block;//actually it's square
	private static RectF button;
	
	private static float strokeWidth;
	private static float lineWidth;
	private static float buttonRound;
	private static RectF label;
	private static float marginButton;
	private static RectF buttonSmall;
	
	private static Rect screen;

	public static void setCanvas(Rect canvas) {
		BSizes.canvas = canvas;
	}

	public static void setTable(Rect table) {
		BSizes.table = table;
	}

	public static void setBlock(RectF block) {
		BSizes.block = block;
	}

	public static Rect getCanvas() {
		return canvas;
	}

	public static Rect getTable() {
		return table;
	}

	public static RectF getBlock() {
		return block;
	}

	public static RectF getButton() {
		return button;
	}

	public static int getMargin() {
		return margin;
	}

	/**
	 * e.g. a 1080 x 2400 surface has ratio 0.45, so the canvas becomes 1080 x ceil(1080 / 9 * 16)
	 * = 1920, centered at (0, 240, 1080, 2160). A 1600 x 1200 surface becomes 900 x 1200, with 350
	 * px blank on each side.
	 */
	private static void resizeCanvas(int surfWidth, int surfHeight) {
		screen = new Rect(0, 0, surfWidth, surfHeight);
		// keep the canvas ratio (width / height) between 9:16 and 3:4,
		// centered on the surface
		float devCanvasW = surfWidth;
		float devCanvasH = surfHeight;
		float devRatio = devCanvasW / devCanvasH;
		if (devRatio < 0.5625) {
			devCanvasW = surfWidth;
			devCanvasH = (int) Math.ceil((devCanvasW / 9) * 16);
		} else if (devRatio > 0.75) {
			devCanvasH = surfHeight;
			devCanvasW = (int) Math.ceil((devCanvasH / 4) * 3);
		} else {
			devCanvasW = surfWidth;
			devCanvasH = surfHeight;
		}
		int canvasBlank = (surfWidth - (int) devCanvasW) / 2;
		int canvasBot = surfHeight - ((surfHeight - (int) devCanvasH) / 2);
		canvas = new Rect(canvasBlank, canvasBot - (int) devCanvasH, (int) devCanvasW
				+ canvasBlank, canvasBot);
		Log.i("Sizes", canvas.toString());
	}
	
	private static void resizeLength(){
		Log.i("leng", "l" + BSizes.getTable().height() / BSizes.getBlock().height());
		// Table height over block height, rounded, plus one; e.g. 1884 / 74.57 = 25.26 gives 26
		// rows, and BRowControl.MAX_ROW_NUM becomes 27.
		LENGTH_Y = Math.round(BSizes.getTable().height() / BSizes.getBlock().height()) + 1;
		BRowControl.MAX_ROW_NUM = LENGTH_Y + 1;
	}

	private static void resizeTable() {
		// Integer division: a 1080-wide canvas gives an 18 px margin on every side.
		margin = BSizes.getCanvas().width() / 60;
		table = new Rect(canvas.left + margin, canvas.top + margin, canvas.right
				- margin, canvas.bottom - margin);
	}

	private static void resizeBlock() {
		float tableWidth = BSizes.getTable().width();
		
		float deviceBlockSize = tableWidth / LENGTH_X;
		block = new RectF(0, 0, deviceBlockSize, deviceBlockSize);
	}
	
	private static void resizeButton(){
		float[] basicSize = new float[2];
		// Integer division; e.g. a table height of 1884 gives 235, so the button is 822.5 x 235.
		basicSize[0] = table.height() / 8;
		basicSize[1] = 3.5f * basicSize[0];
		button = new RectF(0, 0, basicSize[1], basicSize[0]);
		buttonRound = basicSize[0] / 8;
		label = new RectF(0,0, getButton().width(), getButton().height() * 0.7f);
		marginButton = getButton().height()/10;
		basicSize[0] = getButton().height() * 0.55f;
		basicSize[1] = 1.65f * basicSize[0];
		buttonSmall = new RectF(0, 0, basicSize[1], basicSize[0]);
	}


	public static void resize(int surfWidth, int surfHeight) {
		resizeCanvas(surfWidth, surfHeight);
		resizeTable();
		resizeBlock();
		resizeButton();
		resizeLength();
		strokeWidth = BSizes.getBlock().width() * 0.12f;
		lineWidth = strokeWidth * 1.7f;
	}

	public static float getStrokeWidth() {
		return strokeWidth;
	}

	public static float getLineWidth() {
		return lineWidth;
	}

	public static float getButtonRound() {
		return buttonRound;
	}

	public static RectF getLabel() {
		return label;
	}

	public static float getMarginButton() {
		return marginButton;
	}

	public static RectF getButtonSmall() {
		return buttonSmall;
	}

	public static Rect getScreen() {
		return screen;
	}
}
