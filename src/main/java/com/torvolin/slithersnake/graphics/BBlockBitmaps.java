/*
 * Caches one square block bitmap per BColor index and draws blocks onto a canvas as a fill, a top
 * line strip and the shared pattern, plus a stroke outline for filled blocks. resize must run
 * before getBlock, since the array starts out holding nulls, and it rebuilds every bitmap from the
 * current BSizes.
 */
package com.torvolin.slithersnake.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torvolin.slithersnake.graphics.scenes.BSceneUnits;
import com.torvolin.slithersnake.objects.BColor;

public class BBlockBitmaps {

    private static Bitmap[] blocks;

    static {
        blocks = new Bitmap[BColor.NUM];
    }

    public static void resize(BView view) {
        Canvas canvas;
        int size;

        // Adds one stroke width of margin on each side so the outline fits: block 40 and stroke 2
        // give 44, with the block drawn at (2, 2).
        size = (int)Math.ceil(BSizes.getBlock().width() + BSizes.getStrokeWidth() * 2);

        for (int i = 0; i < BColor.NUM; i++) {
            blocks[i] = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(blocks[i]);

            float strokeWidth = BSizes.getStrokeWidth();
            drawBlock(canvas, Color.parseColor(BColor.getColor(i)), strokeWidth, strokeWidth);
        }
    }

    public static void drawEmptyBlock(Canvas canvas, int color,float initialLeft, float initialTop) {
        float block = BSizes.getBlock().width();
        // The colour is set on a paint shared through BSceneUnits, so it stays set for later users
        // of that paint.
        BSceneUnits.getPaintBlockColor().setColor(color);

        /*Background*/
        canvas.drawRect(initialLeft, initialTop, initialLeft + block, initialTop + block, BSceneUnits.getPaintBlockColor());

        //top
        canvas.drawRect(initialLeft, initialTop, initialLeft + block, initialTop + BSizes.getLineWidth(), BSceneUnits.getPaintLineA());
        // Unlike drawBlock, the strip uses PaintLineA and no stroke outline is drawn.
        canvas.drawBitmap(BSceneUnits.getPattern(), initialLeft, initialTop, BSceneUnits.getPaintPattern());
    }

    public static void drawBlock(Canvas canvas, int color,float initialLeft, float initialTop) {
        float bottom = initialTop + BSizes.getBlock().width();
        float block = BSizes.getBlock().width();
        BSceneUnits.getPaintBlockColor().setColor(color);

        /*Background*/
        canvas.drawRect(initialLeft, initialTop, initialLeft + block, bottom, BSceneUnits.getPaintBlockColor());

        //top
        canvas.drawRect(initialLeft, initialTop, initialLeft + block, initialTop + BSizes.getLineWidth(), BSceneUnits.getPaintLine());
        canvas.drawBitmap(BSceneUnits.getPattern(), initialLeft, initialTop, BSceneUnits.getPaintPattern());
        canvas.drawRect(initialLeft, initialTop, initialLeft + block, bottom, BSceneUnits.getPaintStroke());
    }

    public static Bitmap getBlock(int color){
        return blocks[color];
    }
}
