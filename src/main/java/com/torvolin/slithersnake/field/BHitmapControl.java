/*
 * Produces the queue of hit rows that define the free path, three rows per chunk. Each chunk's
 * centre is the last centre plus the last random offset. The chunk is cleared to a width, widened
 * by staircase cells toward its neighbours, and joined to earlier rows by opening one side of the
 * centre. The queue starts with LENGTH_Y free rows, ten chunks of width 5 and ten of width 4;
 * getFirst pops rows and adds width 3 or 2 chunks when fewer than six remain.
 */
package com.torvolin.slithersnake.field;

import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.objects.BGame;
import com.torvolin.slithersnake.objects.BRandom;

import java.util.LinkedList;

public class BHitmapControl {

    private BGame game;
    private LinkedList<BHitRow> rows;
    /**
     * Flips after every chunk except straight width-3 ones, where it picks which neighbour of
     * centre is blocked.
     */
    private boolean side;

    /*GenerationParams*/
    private int lapper;
    private int lastX;
    private int lastDif;

    public BHitmapControl(BGame game) {
        this.game = game;

        lastX = 7;
        lastDif = 0;
        lapper = 0;


        rows = new LinkedList<>();

        for (int i = 0; i < BSizes.LENGTH_Y; i++)
            rows.add(new BHitRow());

        /*Generation*/

        for (int i = 0; i < 10; i++) {
            addRows(5);
        }

        for (int i = 0; i < 10; i++) {
            addRows(4);
        }

    }

    public BHitRow getFirst() {

        BHitRow hitRow = rows.getFirst();
        rows.removeFirst();

        /*Upload*/
        if (rows.size() < 6) {

            // With getWideNext2() returning 2, lapper runs 0, 1, 2, giving chunk widths 3, 3, 2
            // before it resets.
            if (game.getWideNext2() <= lapper) {
                addRows(2);
                lapper = 0;
            } else {
                addRows(3);
                lapper++;
            }
        }

        return hitRow;

    }

    private void addRows(int number){

        int currentX = lastX + lastDif;
        int currentDif = generateNextDiff(currentX);

        boolean [][] hitmap = generateHitRows(currentX, number, currentDif, lastDif);

        rows.add(new BHitRow(hitmap[0], currentX));
        rows.add(new BHitRow(hitmap[1], currentX));
        rows.add(new BHitRow(hitmap[2], currentX));

        // The new middle row's free side picks which neighbour of centre opens in the new first
        // row and in the previous chunk's last two rows, each at its own centre, so the path joins
        // across chunks.
        boolean side = rows.get(rows.size() - 2).isClearLeft();
        rows.get(rows.size() - 3).clearSide(side);
        rows.get(rows.size() - 4).clearSide(side);
        rows.get(rows.size() - 5).clearSide(side);

        /*prepare for the next run*/
        lastDif = currentDif;
        lastX = currentX;

    }

    private int generateNextDiff(int nextX) {
        // The target column stays within three of nextX, clamped to 1..12; nextX 2 gives bounds 1
        // and 5, and the offset returned is the target minus 2.
        int min = nextX - 3;
        int max = nextX + 3;

        if (min < 1)
            min = 1;

        if (max > 12)
            max = 12;

        int nextRandom = BRandom.get(min, max);

        return (nextRandom - nextX);
    }

    private boolean[][] generateHitRows(int center, int wide, int dir, int lastDif) {
        //columns first

        boolean [][] result = new boolean[3][BSizes.LENGTH_X];

        // The local side shadows the field, hence this.side below. -sideNext points where the path
        // moves next (right when dir >= 0), and side points back to the previous centre (right
        // when lastDif < 0).
        int sideNext = (dir < 0) ? 1 : -1;
        int side = (lastDif < 0) ? 1 : -1;
        int wideHalf = wide / 2;


        //clear the middle
        for (int i = 0; i < 3; i++) {
            setTrue(result, center, i, wide);
        }

        int absDir = Math.abs(dir);
        int absLast = Math.abs(lastDif);

        switch (absDir) {

            case 1:
                setTrue(result, center, wide, 1, -sideNext, 1);
                setTrue(result, center, wide, 1, -sideNext, 2);
                break;

            case 2:
                setTrue(result, center, wide, 1, -sideNext, 1);
                setTrue(result, center, wide, 1, -sideNext, 2);
                setTrue(result, center, wide, 2, -sideNext, 2);
                break;

            case 3:
                setTrue(result, center, wide, 1, -sideNext, 1);
                setTrue(result, center, wide, 1, -sideNext, 2);
                setTrue(result, center, wide, 2, -sideNext, 2);
                setTrue(result, center, wide, 1, -sideNext, 0);
                setTrue(result, center, wide, 2, -sideNext, 1);
                setTrue(result, center, wide, 3, -sideNext, 2);
                break;
        }

        switch (absLast) {

            case 1:
                setTrue(result, center, wide, 1, side, 1);
                setTrue(result, center, wide, 1, side, 0);
                break;

            case 2:
                setTrue(result, center, wide, 1, side, 1);
                setTrue(result, center, wide, 1, side, 0);
                setTrue(result, center, wide, 2, side, 0);
                break;

            case 3:
                setTrue(result, center, wide, 1, side, 1);
                setTrue(result, center, wide, 1, side, 0);
                setTrue(result, center, wide, 2, side, 0);
                setTrue(result, center, wide, 1, side, 2);
                setTrue(result, center, wide, 2, side, 1);
                setTrue(result, center, wide, 3, side, 0);
                break;
        }

        if (absDir == 0 && absLast == 0 && wide == 3) {
            setFalse(result, center + ((this.side) ? 1 : -1), 1);
        } else {
            this.side = !this.side;
        }

        return result;
    }

    /**
     * Set in Row true all values of the span of width 'wide' around center
     */
    private void setTrue(boolean[][] result, int center, int column, int wide) {

        int min = center - wide / 2;
        // For centre 7, width 4 clears 5..8, width 5 clears 5..9 and width 3 clears 6..8; indices
        // outside the row are dropped by the catch.
        int max = center + (int) Math.ceil(wide / 2F) - 1;

        for (int i = min; i <= max; i++){
            try {
                result[column][i] = true;
            } catch (Exception ignored) {}
        }
    }

    /**
     * Set in Row true the value 'steps' cells beyond half of wide from center, in direction 'side'
     */
    private void setTrue(boolean[][] result, int center, int wide, int steps, int side, int column) {

        int sideWide = wide / 2;

        if (wide % 2 == 0 && side > 0){
            sideWide--;
        }

        // A step of 1 is the first cell past the span: centre 7 with width 4 gives 9 to the right
        // (sideWide lowered to 1) and 4 to the left.
        int index = center + (sideWide + steps) * side;

        try {
            result[column][index] = true;
        } catch (Exception ignored) {}
    }

    private void setFalse(boolean[][] result, int index, int column) {
        try {
            result[column][index] = false;
        } catch (Exception ignored) {}
    }
}
