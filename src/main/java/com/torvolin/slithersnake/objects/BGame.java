/*
 * Central game state: builds the colour dump, row field and runner, and advances them each frame.
 * update cycles the colour dump and then runs updateTouch(false), which measures frame time,
 * scrolls the rows by the average of the last five frame durations, turns the runner's sideways
 * movement into the loop sound's volume, and ends the game once the runner crashes. gameover
 * freezes the state, saves the score through BLocalData and notifies the scene. Score, level width
 * and colour lightness rise through calls from outside this class.
 */
package com.torvolin.slithersnake.objects;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.field.BRowControl;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.graphics.scenes.BSceneGame;

public class BGame {
	
	private BSceneGame scene;
	private BColorDump colorDump;
	private BRowControl rowControl;
	private BRunner runner;
	private MediaPlayer  mediaPlayer;
	private MediaPlayer  music;
	
	private int topScore;
	private float colorHue;
	private float colorLight;
	
	private int scoreEnd;
	private float score;
	
	private int[] renderTimes;
	
	private boolean isEnded;
	private boolean isRun;
	
	private float shift;
	
	private float v;
	private float lastX;
	
	private int wideNext2;
	
	/* timing */
	
	private int  renderTimeCount;
	private long timeLastUpdate;
	
	public static void newGame( BView view ){
		
		view.setScene( new BSceneGame(view) );
	}

	public  BGame( BSceneGame scene ) {
		
		this.scene = scene ;

		colorDump = new BColorDump();
		
		// Must follow the BColorDump construction, since the hue is read from its first colour.
		generateHueFirstColor();
		
		// Both objects receive this game before the score and timing fields below are set.
		rowControl = new BRowControl(this);
		runner = new BRunner(this);
		
		topScore = BLocalData.getWeekRecord( this.scene.getGraphics().getContext() );
		
		// The weekly record is scaled by 1.3 and floored at 50: a record of 100 gives 130, and a
		// record of 30 gives 39, which is then raised to 50.
		topScore *= 1.3f;
		Log.i("scorelevel", "start" + topScore);
		
		if ( topScore < 50 )	
			topScore = 50;
		
		// Scroll speed factor applied to the averaged frame time in updateTouch.
		shift = 1.5f;
		colorLight = 1;
		score = 0;
		
		isEnded = false;
		isRun = true;
		
		// Starting timestamp for measuring the first frame duration.
		timeLastUpdate = System.currentTimeMillis();
		
		wideNext2 = 100;
		
		renderTimeCount = 0;
		// Primed with 17 ms per slot, close to 60 frames per second, so the average is sensible
		// before five real frames are measured.
		renderTimes = new int[5];
		renderTimes[0] = 17;
		renderTimes[1] = 17;
		renderTimes[2] = 17;
		renderTimes[3] = 17;
		renderTimes[4] = 17;
		
		// Baseline for the first sideways-movement measurement.
		lastX = runner.getX();
		
		if ( scene.getGraphics().sound ) {
			mediaPlayer = MediaPlayer.create(this.scene.getGraphics().getContext(), R.raw.snake);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
			// The loop starts muted; updateTouch sets its volume from the runner's movement each
			// frame.
			mediaPlayer.setVolume(0, 0);
			
			scene.getGraphics().getMusic().stop();
			
			scene.getGraphics().reMusic();
			scene.getGraphics().getMusic().start();
		}
	}
	
	public void  update(){
		
		// The colour dump advances before the frame step, so this frame sees the updated colour
		// set.
		colorDump.cycle();
		
		updateTouch(false);
	}
	
	public void updateTouch( boolean pressed ){
		
		if ( !isEnded )
		{
			// Only the unpressed call measures time and scrolls; a pressed call does nothing in
			// this method.
			if ( !pressed ) {
				
				int  nowTimeFrame;
				
				nowTimeFrame = (int) (System.currentTimeMillis() - timeLastUpdate); 
				timeLastUpdate = System.currentTimeMillis();
				
				renderTimes[renderTimeCount] = nowTimeFrame;
				renderTimeCount++;
				
				// Ring index over the five slots, wrapping from 4 back to 0.
				if ( renderTimeCount > 4 ) renderTimeCount = 0;
						
				int  avg = 0;
				
				for( int time : renderTimes )
					avg += time;
				// Integer average of the last five durations: 16, 17, 17, 18 and 20 sum to 88,
				// giving 17.
				avg = avg / 5;
	
				// Scroll distance scales with frame time: an average of 17 ms with shift 1.5 gives
				// 17 / 100 × 1.5 = 0.255.
				rowControl.shift( avg / 100f * shift );
				
				// Smoothing step: v moves one third of the way towards this frame's horizontal
				// distance, so v = 0.3 and a move of 0.9 give 0.3 - (0.3 - 0.9) / 3 = 0.5.
				v -= (v - Math.abs( runner.getX() - lastX ) ) / 3;
				
				Log.i("log", "vol:" + v);
				
				// mediaPlayer is created only when sound was on at construction, hence the same
				// guard.
				if (scene.getGraphics().sound) mediaPlayer.setVolume(v, v);
				
				lastX = runner.getX();
			}
			
			// The crash check runs only on the unpressed path, after the rows have scrolled.
			if ( !pressed) crash();
		}
	}

	public void  gameover() {
		
		isEnded = true;
		
		// The fractional score is truncated before it is saved and shown.
		scoreEnd = (int) score;
		
		if ( scene.getGraphics().sound ) {
			// Same guard as in the constructor, since the player is created only when sound is on.
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		
		scene.setUntouched();
		
		BLocalData.sendScore( getScoreEnd(), scene.getGraphics().getMainActivity() );
		
		scene.getGraphics().getMainActivity().addView();
		scene.httpRequestMinScore();
	}
	
	public void crash(){
		
		if ( runner.isCrashed() )
			gameover();
	}

	public BColorDump  getColorDump() {
		
		return colorDump;
	}
	
	public int  getHue() {
		
		return (int) colorHue;
	}
	
	public void generateHueFirstColor(){
		
		float[] hsv = new float[3];
		// Hue of the first active colour, with the id resolved through BColor's palette.
		int col = Color.parseColor( BColor.getColor( colorDump.getFirstColor() ) );
		Color.colorToHSV(col, hsv);
		
		colorHue = hsv[0];
	}
	
	public void generateHue(){
		
		float[] hsv = new float[3];
		int col = Color.parseColor( BColor.getColor( colorDump.getFirstColor() ) );
		Color.colorToHSV(col, hsv);
		
		// Opposite hue on the colour wheel: 30 degrees gives -150, which wraps to 210.
		float hue = hsv[0] - 180;
		if ( hue < 0 ) hue += 360;
		
		// Eases one sixtieth of the way per call: colorHue 100 with a target of 220 gives 100 -
		// (100 - 220) / 60 = 102.
		colorHue = colorHue - ( (colorHue - hue) / 60 );
	}

	public void increaseLevel() {
		
		// Above 100 the width stays as it is; each lower band lowers wideNext2 from its starting
		// 100, so a score of 45 gives 3, and scores of 10 or less leave it unchanged.
		if ( score > 100 ) {}
		
		else if ( score > 80 ) wideNext2 = 1;
		else if ( score > 60 ) wideNext2 = 2;
		else if ( score > 40 ) wideNext2 = 3;
		else if ( score > 20 ) wideNext2 = 4;
		else if ( score > 10 ) wideNext2 = 5;
	}

	public void increaseScore( float n ) {
		
		// Each unit of n adds 1/20 of a point, so n = 40 adds 2.
		score += n / 20;
	}

	public void increaseColorLight(){
		
		// Grows linearly from 0 at score 25 towards 9 at score 25 + topScore: topScore 130 and
		// score 90 give (90 - 25) / 130 × 9 = 4.5. It stays at 1 until the score passes 25, stops
		// updating once it reaches 9, and the last step can go past 9.
		if ( colorLight < 9 && score > 25 ) colorLight = (score - 25 ) / topScore * 9;
	}

	public float getColorLight() {
		
		return colorLight;
	}

	public BRowControl  getRowControl() {
		
		return rowControl;
	}
	
	public BRunner  getRunner() {
		
		return runner;
	}

	public boolean isRun() {
		
		return isRun;
	}
	
	public boolean isEnded() {
		
		return isEnded;
	}

	public float getScore() {
		
		return score;
	}

	public int getWideNext2() {
		
		return wideNext2;
	}

	public int getScoreEnd() {
		
		return scoreEnd;
	}

	public void pause(long pauseTime) {

		// Moving the last timestamp forward by the pause length keeps the pause out of the next
		// frame duration and its scroll step.
		timeLastUpdate += pauseTime;
	}
}
