/*
 * Plays the app against the score server: the menu's online best, the top-score and rank-list
 * screens, retries after failed requests, and entering and sending a name after a ranking score.
 * Each test gets its own free port, and the server starts on it only when the test calls
 * serverUpWith, so until then every request fails.
 */
package com.torvolin.slithersnake;

import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.graphics.scenes.BSceneRankList;
import com.torvolin.slithersnake.graphics.scenes.BSceneTopScores;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static com.torvolin.slithersnake.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app against the stand-in score server, which each test starts on a port of its own. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScoresTest {

    /**
     * A recording GL whose list nothing reads; it only lets the game's frames run.
     */
    private final GL10 gl = gl(new ArrayList<>());
    private int port;
    private Process server;

    @Before
    public void pickPort() throws Exception {
        port = freePort();
    }

    @After
    public void stopServer() {
        // Only tests that started the server leave a process to stop.
        if (server != null)
            server.destroy();
    }

    private void serverUpWith(int entries, int lowest) throws Exception {
        // Entry i is named p followed by i and scores lowest + 10 * i, so 3 entries from 37 give
        // 37, 47 and 57, and the best is 57.
        server = startServer(port);
        for (int i = 0; i < entries; i++)
            assertEquals("succes", ask(port, "/sendBasisScore.php?name=p" + i + "&score=" + (lowest + 10 * i)));
    }

    private BView playToTheEnd() throws Exception {
        MainActivity activity = launch(port);
        draw(view());
        tap(view(), "Start");
        // Crashes the runner through hand-driven frames and then waits for the end-of-game
        // requests to finish.
        crash(surface(activity, gl), gl);
        awaitRequests();
        return view();
    }

    @Test
    public void menuShowsTheOnlineBestAndRetriesAfterAFailure() throws Exception {
        launch(port);
        BView view = view();
        draw(view);
        awaitRequests();
        Screen failed = draw(view);
        // With the server down, the text drawn after online is empty.
        assertEquals("", failed.texts.get(failed.texts.indexOf("online") + 1));

        serverUpWith(3, 37);
        // Tapping online sends the request again, and now it returns the best, 57.
        tap(view, "online");
        awaitRequests();
        Screen loaded = draw(view);
        assertEquals("57", loaded.texts.get(loaded.texts.indexOf("online") + 1));
    }

    @Test
    public void topScoresShowTheBestsAndTheRankLists() throws Exception {
        write("all.txt", "12");
        write("week.txt", "9>" + System.currentTimeMillis() / 1000);
        launch(port);
        BView view = view();
        draw(view);
        tap(view, "Top Scores");
        awaitRequests();
        assertTrue(view.getScene() instanceof BSceneTopScores);

        // 9 entries score 10 to 90, so p8 with 90 is the best both all-time and this week, which
        // is why each appears twice.
        serverUpWith(9, 10);
        tap(view, "online");
        awaitRequests();
        Screen bests = draw(view);
        assertEquals(2, bests.texts.stream().filter("p8"::equals).count());
        assertEquals(2, bests.texts.stream().filter("90"::equals).count());
        assertTrue(bests.shows("12"));
        assertTrue(bests.shows("9"));

        tap(view, "More", 0);
        awaitRequests();
        Screen all = draw(view);
        assertTrue(all.shows("All time"));
        // Ranks 1 to 7 hold p8 down to p2, and no rank 8 is shown.
        for (int rank = 1; rank <= 7; rank++)
            assertTrue(all.shows(rank + ". p" + (9 - rank)));
        assertFalse(all.shows("8. p1"));

        tap(view, "Back");
        awaitRequests();
        // The second More opens the weekly list.
        tap(view, "More", 1);
        awaitRequests();
        Screen week = draw(view);
        assertTrue(week.shows("Last 7 day"));
        assertTrue(week.shows("1. p8"));
        tap(view, "Back");
        assertTrue(view.getScene() instanceof BSceneTopScores);
    }

    @Test
    public void rankListRetriesAfterAFailure() throws Exception {
        launch(port);
        BView view = view();
        draw(view);
        tap(view, "Top Scores");
        tap(view, "More", 0);
        awaitRequests();
        assertTrue(view.getScene() instanceof BSceneRankList);
        // The first request failed, so the list has no entries yet.
        assertFalse(draw(view).shows("1. p0"));

        serverUpWith(1, 5);
        // A tap in the middle of the table asks for the list again.
        tap(view, BSizes.getTable().centerX(), BSizes.getTable().centerY());
        awaitRequests();
        assertTrue(draw(view).shows("1. p0"));
    }

    @Test
    public void aRankingScoreTakesANameAndSendsIt() throws Exception {
        // A server with no entries, so any finished game ranks and the name keyboard appears.
        serverUpWith(0, 0);
        BView view = playToTheEnd();

        Screen keyboard = draw(view);
        assertTrue(keyboard.shows("Shift") && keyboard.shows("Del") && keyboard.shows("Next"));
        for (char key : "zxcvbnm()=asdfghjkl:qwertyuiop1234567890".toCharArray())
            assertTrue(keyboard.shows(String.valueOf(key)));
        assertFalse(keyboard.shows("Restart"));

        // An empty name gets a toast instead of being sent.
        tap(view, "Next");
        assertEquals("3 character minimum", ShadowToast.getTextOfLatestToast());
        // Shift stays on for Z, E and D, Del removes D, and Shift goes off again; of the nine a's
        // only eight are kept, so the name stops at 10 characters, shown with a trailing
        // underscore.
        tap(view, "Shift");
        for (String key : new String[]{"Z", "E", "D"})
            tap(view, key);
        tap(view, "Del");
        tap(view, "Shift");
        for (int i = 0; i < 9; i++)
            tap(view, "a");
        assertTrue(draw(view).shows("ZEaaaaaaaa_"));

        tap(view, "Next");
        awaitRequests();
        assertTrue(draw(view).shows("Restart"));
        // The server's all-time reply lists the name and the game's final score, separated by .b.
        assertEquals("srBasisTopAll.b.ZEaaaaaaaa.b." + game().getScoreEnd(), ask(port, "/getBasisTopAll.php"));

        tap(view, "TO");
        tap(view, "Top Scores");
        tap(view, "More", 0);
        awaitRequests();
        assertTrue(draw(view).shows("1. ZEaaaaaaaa"));
    }

    @Test
    public void saveFailureRetriesAndAScoreThatDoesNotRankEndsPlainly() throws Exception {
        // No server is running, so saving the result fails.
        BView view = playToTheEnd();
        assertTrue(draw(view).shows("Couldn't save your result."));

        // Ten entries from 100 to 190 fill the list, so this game's score does not rank and no
        // keyboard follows the retry.
        serverUpWith(10, 100);
        float labelHeight = BSizes.getLabel().height() * 0.7f;
        // The point tapped for the retry is two scaled label heights above the screen centre.
        tap(view, BSizes.getScreen().centerX(), BSizes.getScreen().centerY() - labelHeight * 2);
        awaitRequests();
        Screen end = draw(view);
        assertFalse(end.shows("Couldn't save your result."));
        assertFalse(end.shows("Shift"));
        assertTrue(end.shows("Restart"));
    }
}
