/*
 * Draws the main menu: a column of buttons and score labels stacked upward from the bottom of the
 * table area, a two-line title above them, and three icon buttons in the bottom row. The
 * constructor fills the hit map and starts a background request for the online best score. The
 * worker thread writes requestStatus and onlineScore and asks the view to redraw, and draw passes
 * both values to the "online" label. touch tests each tap against the rectangles stored by the
 * most recent draw, so the button positions it reacts to are the ones last drawn.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.objects.BGame;
import com.torvolin.slithersnake.objects.BLocalData;
import com.torvolin.slithersnake.objects.BRate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class BSceneMenuMain extends BScene {
	private RectF rStart;

	private RectF rTopScores;

	private RectF rShare;

	private RectF rRate;

	private RectF rSound;

	private RectF rOnlineScore;

	/**
	 * 0 means no request is running (at start or after a failure), 1 means a request is in flight,
	 * and 2 means onlineScore holds a server value; volatile because the worker thread writes it
	 * while the UI thread reads it.
	 */
	private volatile int requestStatus;

	/**
	 * Stays 0 until a response parses; a later failed request leaves the last parsed value in
	 * place.
	 */
	private volatile int onlineScore;

	public BSceneMenuMain(BView aGraphics) {
		super(aGraphics);
		requestStatus = 0;
		onlineScore = 0;
		genHitMap();
		httpRequest();
	}

	private void httpRequest() {
		// Set before the thread starts, so a second tap cannot start another request.
		requestStatus = 1;
		new Thread(new Runnable() {
			public void run() {
				// Redraw so the label shows the in-flight state (status 1) while the connection is
				// open.
				getGraphics().postInvalidate();
				try (BufferedReader input = new BufferedReader(new InputStreamReader(
						new URL("http://game-server.example/getBests.php").openConnection().getInputStream()))) {
					String str = input.readLine();
					// response fields are separated by ".b."
					String[] parts = str.split("\\.b\\.");
					// The score is the third field, so "srBests.b.x.b.120" sets 120. A null line
					// or a missing field throws, and the catch below resets the status to 0.
					if(parts[0].equals("srBests")){
						requestStatus = 2;
						onlineScore = Integer.parseInt(parts[2]);
					}else
						requestStatus = 0;
				} catch (Exception e) {
					e.printStackTrace();
					requestStatus = 0;
				}
				// Redraw again so the label shows the final status.
				getGraphics().postInvalidate();
			}
		}).start();
	}

	@Override
	public void draw(Canvas c) {
		drawBG(c);
		drawFrame(c);
		Paint p;
		p = new Paint();
		p.setTextAlign(Align.CENTER);
		p.setTextSize(BSizes.getCanvas().height()/18);
		p.setTypeface(BSceneUnits.getFont());
		float yCurrent;
		// drawButtons returns the top edge of the Start button, and halving it puts the first
		// title line midway between y = 0 and that edge; for an edge at 550 the baseline is at
		// 275.
		yCurrent = drawButtons(c)/2;
		
		p.setColor(BSceneUnits.BUTTON_COLOR_LIGHT);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(BSizes.getStrokeWidth()/2);
		c.drawText("Classic Block", BSizes.getCanvas().centerX(), yCurrent, p);
		p.setColor(BSceneUnits.BUTTON_COLOR_DARK);
		// ascent() is negative, so subtracting it puts the second line one ascent below the first.
		c.drawText("Snake Run", BSizes.getCanvas().centerX(), yCurrent-p.ascent(), p);
		// Black stroke pass outlines the filled text drawn above at the same positions.
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.STROKE);
		c.drawText("Classic Block", BSizes.getCanvas().centerX(), yCurrent, p);
		c.drawText("Snake Run", BSizes.getCanvas().centerX(), yCurrent-p.ascent(), p);
	}

	/**
	 * Marks cells true in the top rows, with fewer marked cells further down at each side.
	 * With getHitMapSlide() < 2, two wider rows take the top and the rest moves down by 2. The
	 * map then needs at least 6 rows, otherwise 4, and at least 5 columns.
	 */
	private void genHitMap() {
		boolean map[][] = getHitMap();

		// Last row index; all marks are made relative to it.
		int yCurrent = map[0].length - 1;

		int delta = 0;

		if (getHitMapSlide() < 2) {
			for (int x = 0; x < 4; x++)
				map[x][yCurrent] = true;

			// For a map 10 wide this marks columns 5 to 9, five cells against four on the left.
			for (int x = map.length - 5; x < map.length; x++)
				map[x][yCurrent] = true;

			for (int x = 0; x < 3; x++)
				map[x][yCurrent - 1] = true;

			for (int x = map.length - 5; x < map.length; x++)
				map[x][yCurrent - 1] = true;

			// Shifts the four narrowing rows below down by two, under the two rows just marked.
			delta = -2;
		}

		for (int x = 0; x < 3; x++)
			map[x][yCurrent + delta] = true;

		for (int x = map.length - 4; x < map.length; x++)
			map[x][yCurrent + delta] = true;

		yCurrent--;

		for (int x = 0; x < 2; x++)
			map[x][yCurrent + delta] = true;

		for (int x = map.length - 3; x < map.length; x++)
			map[x][yCurrent + delta] = true;

		yCurrent--;

		map[0][yCurrent + delta] = true;
		map[map.length - 1][yCurrent + delta] = true;

		yCurrent--;

		map[0][yCurrent + delta] = true;
	}

	@Override
	public void resize() {
		super.resize();
		// Runs after super.resize so the marks are applied to the map as it stands after resizing.
		genHitMap();
	}

	@Override
	public void touch(View v, MotionEvent me) {
		// Each check is a separate if, not else-if, so every rectangle containing the tap fires.
		if (isClicked(me, rStart))
			BGame.newGame(getGraphics());

		if (isClicked(me, rTopScores))
			getGraphics().setScene(new BSceneTopScores(getGraphics()));
		
		if (isClicked(me, rRate)){
			BRate.rateGame(getGraphics());
		}
		
		if (isClicked(me, rSound)){
			getGraphics().switchSound();
		}
		
		if (isClicked(me, rShare)){
			String uri = "https://www.facebook.com/dialog/share?display=popup&app_id=YOUR_FACEBOOK_APP_ID&href=http://game-server.example/shareGameAndroid.html";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			try{
				getGraphics().getContext().startActivity(i);
			}catch (ActivityNotFoundException e){
				// The retry drops the flags. With no app for web links at all, the tap does nothing.
				try{
					getGraphics().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/dialog/share?display=popup&app_id=YOUR_FACEBOOK_APP_ID&href=http://game-server.example/shareGameAndroid.html")));
				}catch (ActivityNotFoundException e2){
				}
			}
		}
		
		if (isClicked(me, rOnlineScore))
			if(requestStatus == 0)
				httpRequest();
	}

	private float drawButtons(Canvas c) {

		float yCurrent = BSizes.getButtonSmall().height();
		
		float mMargin = BSizes.getButton().height()/10;
		// Centre of the small-button row: table bottom minus half the small height minus a margin
		// of a tenth of the button height. With bottom 1000, button 100 and small 80, margin 10
		// gives 950.
		yCurrent = BSizes.getTable().bottom - (yCurrent/2) - mMargin;
		drawSmallButtons(c, yCurrent, BSizes.getButtonSmall().height());
		
		// Up to the online label centre; with label height 60 this is 950 - 40 - 40 = 870.
		yCurrent = yCurrent - (BSizes.getButtonSmall().height()/2) - (mMargin + (BSizes.getLabel().height()/2));
		
		rOnlineScore = drawRefreshableLabel(c, yCurrent, "online", Integer.toString(onlineScore), requestStatus);
		
		// The "your best" label sits one label height plus margin higher: 870 - 70 = 800.
		yCurrent -= BSizes.getLabel().height() + mMargin;
		
		drawLabel(c, yCurrent, "your best", Integer.toString(BLocalData.getAllRecord(getGraphics().getContext())));

		// Top Scores centre: 800 - 50 - 10 - 30 = 710, and Start is then 710 - 110 = 600.
		yCurrent -= BSizes.getButton().height()/2 + (mMargin + (BSizes.getLabel().height()/2));

		rTopScores = drawButton(c, yCurrent, BSceneUnits.BUTTON_COLOR_DARK, "Top Scores");

		yCurrent -= BSizes.getButton().height() + mMargin;
		rStart = drawButton(c, yCurrent, BSceneUnits.BUTTON_COLOR_DARK, "Start");		
		
		// Returns Start's top edge, 550 in this example, which draw uses to place the title.
		yCurrent -= BSizes.getButton().height()/2;

		return yCurrent;
	}

	private void drawSmallButtons(Canvas c, float yCurrent, float size){
		// Sound On/Off Button
		rSound = drawButtonBG(c, BSizes.getTable().centerX(), yCurrent, size, size, BSceneUnits.BUTTON_COLOR_DARK);

		// Rate Button
		float w = BSizes.getButtonSmall().width();
		// Rate's left edge lines up with the left edge of a full-width button, and Share's right
		// edge with its right edge; Sound is a square at the centre.
		float x = (BSizes.getTable().centerX() - BSizes.getButton().width()/2) + w/2;
		rRate = drawButtonBG(c, x, yCurrent, w, size, BSceneUnits.BUTTON_COLOR_DARK);

		// Facebook Share Button
		x = (BSizes.getTable().centerX() + BSizes.getButton().width()/2) - w/2;
		rShare = drawButtonBG(c, x, yCurrent, w, size, BSceneUnits.BUTTON_COLOR_DARK);


		
		
		Bitmap b;
		b = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), R.drawable.share);
		b = Bitmap.createScaledBitmap(b, (int)size, (int)size, true);
		
		
		Bitmap b2;
		int resId;
		if(getGraphics().isSound())
			resId = R.drawable.sound;
		else
			resId = R.drawable.soundoff;
		
		b2 = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), resId);
		b2 = Bitmap.createScaledBitmap(b2, (int)size, (int)size, true);
		
		Bitmap b3;
		b3 = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), R.drawable.rate);
		b3 = Bitmap.createScaledBitmap(b3, (int)size, (int)size, true);
		
		// The share icon sits at the right of its rectangle and the rate icon at the left, leaving
		// space for the text on the opposite side.
		c.drawBitmap(b, rShare.right - size, rShare.top, new Paint());
		c.drawBitmap(b2, rSound.left, rSound.top, new Paint());
		c.drawBitmap(b3, rRate.left, rRate.top, new Paint());

		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTypeface(BSceneUnits.getFont());
		p.setTextSize(size/4);

		p.setTextAlign(Align.RIGHT);
		// Adding a third of the text size to centerY lowers the baseline so the caps look
		// vertically centred. rRate and rShare have the same width and centre y, so rRate's values
		// place both labels.
		c.drawText("RATE", rRate.right - rRate.width()/20, rRate.centerY() + p.getTextSize()*0.33f, p);
		p.setTextAlign(Align.LEFT);
		c.drawText("SHARE", rShare.left + rRate.width()/20, rRate.centerY() + p.getTextSize()*0.33f, p);
	}

}
