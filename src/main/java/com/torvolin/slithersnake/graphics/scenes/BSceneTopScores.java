/*
 * Draws the top-scores screen and sends its taps to other scenes, with one background thread
 * fetching the online best scores. The constructor marks the hit map, then starts the fetch. The
 * fetch thread writes requestStatus and the online name and score fields, and draw reads them to
 * fill two refreshable labels. Each draw call sets the button rectangles that touch later tests. A
 * tap on either online label starts a new fetch only while requestStatus is 0.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.objects.BLocalData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class BSceneTopScores extends BScene {

	/**
	 * Set by the fetch thread and read on the drawing side; there is no locking.
	 */
	private int onlineScoreAll;
	private int onlineScoreWeek;
	private String onlineNameAll = "";
	private String onlineNameWeek = "";

	/**
	 * 0 is idle or failed, 1 is loading and 2 is loaded; drawRefreshableLabel gets it to choose
	 * what to show.
	 */
	private int requestStatus = 0;

	private RectF rBack;
	private RectF rMoreWeek;
	private RectF rMoreAll;
	private RectF rOnlineAll;
	private RectF rOnlineWeek;

	public BSceneTopScores(BView g) {
		super(g);
		genHitMap();
		httpRequest();
	}

	@Override
	public void draw(Canvas c) {
		drawBG(c);
		drawFrame(c);

		Paint pText = new Paint();
		pText.setTextAlign(Paint.Align.CENTER);
		pText.setTextSize(BSizes.getButtonSmall().height() / 2f);
		pText.setTypeface(BSceneUnits.getFont());
		pText.setColor(Color.WHITE);

		Paint pLabel = new Paint();
		float f = BSizes.getLabel().height() * .75f;
		pLabel.setTextAlign(Paint.Align.CENTER);
		pLabel.setTextSize(f);
		pLabel.setTypeface(BSceneUnits.getFont());
		pLabel.setColor(BSceneUnits.BUTTON_COLOR_DARK);
		pLabel.setStrokeWidth(BSizes.getStrokeWidth() / 2f);
		
		
		
		
		// Layout runs upward from the table bottom. Each step subtracts half the height of the
		// element just drawn, a margin and half the height of the next one, which gives the next
		// centre line.
		float y = BSizes.getTable().bottom - BSizes.getButton().height() / 2f
				- BSizes.getMarginButton();
		rBack = drawButton(c, y, BSceneUnits.BUTTON_COLOR_DARK, "Back");
		y -= BSizes.getButton().height() / 2f
				+ BSizes.getButtonSmall().height();
		// The x centre puts the small button's right edge on the right edge of a full-width
		// button: centerX + button/2 - small/2, plus half the small width, is centerX + button/2.
		rMoreAll = drawButtonBG(
				c,
				BSizes.getTable().centerX() + BSizes.getButton().width() / 2f
						- BSizes.getButtonSmall().width() / 2f, y,
				BSizes.getButtonSmall().width(),
				BSizes.getButtonSmall().height(), BSceneUnits.BUTTON_COLOR_DARK);
		// A baseline of the centre plus a third of the text size roughly centres the caption
		// vertically.
		c.drawText("More", rMoreAll.centerX(), rMoreAll.centerY()
				+ pText.getTextSize() * .33f, pText);
		y -= BSizes.getButtonSmall().height() / 2f
				+ BSizes.getMarginButton()
				+ BSizes.getLabel().height() / 2f;
		rOnlineAll = drawRefreshableLabel(c, y, onlineNameAll, Integer.toString(onlineScoreAll),
				requestStatus);
		y -= BSizes.getLabel().height() + BSizes.getMarginButton();
		drawLabel(c, y, "your best", Integer.toString(BLocalData.getAllRecord(getGraphics()
				.getContext())));
		y -= f;
		// The heading is drawn twice, filled and then stroked in black, to outline the letters;
		// this leaves pLabel black and stroked for the code below.
		c.drawText("All time", BSizes.getTable().centerX(), y, pLabel);
		pLabel.setColor(Color.BLACK);
		pLabel.setStyle(Paint.Style.STROKE);
		c.drawText("All time", BSizes.getTable().centerX(), y, pLabel);

		y -= BSizes.getButtonSmall().height() / 2f + f;
		rMoreWeek = drawButtonBG(
				c,
				BSizes.getTable().centerX() + BSizes.getButton().width() / 2f
						- BSizes.getButtonSmall().width() / 2f, y,
				BSizes.getButtonSmall().width(),
				BSizes.getButtonSmall().height(), BSceneUnits.BUTTON_COLOR_DARK);
		c.drawText("More", rMoreWeek.centerX(), rMoreWeek.centerY()
				+ pText.getTextSize() * .33f, pText);
		y -= BSizes.getButtonSmall().height() / 2f
				+ BSizes.getMarginButton()
				+ BSizes.getLabel().height() / 2f;
		rOnlineWeek = drawRefreshableLabel(c, y, onlineNameWeek, Integer.toString(onlineScoreWeek),
				requestStatus);
		y -= BSizes.getLabel().height() + BSizes.getMarginButton();
		drawLabel(c, y, "your best", Integer.toString(BLocalData.getWeekRecord(getGraphics()
				.getContext())));
		y -= f;
		// pLabel still holds the black stroke from the first heading, so fill and colour must be
		// reset here.
		pLabel.setColor(BSceneUnits.BUTTON_COLOR_DARK);
		pLabel.setStyle(Paint.Style.FILL);
		c.drawText("Last 7 day", BSizes.getTable().centerX(), y, pLabel);
		pLabel.setColor(Color.BLACK);
		pLabel.setStyle(Paint.Style.STROKE);
		c.drawText("Last 7 day", BSizes.getTable().centerX(), y, pLabel);
	}

	private void httpRequest() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// postInvalidate can be called from this worker thread, so the screen shows the
				// loading state before the network call blocks.
				requestStatus = 1;
				getGraphics().postInvalidate();
				try (BufferedReader br = new BufferedReader(new InputStreamReader(
						new URL("http://scores.example/getBests.php").openConnection().getInputStream()))) {
					String line = br.readLine();

					// The reply is one line whose fields are split on the literal ".b.". For
					// example, "srBests.b.x.b.120" gives 3 parts, so the all-time slot gets x and
					// 120, and the week slot falls back to "online" and 0.
					String[] result = line.split("\\.b\\.");
					if (result[0].equals("srBests")) {
						requestStatus = 2;
						onlineNameAll = result[1];
						onlineScoreAll = Integer.parseInt(result[2]);
						if (result.length > 3) {
							onlineNameWeek = result[3];
							onlineScoreWeek = Integer.parseInt(result[4]);
						} else {
							onlineNameWeek = "online";
							onlineScoreWeek = 0;
						}
					} else {
						requestStatus = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestStatus = 0;
				}
				getGraphics().postInvalidate();
			}
		}).start();
	}

	// marks cells in the top rows of the hit map, at both sides
	private void genHitMap() {
		boolean[][] h = getHitMap();
		int rowNum = h[0].length;
		int fin = 0;
		// At slide 2 or more fin stays 0; otherwise fin becomes -2, so the shared loops below mark
		// row rowNum-3 instead of rowNum-1. The map needs at least 5 columns and 4 rows.
		if (getHitMapSlide() >= 2) {
			h[0][rowNum - 3] = true;
			h[h.length - 1][rowNum - 3] = true;
		} else {
			for (int x = 0; x < 4; x++) {
				h[x][rowNum - 1 + fin] = true;
			}
			for (int x = h.length - 5; x < h.length; x++) {
				h[x][rowNum - 1 + fin] = true;
			}
			for (int x = 0; x < 3; x++) {
				h[x][rowNum - 1 + fin - 1] = true;
			}
			for (int x = h.length - 5; x < h.length; x++) {
				h[x][rowNum - 1 + fin - 1] = true;
			}
			fin = -2;
			h[0][rowNum - 2 + fin] = true;
			h[h.length - 1][rowNum - 2 + fin] = true;
		}

		for (int x = 0; x < 3; x++) {
			h[x][rowNum - 1 + fin] = true;
		}
		for (int x = h.length - 4; x < h.length; x++) {
			h[x][rowNum - 1 + fin] = true;
		}

		if (getHitMapSlide() >= 2) {
			for (int x = 0; x < 2; x++) {
				h[x][rowNum - 2 + fin] = true;
			}
			for (int x = h.length - 3; x < h.length; x++) {
				h[x][rowNum - 2 + fin] = true;
			}
		}
	}

	@Override
	public void touch(View v, MotionEvent e) {
		// These checks are separate ifs, not else-ifs, so each rectangle is tested against the
		// same event.
		if (isClicked(e, rBack)) {
			getGraphics().setScene(new BSceneMenuMain(getGraphics()));
		}
		if (isClicked(e, rMoreWeek)) {
			getGraphics().setScene(
					new BSceneRankList(getGraphics(), "Last 7 day",
							"BasisTopWeek"));
		}
		if (isClicked(e, rMoreAll)) {
			getGraphics().setScene(
					new BSceneRankList(getGraphics(), "All time", "BasisTopAll"));
		}
		// The test on requestStatus means no second fetch starts while one is loading or after one
		// has succeeded.
		if ((isClicked(e, rOnlineAll) || isClicked(e, rOnlineWeek))
				&& requestStatus == 0) {
			httpRequest();
		}
	}

	@Override
	public void resize() {
		super.resize();
		// The marks are set again after the base resize so they follow the current map and slide.
		genHitMap();
	}
}
