/*
 * Shows a ranked list fetched from a server under a given title. The url argument names both the
 * request path and the tag the response must start with. The constructor fills the hit map and
 * starts the fetch. A worker thread fills parallel name and score arrays, sets requestStatus and
 * asks for a redraw. draw places a Back button at the bottom, up to seven rows above it, then
 * either a loading text or a refresh button at the centre, and the title above the rows. touch
 * goes back to the top scores scene, or restarts the fetch through the refresh button while idle.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class BSceneRankList extends BScene {

	private String title;

	private String url;

	/**
	 * Entry i is rank i + 1, paired with onlineScore[i]. Null until the first successful parse.
	 */
	private String[] onlineName;

	private int[] onlineScore;

	private RectF rBack;

	/**
	 * 0 idle or failed, 1 loading, 2 arrays filled; volatile because the worker thread writes it
	 * and draw and touch read it.
	 */
	private volatile int requestStatus;

	/**
	 * Assigned only when draw runs with status 0, so it is null before that and may hold the last
	 * drawn position afterwards.
	 */
	private RectF rRefresh;

	public BSceneRankList(BView aGraphics, String aTitle, String aUrl) {
		super(aGraphics);
		title = aTitle;
		url = aUrl;
		requestStatus = 0;
		genHitMap();
		httpRequest();
	}

	/**
	 * Marks two small blocks of cells in the top corners of the hit map. The map needs at least
	 * 2 rows and 3 columns.
	 */
	private void genHitMap() {
		boolean map[][] = getHitMap();
		int yCurrent = map[0].length - 1;

		map[0][yCurrent] = true;
		map[1][yCurrent] = true;
		map[0][yCurrent - 1] = true;

		map[map.length - 1][yCurrent] = true;
		map[map.length - 2][yCurrent] = true;
		map[map.length - 3][yCurrent] = true;
		map[map.length - 1][yCurrent - 1] = true;
	}

	private void httpRequest() {
		new Thread(new Runnable() {
			public void run() {
				requestStatus = 1;
				getGraphics().postInvalidate();
				try (BufferedReader input = new BufferedReader(new InputStreamReader(
						new URL("http://game-server.example/get" + url + ".php")
								.openConnection().getInputStream()))) {
					String str = input.readLine();
					Log.i("httprik", str);
					// response: tag, then name/score pairs, separated by ".b."
					String[] parts = str.split("\\.b\\.");
					// For url "X" the tag must be "srX". Seven fields give (7 - 1) / 2 = 3
					// entries, and an unpaired trailing field is dropped by the integer division.
					if (parts[0].equals("sr" + url)) {
						onlineName = new String[(parts.length - 1) / 2];
						onlineScore = new int[(parts.length - 1) / 2];
						for (int i = 0; i < onlineName.length; i++) {
							Log.i("httprik", parts[1 + i * 2]);
							Log.i("httprik", parts[2 + i * 2]);
							onlineName[i] = parts[1 + i * 2];
						
							onlineScore[i] = Integer.parseInt(parts[2 + i * 2]);
							Log.i("httprik", onlineScore[i] + "");
						}
						// Set once both arrays are filled, since draw reads them as soon as it sees 2.
						requestStatus = 2;
					} else
						requestStatus = 0;
				} catch (Exception e) {
					e.printStackTrace();
					requestStatus = 0;
				}
				getGraphics().postInvalidate();
			}
		}).start();
	}

	@Override
	public void draw(Canvas c) {
		drawBG(c);
		drawFrame(c);
		float yCurrent;
		Paint p = new Paint();
		p.setTextAlign(Align.CENTER);
		p.setTextSize(BSizes.getButton().height() / 2);
		p.setTypeface(BSceneUnits.getFont());

		yCurrent = BSizes.getTable().bottom - (BSizes.getButton().height() / 2)
				- BSizes.getMarginButton();

		rBack = drawButton(c, yCurrent, BSceneUnits.BUTTON_COLOR_DARK, "Back");

		// Moves up to the first row so that the seventh row, after six steps down, sits half a
		// button, half a label and half a small button above the Back centre.
		yCurrent -= (BSizes.getButton().height() / 2)
				+ (BSizes.getLabel().height() / 2)
				+ (BSizes.getButtonSmall().height() / 2)
				+ (BSizes.getMarginButton() + BSizes.getLabel().height())
				* 6;

		for (int i = 0; i < 7; i++) {
			// The status test comes first so onlineName is not read while still null. Rows past
			// the list length are left empty but still advance y.
			if (requestStatus == 2 && i < onlineName.length)
				drawLabel(c, yCurrent, (i + 1) + ". " + onlineName[i],
						Integer.toString(onlineScore[i]));
			yCurrent += (BSizes.getMarginButton() + BSizes.getLabel().height());
		}

		// Eight steps back leaves y one step above the first row.
		yCurrent -= (BSizes.getMarginButton() + BSizes.getLabel().height()) * 8;

		if (requestStatus == 1) {
			p.setColor(Color.WHITE);
			c.drawText("Loading...", BSizes.getTable().centerX(), BSizes
					.getTable().centerY(), p);
		}

		if (requestStatus == 0) {
			int size = (int) BSizes.getLabel().height();
			
			rRefresh = drawButtonBG(c, BSizes.getTable().centerX(), BSizes
					.getTable().centerY(), size, size, BSceneUnits.BUTTON_COLOR_DARK);
	
			Bitmap b;
			b = BitmapFactory.decodeResource(
					getGraphics().getContext().getResources(),
					R.drawable.refresh);
			b = Bitmap.createScaledBitmap(b, size, size, true);

			c.drawBitmap(b, rRefresh.left, rRefresh.top, null);
		}
		yCurrent += (BSizes.getMarginButton() + BSizes.getLabel().height()/2);
		
		// After adding margin plus half a label, y is the top edge of the first row; the title is
		// centred halfway between that edge and the table top.
		yCurrent = (yCurrent/2) + BSizes.getTable().top/2;

		p.setColor(BSceneUnits.BUTTON_COLOR_DARK);
		c.drawText(title, BSizes.getTable().centerX(), yCurrent + p.getTextSize()*0.33f,
				p);

		p.setColor(Color.BLACK);
		p.setStrokeWidth(BSizes.getStrokeWidth() / 2);
		p.setStyle(Paint.Style.STROKE);
		c.drawText(title, BSizes.getTable().centerX(), yCurrent + p.getTextSize()*0.33f, p);
	}

	@Override
	public void touch(View v, MotionEvent me) {
		if (isClicked(me, rBack))
			getGraphics().setScene(new BSceneTopScores(getGraphics()));

		// The null check covers taps before draw has ever shown the refresh button, and the status
		// check ignores its stale rectangle while loading or after a success.
		if (rRefresh != null)
			if (requestStatus == 0)
				if (isClicked(me, rRefresh))
					httpRequest();

	}
}
