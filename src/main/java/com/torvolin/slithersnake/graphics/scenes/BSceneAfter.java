/*
 * Post-game scene that shows the final score above Restart and Rate buttons and a row of small
 * menu and share buttons. On construction it starts a worker thread that fetches the server's
 * lowest ranked score and sets requestStatus from the comparison. Each draw recomputes the button
 * rectangles and stores them in the fields, and touch tests against them, so touch sees the layout
 * of the most recent draw. Worker threads write requestStatus and call postInvalidate so that the
 * UI thread redraws.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.objects.BGame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class BSceneAfter extends BScene {
	private static final int STATUS_ONLINE = 0;
	private static final int STATUS_WAITING = 1;
	private static final int STATUS_ERROR = 2;
	private static final int STATUS_RANK = 3;
	private static final int STATUS_SUCCESS = 4;
	
	/**
	 * Final score passed in by the caller; compared against the server minimum and drawn as large
	 * text.
	 */
	private int score;
	private String name;
	
	private RectF rMenu;
	private RectF rShare;
	private RectF rRestart;
	private RectF rRate;
	
	/**
	 * Starts at 0 (STATUS_ONLINE) and is overwritten only by the two request threads.
	 */
	private int requestStatus;
	
	public BSceneAfter(BView graphics, int score) {
		super(graphics);
		this.score = score;
		
		httpRequestMinScore();
	}

	private void httpRequestMinScore() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// postInvalidate is used instead of invalidate because this runs off the UI
				// thread.
				requestStatus = STATUS_WAITING;
				getGraphics().postInvalidate();
				
				try (BufferedReader br = new BufferedReader(new InputStreamReader(
						new URL("http://scores.example/getBasisMinRankedScore.php").openConnection().getInputStream()))) {
					
					// Expects the first response line to hold a tag and an optional number. If
					// readLine returns null at end of stream, the split throws a
					// NullPointerException, which the catch below turns into STATUS_ERROR.
					String[] resultB = br.readLine().split(".b.");
					
					if(resultB[0].equals("srBasisMinRankedScore")) {
						// A tag with no number means there is no minimum yet, so any score ranks.
						if(resultB.length < 2) {
							requestStatus = STATUS_RANK;
						} else if(Integer.parseInt(resultB[1]) < score) {
							requestStatus = STATUS_RANK;
						} else {
							requestStatus = STATUS_ONLINE;
						}
					} else {
						requestStatus = STATUS_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestStatus = STATUS_ERROR;
				}
				
				getGraphics().postInvalidate();
			}
		}).start();
	}
	
	private void httpRequestSendName() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				requestStatus = STATUS_WAITING;
				getGraphics().postInvalidate();
				
				try (BufferedReader br = new BufferedReader(new InputStreamReader(
						new URL("http://scores.example/sendBasisScore.php?name="+name+"&score="+score).openConnection().getInputStream()))) {
					
					String result = br.readLine();
					
					// The server must answer with exactly this token on its first line; any other
					// text counts as an error.
					if(result.equals("succes")){
						requestStatus = STATUS_SUCCESS;
					} else {
						requestStatus = STATUS_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestStatus = STATUS_ERROR;
				}
				
				getGraphics().postInvalidate();
			}
		}).start();
	}

	@Override
	public void draw(Canvas canvas) {
		drawBG(canvas);
		drawFrame(canvas);
	
		float hSButton = BSizes.getButtonSmall().height();
		float hButton = BSizes.getButton().height();
		float vMargin = hButton/10;
		
		// Centre line of the small-button row: half a small-button height plus a tenth of a
		// large-button height above the table bottom.
		float yMenu = BSizes.getTable().bottom -hSButton/2 -vMargin;
		drawSmallButtons(canvas, yMenu, BSizes.getButtonSmall().height());
		
		float yTop = yMenu - BSizes.getButtonSmall().height()/2;
		
		// Rate is centred one margin plus half a button above the small row. Restart sits one more
		// button plus margin higher. With yTop 1000, height 100 and margin 20, the centres are 930
		// and 830.
		rRate = drawButton(canvas, yTop - BSizes.getButton().height()/2 - BSizes.getMarginButton(), BSceneUnits.BUTTON_COLOR_DARK, "Rate game");
		rRestart = drawButton(canvas, yTop - BSizes.getButton().height()*1.5f - BSizes.getMarginButton()*2, BSceneUnits.BUTTON_COLOR_DARK, "Restart");
		
		// The score baseline is halfway between the canvas top and Rate's centre: 930/2 = 465 in
		// the example above.
		float yScore = (yTop - BSizes.getButton().height()/2 - BSizes.getMarginButton())/2;
		
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(BSizes.getCanvas().height()/7);
		paint.setTypeface(BSceneUnits.getFont());
		
		paint.setColor(BSceneUnits.BUTTON_COLOR_LIGHT);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(BSizes.getStrokeWidth()/2);
		// The text is drawn twice, first filled in the light colour and then stroked in black,
		// which gives an outlined number.
		canvas.drawText(Integer.toString(score), BSizes.getCanvas().centerX(), yScore, paint);
		
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawText(Integer.toString(score), BSizes.getCanvas().centerX(), yScore, paint);
	}

	@Override
	public void touch(View view, MotionEvent motion) {
		if(isClicked(motion, rRestart)) {
			BGame.newGame(getGraphics());
		}
		
		if(isClicked(motion, rMenu)) {
			getGraphics().setScene(new BSceneMenuMain(getGraphics()));
		}
		
		isClicked(motion, rRate);
		
		isClicked(motion, rShare);
	}
	
	private void drawSmallButtons(Canvas canvas, float y, float wh) {
		float w = BSizes.getButtonSmall().width();
		// The menu button is aligned to the left edge of a large button and share to its right
		// edge, so the row spans the same width as Restart and Rate.
		float xLeft = BSizes.getTable().centerX() - BSizes.getButton().width()/2;
		rMenu = drawButtonBG(canvas, xLeft + w/2, y, w, wh, BSceneUnits.BUTTON_COLOR_DARK);
		rShare = drawButtonBG(canvas, BSizes.getTable().centerX() + BSizes.getButton().width()/2 - w/2, y, w, wh, BSceneUnits.BUTTON_COLOR_DARK);
		
		Bitmap bShare = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), R.drawable.share);
		// Both icons are scaled to a wh-by-wh square so they fill the full button height.
		bShare = Bitmap.createScaledBitmap(bShare, (int)wh, (int)wh, true);
		
		Bitmap bBack = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), R.drawable.back);
		bBack = Bitmap.createScaledBitmap(bBack, (int)wh, (int)wh, true);
		
		canvas.drawBitmap(bShare, rShare.right - wh, rShare.top, new Paint());
		canvas.drawBitmap(bBack, rMenu.left, rMenu.top, new Paint());
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTypeface(BSceneUnits.getFont());
		paint.setTextSize(wh/4);
		paint.setTextAlign(Paint.Align.RIGHT);
		// The two label lines are placed half a text size above and below the button centre. The
		// 0.33 factor pushes each baseline down so the glyphs sit centred: with wh 80 the size is
		// 20, so a centre of 500 gives baselines 496.6 and 516.6.
		canvas.drawText("TO", rMenu.right - rMenu.width()/20, rMenu.centerY() + paint.getTextSize()*0.33f - paint.getTextSize()/2, paint);
		canvas.drawText("MENU", rMenu.right - rMenu.width()/20, rMenu.centerY() + paint.getTextSize()*0.33f + paint.getTextSize()/2, paint);
		
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("SHARE", rShare.left + rShare.width()/20, rShare.centerY() + paint.getTextSize()*0.33f - paint.getTextSize()/2, paint);
		canvas.drawText("SCORE", rShare.left + rShare.width()/20, rShare.centerY() + paint.getTextSize()*0.33f + paint.getTextSize()/2, paint);
	}
}
