/*
 * Hosts the game screen in a RelativeLayout that holds one BView and, while a BSceneGame is
 * active, that scene's OpenGL surface at index 0 beneath it. The layout, the BView and the pause
 * timestamp are static, so they outlive a recreated activity. onCreate detaches the BView from the
 * old layout and attaches it to a new one, keeping its scene. onPause records the time, and
 * onResume hands the game the time spent away while music and the GL surface are paused and
 * resumed alongside.
 */
package com.torvolin.slithersnake;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.graphics.scenes.BSceneGame;
import com.torvolin.slithersnake.opengl.GLSurf;

public class MainActivity extends AppCompatActivity {

    private static RelativeLayout relativeLayout;
    private static BView view;
    private static long pauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /*Make fullscreen*/
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /*Basic View*/
        if (relativeLayout != null){
            // A view can have only one parent, so the reused BView must leave the old layout
            // before it is added below.
            relativeLayout.removeAllViews();
        }
        relativeLayout = new RelativeLayout(this);

        setContentView(relativeLayout);

        if (view == null) {
            view = new BView(this);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        relativeLayout.addView(view);

        if (view.getScene() instanceof BSceneGame){

            BSceneGame scene = (BSceneGame) view.getScene();
            // While a game runs, only the GL surface is shown; the BView goes back over it only
            // once the game has ended.
            relativeLayout.removeAllViews();

            scene.getOpenGL().setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            relativeLayout.addView(scene.getOpenGL(), 0);

            if (scene.getGame().isEnded()) {
                relativeLayout.addView(view);
            }
        }
    }

    public void addOpenGl(GLSurf glSurface) {
        relativeLayout.removeAllViews();

        glSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        relativeLayout.addView(glSurface,0);
    }

    public void addView() {
        // Posted to the UI thread so other threads may call it; removing first stops addView from
        // throwing when the BView is already attached.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relativeLayout.removeView(view);
                relativeLayout.addView(view);
            }
        });
    }

    public void removeOpenGl(){
        relativeLayout.removeAllViews();
        relativeLayout.addView(view);
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (view.sound)
            view.getMusic().start();

        if (view.getScene() instanceof BSceneGame) {

            BSceneGame scene = (BSceneGame) view.getScene();
            // Passes the milliseconds spent away, e.g. paused at 10000 and resumed at 13500 gives
            // 3500.
            scene.getGame().pause(System.currentTimeMillis() - pauseTime);
            scene.getOpenGL().onResume();
        }
    }

    @Override
    protected void onPause() {
        pauseTime = System.currentTimeMillis();
        super.onPause();

        if (view.sound)
            view.getMusic().pause();

        if (view.getScene() instanceof BSceneGame) {
            BSceneGame scene = (BSceneGame)view.getScene();
            scene.getOpenGL().onPause();
        }
    }
}
