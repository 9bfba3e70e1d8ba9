/*
 * Hosts the game screens: the current BScene receives every draw and touch, and is swapped with
 * setScene. A size change resizes the shared layout data and then the scene. It also owns the
 * background music player and a one-stream SoundPool for clicks, with the on/off choice read from
 * and saved to BLocalData.
 */
package com.torvolin.slithersnake.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvolin.slithersnake.MainActivity;
import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.scenes.BScene;
import com.torvolin.slithersnake.graphics.scenes.BSceneLoading;
import com.torvolin.slithersnake.graphics.scenes.BSceneUnits;
import com.torvolin.slithersnake.objects.BLocalData;

public class BView extends android.view.View
{
	private BScene scene;
	private MainActivity mainActivity;
	public boolean sound;
	private MediaPlayer music;
	private final SoundPool soundPool;
	private final int clickSound;
	public BView(MainActivity mainActivity)
	{
		super(mainActivity);
		this.mainActivity = mainActivity;
		BLocalData.checkWeekRecord(mainActivity);
		sound = BLocalData.getSound(mainActivity);
		Log.i("soundvol", "s"+sound);
		
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		clickSound = soundPool.load(getContext(), R.raw.click,1);
		// Must run before the first scene is built, because the BScene constructor reads
		// BSceneUnits.getColorFrame.
		BSceneUnits.init(mainActivity);
		setBackgroundColor(Color.TRANSPARENT);
	    setScene(new BSceneLoading(this));
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true keeps the rest of the gesture coming, so scenes see both the down
				// and the up event that isClicked needs.
				scene.touch(v,event);
				return true;
			}
		});
		// Created even when sound is off, so switchSound and reMusic always have a player to
		// release.
		music =  MediaPlayer.create(scene.getGraphics().getContext(), R.raw.music);
		if(sound)
			music.start();
		
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("View", "Size"+w+" "+h);
		
		// BSizes goes first; scene.resize reads BSizes values.
		BSizes.resize(w, h);
		BSceneUnits.resize();
		
			BBlockBitmaps.resize(this);
		scene.resize();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		scene.draw(canvas);
	}
	
	public void setScene(BScene scene)
	{
		this.scene = scene;
		invalidate();
	}
	public BScene getScene()
	{
		return scene;
	}
	public static final String URL="http://game.example";
	
	public boolean isSound(){
		return sound;
	}
	public void  switchSound()
	{
		sound =!sound;
		if(sound){
			// A stopped MediaPlayer cannot start again without being prepared, so a fresh one
			// replaces it.
			music.release();
			music =  MediaPlayer
					.create(scene.getGraphics().getContext(),
							R.raw.music);
			music.start();
		}
		else{
			music.stop();
		}
		BLocalData.setSound(sound, getContext());
		scene.getGraphics().postInvalidate();
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}
	public void playClick(){
		if(sound)
		soundPool.play(clickSound, 0.5f, 0.5f, 1, 0, 1.0f);
	}
	public MediaPlayer getMusic() {
		return music;
	}
	public void reMusic() {
		music.release();
		music =  MediaPlayer.create(scene.getGraphics().getContext(), R.raw.music);
	}



}
