/*
 * Robolectric tests play the game through MainActivity. Before each test the activity is launched
 * on a free port, its view is drawn once and "Start" is tapped, so every test begins inside a
 * running game. Each test fetches the GL surface and the current game, then drives them with
 * frames, swipes or crashes. The shared calls list keeps every GL call made through the recorded
 * gl, so assertions can read back projection, texture modes and draw sizes. The tests cover
 * drawing, steering and ending a game, restart and return to the menu, and pause and recreation.
 */
package com.torvolin.slithersnake;

import android.content.Intent;
import android.media.MediaPlayer;

import com.torvolin.slithersnake.field.BRow;
import com.torvolin.slithersnake.field.BRowControl;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.graphics.scenes.BSceneGame;
import com.torvolin.slithersnake.graphics.scenes.BSceneMenuMain;
import com.torvolin.slithersnake.objects.BGame;
import com.torvolin.slithersnake.opengl.GLSurf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static com.torvolin.slithersnake.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Each entry is one recorded GL call: element 0 is the method name and the rest are its
     * arguments in order, which is how the filters below read c[0], call[2] and call[3].
     */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Built from calls at field initialisation, before startAGame runs, so the recording covers
     * every frame the tests draw.
     */
    private final GL10 gl = gl(calls);
    private MainActivity activity;

    @Before
    public void startAGame() throws Exception {
        activity = launch(freePort());
        draw(view());
        tap(view(), "Start");
    }

    @Test
    public void framesAdvanceAndDrawTheGame() throws Exception {
        assertEquals(1, layout(activity).getChildCount());
        GLSurf surface = surface(activity, gl);
        assertSame(((BSceneGame) view().getScene()).getOpenGL(), surface);
        // The first glOrthof must map the whole surface from 0 to its width and 0 to its height,
        // with depth from -1 to 1.
        assertArrayEquals(new Object[]{"glOrthof", 0f, (float) surface.getWidth(), 0f, (float) surface.getHeight(), -1f, 1f},
                calls.stream().filter(c -> c[0].equals("glOrthof")).findFirst().get());

        BGame game = game();
        BRow firstRow = game.getRowControl().getRow(0);
        // Ten frames are enough to raise the score and to scroll the field so that row 0 is a
        // different object.
        for (int i = 0; i < 10; i++)
            frame(surface, gl, 20);
        assertTrue(game.getScore() > 0);
        assertNotSame(firstRow, game.getRowControl().getRow(0));

        BRowControl rows = game.getRowControl();
        int quads = rows.getBlockNum() + game.getRunner().getTailControl().getPartNum() + 2 + 3;
        List<Object[]> draws = new ArrayList<>();
        List<Float> modes = new ArrayList<>();
        // Starts at GL_MODULATE, the GL default texture mode; each glDrawElements is paired with
        // the mode most recently set by glTexEnvf.
        float mode = GL10.GL_MODULATE;
        for (Object[] call : calls) {
            if (call[0].equals("glTexEnvf") && call[2].equals(GL10.GL_TEXTURE_ENV_MODE))
                mode = (Float) call[3];
            if (call[0].equals("glDrawElements")) {
                draws.add(call);
                modes.add(mode);
            }
        }
        assertEquals(30, draws.size());
        // Open cells show their own colours under the texture; the rest is the texture times white.
        assertEquals(rows.getEmptyNum() * 6, draws.get(27)[2]);
        assertEquals((float) GL10.GL_DECAL, modes.get(27), 0);
        assertEquals((quads - rows.getEmptyNum()) * 6, draws.get(28)[2]);
        assertEquals((float) GL10.GL_MODULATE, modes.get(28), 0);
        // 24 indices are four quads.
        assertEquals(24, draws.get(29)[2]);

        // A one-pixel slice through the middle of the runner's block.
        assertEquals((int) Math.ceil(BSizes.getBlock().width()), game.getRunner().generateLine().getWidth());
    }

    @Test
    public void swipeSteersAndABlockEndsTheGame() throws Exception {
        GLSurf surface = surface(activity, gl);
        BGame game = game();
        // The swipe ends two and a half block widths right of the table's left edge, so the runner
        // must settle in column 2.
        swipe(surface, BSizes.getTable().left + 2.5f * BSizes.getBlock().width(), 300);
        assertEquals(2f, game.getRunner().getX(), 0.01f);

        // The game's private player is read by reflection, because only its shadow shows whether
        // it reached END.
        MediaPlayer loop = ReflectionHelpers.getField(game, "mediaPlayer");
        assertTrue(loop.isPlaying());
        crash(surface, gl);
        // The snake's sound loop ends with the game and gives back its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());
        // all.txt holds only the end score, while week.txt begins with it followed by '>'.
        assertEquals(Integer.toString(game.getScoreEnd()), read("all.txt"));
        assertTrue(read("week.txt").startsWith(game.getScoreEnd() + ">"));
        // The end screen is added over the game as a second child, not in its place.
        assertEquals(2, layout(activity).getChildCount());
        assertSame(view(), layout(activity).getChildAt(1));

        // Pending requests finish before drawing, so the end screen shows their outcome, here the
        // failed save.
        awaitRequests();
        Screen end = draw(view());
        for (String text : new String[]{Integer.toString(game.getScoreEnd()), "Restart", "Rate game", "TO", "MENU", "SHARE", "SCORE", "Couldn't save your result."})
            assertTrue(text, end.shows(text));

        tap(view(), "Rate game");
        assertEquals("market://details?id=com.torvolin.slithersnake",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        tap(view(), "SHARE");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString().endsWith("point=" + game.getScoreEnd()));
    }

    @Test
    public void restartPlaysAgainAndToMenuGoesBack() throws Exception {
        GLSurf first = surface(activity, gl);
        crash(first, gl);

        tap(view(), "Restart");
        assertEquals(1, layout(activity).getChildCount());
        GLSurf second = surface(activity, gl);
        // Restart gives a new surface and an unfinished game, not the ended ones.
        assertNotSame(first, second);
        assertFalse(game().isEnded());
        crash(second, gl);

        tap(view(), "TO");
        assertTrue(view().getScene() instanceof BSceneMenuMain);
        assertEquals(1, layout(activity).getChildCount());
        assertSame(view(), layout(activity).getChildAt(0));
    }

    @Test
    public void pauseSkipsThePausedTimeAndRecreationKeepsTheGame() throws Exception {
        GLSurf surface = surface(activity, gl);
        BGame game = game();
        for (int i = 0; i < 6; i++)
            frame(surface, gl, 20);
        BView view = view();
        MediaPlayer music = view.getMusic();
        assertTrue(music.isPlaying());

        controller.pause();
        assertFalse(music.isPlaying());
        // Two seconds pass while paused; after resume a zero-length frame must add under 0.1 to
        // the score, so the paused time is not played.
        Thread.sleep(2000);
        controller.resume();
        assertTrue(music.isPlaying());
        float score = game.getScore();
        frame(surface, gl, 0);
        assertTrue("the pause counted as play", game.getScore() - score < 0.1f);

        // The recreated activity must show the same surface, view and game objects, not fresh
        // ones.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertEquals(1, layout(recreated).getChildCount());
        assertSame(surface, layout(recreated).getChildAt(0));
        assertSame(view, view());
        assertSame(game, game());
    }
}
