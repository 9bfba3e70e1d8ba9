/*
 * Covers the launch path and the main menu: the loading screen giving way to the menu, the sound
 * toggle and its stored choice, the rate and share intents, and the week-record cleanup at launch.
 * Every test points the app at a port with nothing listening, so online requests fail and only
 * local data shows.
 */
package com.torvolin.slithersnake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.SoundPool;

import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.graphics.scenes.BSceneMenuMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import static com.torvolin.slithersnake.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Chosen fresh for each test and never bound, so connections to it are refused.
     */
    private int downPort;

    @Before
    public void noServer() throws Exception {
        downPort = freePort();
    }

    @Test
    public void launchGoesFromLoadingToTheMainMenu() throws Exception {
        // Written before launch so the menu reads 37 as the stored all-time best.
        write("all.txt", "37");
        MainActivity activity = launch(downPort);
        BView view = view();
        assertEquals(view, layout(activity).getChildAt(0));

        // The first draw shows the loading screen and the second shows the menu, so loading lasts
        // exactly one draw here.
        assertTrue(draw(view).shows("Loading..."));
        Screen menu = draw(view);
        assertTrue(view.getScene() instanceof BSceneMenuMain);
        for (String text : new String[]{"Classic Block", "Snake Run", "Start", "Top Scores", "your best", "online", "RATE", "SHARE"})
            assertTrue(text, menu.shows(text));
        PointF best = menu.find("your best", 0);
        // The best score is found by its y: it sits on the same baseline as the your best label.
        assertEquals(best.y, menu.places.get(menu.texts.indexOf("37")).y, 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void soundButtonSwitchesMusicAndTheChoiceIsKept() throws Exception {
        launch(downPort);
        BView view = view();
        draw(view);
        assertTrue(view.getMusic().isPlaying());
        assertEquals(Color.GREEN, hue(soundIcon(view)));

        // The click pool is private to the view, so it is read by reflection to see which sounds
        // were played.
        ShadowSoundPool clicks = shadowOf((SoundPool) ReflectionHelpers.getField(view, "soundPool"));
        tapSound(view);
        assertFalse(view.getMusic().isPlaying());
        // The choice is stored as 0 for off and 1 for on in sound.txt.
        assertEquals("0", read("sound.txt"));
        assertEquals(Color.GRAY, hue(soundIcon(view)));
        // Clears earlier clicks so that only the Top Scores tap is checked.
        clicks.clearPlayed();
        tap(view, "Top Scores");
        assertFalse("no click while sound is off", clicks.wasResourcePlayed(R.raw.click));

        // The next launch starts with sound off.
        launch(downPort);
        view = view();
        draw(view);
        assertFalse(view.isSound());
        assertFalse(view.getMusic().isPlaying());
        tapSound(view);
        assertTrue(view.getMusic().isPlaying());
        assertEquals("1", read("sound.txt"));
        assertEquals(Color.GREEN, hue(soundIcon(view)));
        tap(view, "Top Scores");
        // The relaunched view has a new pool, so its own shadow is read for the click.
        assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(view, "soundPool")).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void rateAndShareOpenTheirPages() throws Exception {
        launch(downPort);
        BView view = view();
        draw(view);

        tap(view, "RATE");
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Robolectric records the first intent without throwing, so the store-app address, with
        // the package id, is the one seen.
        assertEquals("market://details?id=com.torvolin.slithersnake", rate.getDataString());

        tap(view, "SHARE");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString(), share.getDataString().contains("shareGameAndroid.html"));
    }

    @Test
    public void staleOrMalformedWeekRecordIsClearedAtLaunch() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The week file holds score>seconds: an 8-day-old stamp is cleared at launch, a file
        // without the separator is cleared too, and a 6-day-old one is kept unchanged.
        write("week.txt", "15>" + (now - 8 * 24 * 3600));
        launch(downPort);
        assertEquals("", read("week.txt"));

        write("week.txt", "15");
        launch(downPort);
        assertEquals("", read("week.txt"));

        write("week.txt", "15>" + (now - 6 * 24 * 3600));
        launch(downPort);
        assertEquals("15>" + (now - 6 * 24 * 3600), read("week.txt"));
    }

    /** The sound button sits on the table's centre line, level with the Rate button. */
    private static void tapSound(BView view) {
        // Aims at the screen's centre column on the RATE label's baseline.
        PointF rate = draw(view).find("RATE", 0);
        tap(view, view.getWidth() / 2f, rate.y);
    }

    private static Bitmap soundIcon(BView view) {
        Screen menu = draw(view);
        return menu.bitmapAt(view.getWidth() / 2f, menu.find("RATE", 0).y);
    }

    /** The colour of the icon's disc just above its word. */
    private static int hue(Bitmap icon) {
        // Samples the centre column one sixth of the way down the icon.
        int pixel = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 6);
        // Clearly more green than red counts as green; red and green within 20 of each other at
        // alpha above 200 counts as grey; any other pixel is returned as it is and so fails both
        // asserts.
        if (Color.green(pixel) > Color.red(pixel) + 60)
            return Color.GREEN;
        if (Math.abs(Color.green(pixel) - Color.red(pixel)) < 20 && Color.alpha(pixel) > 200)
            return Color.GRAY;
        return pixel;
    }
}
