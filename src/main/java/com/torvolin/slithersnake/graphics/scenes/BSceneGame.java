/*
 * Main play scene. The constructor creates a BGame bound to this scene, attaches a GLSurf surface
 * to the main activity and shows a swipe hint. While the game runs, draw paints nothing and touch
 * forwards horizontal drags to the runner. Once game.isEnded() is true, draw and touch switch to
 * an end screen driven by requestStatus. httpRequestMinScore decides whether the score ranks and,
 * if it does, opens an on-screen keyboard for a name. httpRequestSendName submits that name, and a
 * refresh button retries whichever request failed.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.objects.BGame;
import com.torvolin.slithersnake.objects.BRate;
import com.torvolin.slithersnake.opengl.GLSurf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

public class BSceneGame extends BScene {
	private static final int STATUS_ONLINE = 0;
	private static final int STATUS_WAITING = 1;
	private static final int STATUS_ERROR = 2;
	private static final int STATUS_NAME= 3;
	
	private GLSurf openGL;
	
	/**
	 * Lower-case and shifted keyboards, 40 characters each. Key index i*10+j means row i, column
	 * j, and row 0 is drawn lowest, so "zxcvbnm()=" is the bottom row and the digits are the top
	 * row.
	 */
	private String[] chars = {"zxcvbnm()=asdfghjkl:qwertyuiop1234567890", "ZXCVBNM<>*ASDFGHJKL|QWERTYUIOP~!@#$^[]{}"};
	@SuppressWarnings("unused")
	private String[] chars0 = {"1234567890", "~!@#$^[]{}"};
	@SuppressWarnings("unused")
	private String[] chars1 = {"qwertyuiop", "QWERTYUIOP"};
	@SuppressWarnings("unused")
	private String[] chars2 = {"asdfghjkl:", "ASDFGHJKL|"};
	@SuppressWarnings("unused")
	private String[] chars3 = {"zxcvbnm()=", "ZXCVBNM<>*"};
	
	private BGame game;
	
	private RectF rMenu;
	private RectF rShare;
	private RectF rRestart;
	private RectF rRate;
	//NAME
	private RectF rDel;
	private RectF rShift;
	private RectF rNext;
	private RectF rRefresh;
	/**
	 * One rectangle per character in a chars entry; filled during the name-entry draw and read by
	 * touch.
	 */
	private RectF[] rKey = new RectF[40];
	
	/**
	 * Selects chars[1] instead of chars[0] for both the drawn labels and the typed character.
	 */
	private boolean isBig;
	/**
	 * Stays null until the server reports that the score ranks. The refresh handler uses null to
	 * tell a failed min-score request from a failed send.
	 */
	private String name;
	
	/**
	 * Defaults to 0, STATUS_ONLINE, so the plain end screen shows until a request thread changes
	 * it.
	 */
	private int requestStatus;
	
	/**
	 * Wall-clock time of the most recent draw, set at the end of every draw.
	 */
	private long lastDraw;
	
	public BSceneGame(BView graphics) {
		super(graphics);
		
		game = new BGame(this);
		
		openGL = new GLSurf(getGraphics().getContext(),this);
		
		getGraphics().getMainActivity().addOpenGl(
				openGL);

		Toast.makeText(getGraphics().getContext(), "let's Swipe!!!",
				Toast.LENGTH_SHORT).show();
	}

	public void httpRequestMinScore() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				requestStatus = STATUS_WAITING;
				getGraphics().postInvalidate();
				
				try (BufferedReader br = new BufferedReader(new InputStreamReader(
						new URL("http://scores.example/getBasisMinRankedScore.php").openConnection().getInputStream()))) {
					
					// The separator is escaped because split takes a regular expression, in which
					// a bare dot matches any character.
					String[] resultB = br.readLine().split("\\.b\\.");
					
					if(resultB[0].equals("srBasisMinRankedScore")) {
						if(resultB.length < 2) {
							requestStatus = STATUS_NAME;
							// Resetting name to an empty string both starts name entry and marks
							// that the min-score step succeeded, which the refresh logic in touch
							// relies on.
							name = "";
						} else {
							Log.i("asdf", game.getScoreEnd()+" "+Integer.parseInt(resultB[1]));
							// Strict comparison: a final score equal to the current minimum does
							// not qualify for name entry.
							if(Integer.parseInt(resultB[1]) < game.getScoreEnd()) {
								requestStatus = STATUS_NAME;
								name = "";
							} else {
								requestStatus = STATUS_ONLINE;
							}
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
						new URL("http://scores.example/sendBasisScore.php?name="+URLEncoder.encode(name, "UTF-8")+"&score="+game.getScore()).openConnection().getInputStream()))) {
					
					String result = br.readLine();
					
					if(result.equals("succes")){
						// Success returns to STATUS_ONLINE, which hides the keyboard and shows the
						// normal end buttons again.
						requestStatus = STATUS_ONLINE;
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
		if(game.isEnded()) {
			float hSButton = BSizes.getButtonSmall().height();
			float hButton = BSizes.getButton().height();
			float vMargin = hButton/10;
			
			float yMenu = BSizes.getTable().bottom -hSButton/2 -vMargin;
			
			// During name entry the keyboard takes the lower part of the table, so the small
			// buttons, Rate and Restart are not drawn.
			if(requestStatus != STATUS_NAME) {
				drawSmallButtons(canvas, yMenu, BSizes.getButtonSmall().height());
			}
			
			float yTop = yMenu - BSizes.getButtonSmall().height()/2;
			
			if(requestStatus != STATUS_NAME) {
				rRate = drawButton(canvas, yTop - BSizes.getButton().height()/2 - BSizes.getMarginButton(), BSceneUnits.BUTTON_COLOR_DARK, "Rate game");
			}
			
			if(requestStatus != STATUS_NAME) {
				rRestart = drawButton(canvas, yTop - BSizes.getButton().height()*1.5f - BSizes.getMarginButton()*2, BSceneUnits.BUTTON_COLOR_DARK, "Restart");
			}
			
			if(requestStatus == STATUS_NAME) {
				// Ten key slots span the table width. Each key is 90% of a slot, and the Shift,
				// Del and Next buttons are two keys plus one margin wide. For a table width of
				// 1000 that gives slots of 100, keys of 90, a margin of 5 and wide buttons of 185.
				float xButton = BSizes.getTable().width()/10;
				float wButton = 0.9f*xButton;
				float margin = 0.05f*xButton;
				float hSSButton = 2*wButton + margin;
				
				Paint paint = new Paint();
				paint.setColor(BSceneUnits.getColorFrame());
				//CHARS
				canvas.drawRect(0, BSizes.getTable().bottom -margin -hSButton/2 -0.7f*xButton -4.5f*1.2f*xButton -wButton, BSizes.getScreen().right, BSizes.getScreen().bottom, paint);
				rShift = drawButtonBG(canvas, BSizes.getTable().left + margin + hSSButton/2 , BSizes.getTable().bottom -margin -hSButton/2, hSSButton, hSButton, BSceneUnits.BUTTON_COLOR_DARK);
				rDel = drawButtonBG(canvas, BSizes.getTable().left + 2*margin + hSSButton + hSSButton/2, BSizes.getTable().bottom -margin -hSButton/2, hSSButton, hSButton, BSceneUnits.BUTTON_COLOR_DARK);
				rNext = drawButtonBG(canvas, BSizes.getTable().right - margin - hSSButton/2, BSizes.getTable().bottom -margin -hSButton/2, hSSButton, hSButton, BSceneUnits.BUTTON_COLOR_DARK);
				//NAMEZEILE
				drawLabelDark(canvas, rShift.top -0.7f*xButton -4*1.2f*xButton, name+"_");
				//CHAR-BUTTONS
				for(int i=0;i<4;i++) {
					String all;
					if(isBig) {
						all = chars[1];
					} else {
						all = chars[0];
					}
					
					for(int j=0;j<10;j++) {
						// Key centres step one slot to the right per column and 1.2 slots upward
						// per row, starting 0.7 slots above the top of Shift.
						rKey[i*10+j] = drawKey(canvas, BSizes.getTable().left + xButton/2 + j*xButton, rShift.top - 0.7f*xButton - i*1.2f*xButton, wButton, all.charAt(i*10+j)+"");
					}
				}
				//TEXT
				Paint paint2 = new Paint();
				paint2.setColor(Color.WHITE);
				paint2.setTextAlign(Paint.Align.CENTER);
				paint2.setTextSize(rShift.height()/2);
				paint2.setTypeface(BSceneUnits.getFont());
				canvas.drawText("Shift", rShift.centerX(), rShift.centerY() + paint2.getTextSize()*0.33f, paint2);
				// All three labels use Shift's centre line because the three buttons share one
				// row.
				canvas.drawText("Next", rNext.centerX(), rShift.centerY() + paint2.getTextSize()*0.33f, paint2);
				canvas.drawText("Del", rDel.centerX(), rShift.centerY() + paint2.getTextSize()*0.33f, paint2);
			}
			
			// The score baseline sits at a third of the Rate button's centre height, leaving room
			// above it for the status labels.
			float yScore = (yTop - BSizes.getButton().height()/2 - BSizes.getMarginButton())*0.33f;
			
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(BSizes.getCanvas().height()/7);
			paint.setTypeface(BSceneUnits.getFont());
			
			paint.setColor(BSceneUnits.BUTTON_COLOR_LIGHT);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(BSizes.getStrokeWidth()/2);
			canvas.drawText(Integer.toString(game.getScoreEnd()), BSizes.getCanvas().centerX(), yScore, paint);
			
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawText(Integer.toString(game.getScoreEnd()), BSizes.getCanvas().centerX(), yScore, paint);
			
			if(requestStatus == STATUS_WAITING) {
				drawLabel(canvas, BSizes.getTable().top + BSizes.getLabel().height(), "Saving your result…");
			}
			
			if(requestStatus == STATUS_ERROR) {
				RectF rect = drawLabel(canvas, BSizes.getTable().top + BSizes.getLabel().height(), "Couldn't save your result.");
				int i = (int)BSizes.getLabel().height();
				// The refresh button is a square one label-height wide, centred horizontally and
				// placed twice the label height above the screen centre.
				rRefresh = drawButtonBG(canvas, BSizes.getScreen().centerX(), BSizes.getScreen().centerY() - rect.height()*2, i, i, BSceneUnits.BUTTON_COLOR_DARK);
				
				Bitmap b = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), R.drawable.refresh);
				b = Bitmap.createScaledBitmap(b, i, i, true);
				canvas.drawBitmap(b, rRefresh.left, rRefresh.top, null);
			}
		}
		
		lastDraw = System.currentTimeMillis();
	}

	@Override
	public void touch(View view, MotionEvent motion) {
		if(game.isEnded()) {
			// The early return below keeps the hidden end-screen buttons from reacting, since
			// their rectangles may still hold positions from earlier draws.
			if(requestStatus == STATUS_NAME) {
				if(isClicked(motion, rShift)) {
					isBig = !isBig;
					getGraphics().postInvalidate();
				}
				
				if(isClicked(motion, rDel)) {
					if(name.length() > 0) {
						name = name.substring(0, name.length()-1);
						getGraphics().postInvalidate();
					}
				}
				
				for(int i=0;i<rKey.length;i++) {
					if(isClicked(motion, rKey[i])) {
						// Names are capped at 10 characters; further key presses are ignored.
						if(name.length() < 10) {
							if(isBig) {
								name += chars[1].charAt(i);
							} else {
								name += chars[0].charAt(i);
							}
							
							getGraphics().postInvalidate();
						}
					}
				}
				
				if(isClicked(motion, rNext)) {
					// A name needs at least 3 characters before it is sent.
					if(name.length() < 3) {
						Toast.makeText(getGraphics().getContext(), "3 character minimum", Toast.LENGTH_SHORT).show();
					} else {
						httpRequestSendName();
					}
				}
				
				return;
			}
			
			if(requestStatus == STATUS_ERROR) {
				if(isClicked(motion, rRefresh)) {
					// If name is null, the min-score request failed and is repeated; otherwise the
					// name submission is retried with the same name.
					if(name == null) {
						httpRequestMinScore();
					} else {
						httpRequestSendName();
					}
				}
			}
			
			if(isClicked(motion, rRestart)) {
				BGame.newGame(getGraphics());
			}
			
			if(isClicked(motion, rMenu)) {
				getGraphics().setScene(new BSceneMenuMain(getGraphics()));
				// The OpenGL surface added in the constructor is removed when leaving for the
				// menu.
				getGraphics().getMainActivity().removeOpenGl();
			}
			
			if(isClicked(motion, rRate)) {
				BRate.rateGame(getGraphics());
			}
			
			if(isClicked(motion, rShare)) {
				String s = "https://www.facebook.com/dialog/share?display=popup&app_id=YOUR_FACEBOOK_APP_ID&href=http://scores.example/score/index.php?point="+getGame().getScoreEnd();
				
				Uri uri = Uri.parse(s);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The first attempt opens the share URL as a separate task with no history. If no
				// activity accepts it, a plain view intent is tried, and a second failure is
				// ignored.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT|
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

				try {
				    getGraphics().getContext().startActivity(intent);
				} catch(ActivityNotFoundException e) {
				    try {
				        getGraphics().getContext().startActivity(new Intent(Intent.ACTION_VIEW,
				            Uri.parse(s)));
				    } catch(ActivityNotFoundException e2) {
				    }
				}
			}
		} else {
			// Only drag moves steer, setting the runner's x to the finger position; down and up
			// events are ignored.
			if (motion.getAction() == MotionEvent.ACTION_MOVE) {
				game.getRunner().setX(motion.getX());
				game.updateTouch(true);
			}
		}
	}
	
	@Override
	public void resize() {
		super.resize();
	}
	
	private void drawRunner(Canvas canvas) {
		// Draws the runner's bitmap at its precomputed draw position with no paint.
		canvas.drawBitmap(game.getRunner().getBitmap(), game.getRunner().getDrawX(), game.getRunner().getDrawY(), null);
	}

	private void drawSmallButtons(Canvas canvas, float y, float wh) {
		float w = BSizes.getButtonSmall().width();
		// Same geometry as the end screen's small row: menu is left-aligned and share
		// right-aligned to the width of a large button, and both icons are scaled to the row
		// height.
		float xLeft = BSizes.getTable().centerX() - BSizes.getButton().width()/2;
		rMenu = drawButtonBG(canvas, xLeft + w/2, y, w, wh, BSceneUnits.BUTTON_COLOR_DARK);
		rShare = drawButtonBG(canvas, BSizes.getTable().centerX() + BSizes.getButton().width()/2 - w/2, y, w, wh, BSceneUnits.BUTTON_COLOR_DARK);
		
		Bitmap bShare = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), R.drawable.share);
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
		// Two-line labels are placed half a text size above and below the button centre, with a
		// 0.33 text-size downward shift to centre the glyphs.
		canvas.drawText("TO", rMenu.right - rMenu.width()/20, rMenu.centerY() + paint.getTextSize()*0.33f - paint.getTextSize()/2, paint);
		canvas.drawText("MENU", rMenu.right - rMenu.width()/20, rMenu.centerY() + paint.getTextSize()*0.33f + paint.getTextSize()/2, paint);
		
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("SHARE", rShare.left + rShare.width()/20, rShare.centerY() + paint.getTextSize()*0.33f - paint.getTextSize()/2, paint);
		canvas.drawText("SCORE", rShare.left + rShare.width()/20, rShare.centerY() + paint.getTextSize()*0.33f + paint.getTextSize()/2, paint);
	}

	public BGame getGame() {
		return game;
	}

	public GLSurf getOpenGL() {
		return openGL;
	}
}
