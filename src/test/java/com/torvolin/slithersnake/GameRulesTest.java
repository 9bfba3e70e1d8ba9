/*
 * Checks the game's core rules on a live game: corridor generation, row shifting and scoring,
 * level and colour steps, runner clamping and collision, score digits in the GL buffers, and local
 * records. Each test starts from a fresh launch and a tap on Start, and then calls the game's
 * objects directly instead of playing frames.
 */
package com.torvolin.slithersnake;

import android.content.Context;

import com.torvolin.slithersnake.field.BHitRow;
import com.torvolin.slithersnake.field.BHitmapControl;
import com.torvolin.slithersnake.field.BRow;
import com.torvolin.slithersnake.field.BRowControl;
import com.torvolin.slithersnake.graphics.BOpenGLControl;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BTextureAtlas;
import com.torvolin.slithersnake.graphics.BUV;
import com.torvolin.slithersnake.objects.BGame;
import com.torvolin.slithersnake.objects.BLocalData;
import com.torvolin.slithersnake.objects.BRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.torvolin.slithersnake.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules that play rests on, on a game started from the menu and not yet drawn. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BGame game;
    private BRowControl rows;

    /**
     * The port has nothing listening, so online requests fail without affecting play; the first
     * draw shows the loading screen, and the draw inside tap finds Start on the menu.
     */
    @Before
    public void startAGame() throws Exception {
        launch(freePort());
        draw(view());
        tap(view(), "Start");
        game = game();
        rows = game.getRowControl();
    }

    @Test
    public void corridorKeepsAPassablePathRowToRow() {
        // 20 fresh corridors of 500 rows each, so a rare random layout is likely to turn up.
        for (int run = 0; run < 20; run++) {
            BHitmapControl corridor = new BHitmapControl(game);
            boolean[] last = corridor.getFirst().getRow();
            for (int i = 0; i < 500; i++) {
                boolean[] next = corridor.getFirst().getRow();
                boolean passable = false;
                for (int x = 0; x < BSizes.LENGTH_X; x++)
                    passable |= last[x] == BHitRow.EMPTY_VALUE && next[x] == BHitRow.EMPTY_VALUE;
                assertTrue("rows " + Arrays.toString(last) + " and " + Arrays.toString(next), passable);
                last = next;
            }
        }
    }

    @Test
    public void shiftDropsWholeRowsAndKeepsTheFraction() {
        BRow third = rows.getRow(2);
        // 2.25 rows: rows 0 and 1 are dropped, old row 2 becomes row 0 and 0.25 is left as the
        // shift; the score is 2.25 / 20 = 0.1125.
        rows.shift(2.25f);
        assertSame(third, rows.getRow(0));
        assertEquals(0.25f, rows.getShift(), 1e-5f);
        // Dropped rows are replaced, so the row count stays at its maximum and the cached empty
        // count must equal the sum over the rows.
        assertEquals(BRowControl.MAX_ROW_NUM, rows.getLength());
        int empty = 0;
        for (int i = 0; i < rows.getLength(); i++)
            empty += rows.getRow(i).getEmptyNum();
        assertEquals(empty, rows.getEmptyNum());
        assertEquals(2.25f / 20, game.getScore(), 1e-5f);
    }

    @Test
    public void levelAndColoursRiseWithTheScore() {
        // At 1/20 point per row, 300 rows give a score of 15, with a gap width of 5 and base light
        // 1; the further 400 bring it to 35, where the width falls to 4 and the colours brighten.
        rows.shift(300);
        assertEquals(5, game.getWideNext2());
        assertEquals(1f, game.getColorLight(), 0f);
        rows.shift(400);
        assertEquals(4, game.getWideNext2());
        assertTrue(game.getColorLight() > 1f);
    }

    @Test
    public void runnerStaysOnTheTableAndChecksTheFourCellsItCovers() {
        BRunner runner = game.getRunner();
        float block = BSizes.getBlock().width();
        // A far-left pixel clamps to column 0, drawn at the table's left edge.
        runner.setX(-500);
        assertEquals(0f, runner.getX(), 0f);
        assertEquals(BSizes.getTable().left, runner.getDrawX(), 0f);
        // A far-right pixel clamps so the snake's rounded-up block width still fits, leaving a
        // fractional column between 12 and 13.
        runner.setX(10000);
        assertEquals(BSizes.getTable().right - (float) Math.ceil(block), runner.getDrawX(), 1e-3f);
        assertTrue(runner.getX() > 12 && runner.getX() < 13);

        // The first corridor row, columns 0 to 3 blocked, comes next to the runner's row.
        rows.shift(BSizes.LENGTH_Y - runner.getY());
        runner.setX(BSizes.getTable().left + 2 * block);
        assertFalse(runner.isCrashed());
        // Half a row more makes the blocked row overlap the cells the runner covers, so it crashes
        // at column 2 and not at column 8.
        rows.shift(0.5f);
        assertTrue(runner.isCrashed());
        runner.setX(BSizes.getTable().left + 8 * block);
        assertFalse(runner.isCrashed());
    }

    @Test
    public void scoreDigitsFillFromTheLeftAndEmptyAtTheEnd() {
        BRunner runner = game.getRunner();
        // A separate control built on the running game's rows and runner, so its buffers can be
        // filled without a GL thread.
        BOpenGLControl control = new BOpenGLControl(context, rows, runner, runner.getTailControl());
        BTextureAtlas atlas = new BTextureAtlas(context, runner.getColor());
        BUV[] n = atlas.getUvNumbers();
        BUV e = atlas.getUvEmpty();

        // 42 fills slots 0 and 1 with 4 and 2 and leaves slot 2 empty; 1234 shows only its first
        // three digits; after game over every slot is empty whatever the score.
        assertScore(control, 42, n[4], n[2], e);
        assertScore(control, 7, n[7], e, e);
        assertScore(control, 1234, n[1], n[2], n[3]);
        game.gameover();
        assertScore(control, 42, e, e, e);
    }

    private static void assertScore(BOpenGLControl control, int score, BUV... slots) {
        control.uploadBuffers(score);
        float[] uvs = control.getUvs();
        // The score's three quads are the last ones, with 8 UV floats each, so slot i starts at
        // (quadNum - 3) * 8 + 8 * i.
        int first = (control.getQuadNum() - 3) * 8;
        for (int i = 0; i < 3; i++) {
            BUV uv = slots[i];
            // Same corner order as the UV helpers write: left-top, left-bottom, right-bottom,
            // right-top.
            float[] expected = {uv.getLeft(), uv.getTop(), uv.getLeft(), uv.getBottom(), uv.getRight(), uv.getBottom(), uv.getRight(), uv.getTop()};
            assertArrayEquals("slot " + i + " of " + score, expected, Arrays.copyOfRange(uvs, first + 8 * i, first + 8 * i + 8), 0f);
        }
    }

    @Test
    public void recordsAreKeptUntilBeatenAndTheWeekExpires() throws Exception {
        // A lower score after a higher one replaces neither record.
        BLocalData.sendScore(30, context);
        BLocalData.sendScore(20, context);
        assertEquals(30, BLocalData.getAllRecord(context));
        assertEquals(30, BLocalData.getWeekRecord(context));

        // The week file holds score>seconds; a stamp 8 days old is expired, so the check resets
        // the week record and the next score starts it afresh, while the all-time record stays.
        write("week.txt", "30>" + (System.currentTimeMillis() / 1000 - 8 * 24 * 3600));
        BLocalData.checkWeekRecord(context);
        assertEquals(0, BLocalData.getWeekRecord(context));
        BLocalData.sendScore(10, context);
        assertEquals(10, BLocalData.getWeekRecord(context));
        assertEquals(30, BLocalData.getAllRecord(context));

        // A negative value and a non-number in the all-time file both read as 0.
        write("all.txt", "-4");
        assertEquals(0, BLocalData.getAllRecord(context));
        write("all.txt", "x");
        assertEquals(0, BLocalData.getAllRecord(context));
    }
}
