/*
 * Splash scene that paints the background, the frame and a centred "Loading..." text, then hands
 * control to the main menu scene from inside its own draw. The text therefore appears only for the
 * draws made before that switch, and touches do nothing.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;

public class BSceneLoading extends BScene {

	public BSceneLoading(BView graphics) {
		super(graphics);
	}

	@Override
	public void draw(Canvas canvas) {
		drawBG(canvas);
		drawFrame(canvas);
		
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is one fifteenth of the canvas width, so the text scales with the screen.
		paint.setTextSize(BSizes.getCanvas().width()/15);
		paint.setColor(BSceneUnits.BUTTON_COLOR_DARK);
		paint.setTypeface(BSceneUnits.getFont());
		canvas.drawText("Loading...", BSizes.getCanvas().centerX(), BSizes.getCanvas().centerY(), paint);
		
		// Switching scenes here during draw means no user action or timer is needed to leave the
		// splash.
		getGraphics().setScene(new BSceneMenuMain(getGraphics()));
	}
	
	@Override
	public void resize() {
		super.resize();
	}

	@Override
	public void touch(View view, MotionEvent motion) {
		
	}
}
