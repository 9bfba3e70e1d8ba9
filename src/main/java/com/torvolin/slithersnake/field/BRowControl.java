/*
 * Keeps the visible rows as a queue filled to MAX_ROW_NUM from BHitmapControl and scrolls them by
 * fractional amounts, with a running total of free cells across the queue.
 */
package com.torvolin.slithersnake.field;

import android.util.Log;

import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.objects.BGame;

import java.util.LinkedList;

public class BRowControl {

    public static int MAX_ROW_NUM;

    private BHitmapControl hitmapControl;
    private LinkedList<BRow> rows;

    private BGame game;

    private float shift;

    private int emptyNum;

    public BRowControl(BGame game) {

        this.game = game;

        rows = new LinkedList<>();

        hitmapControl = new BHitmapControl(game);
        emptyNum = 0;

        upload();
    }

    private void upload() {
        while (rows.size() < MAX_ROW_NUM){
            BRow newRow = new BRow(game, hitmapControl.getFirst());
            emptyNum += newRow.getEmptyNum();
            rows.add(newRow);
        }
    }

    public void shift(float shift){
        Log.i("shift", "shift " + shift);
        this.shift += shift;

        // Every call, even one below a whole row, also feeds score, colour light, level and the
        // tail's shift.
        game.increaseScore(shift);
        game.increaseColorLight();
        game.increaseLevel();

        game.getRunner().getTailControl().increaseShift(shift);

        // Whole rows leave the front as the accumulated shift passes 1: 0.6 then 0.6 gives 1.2,
        // which drops one row and leaves 0.2.
        while (this.shift >= 1){
            this.shift--;
            removeRow();
        }

    }

    private void removeRow() {
        emptyNum -= rows.getFirst().getEmptyNum();
        rows.removeFirst();

        upload();
    }

    public float getShift(){
        return shift;
    }

    /**
     * i is the column and j the row index from the front.
     */
    public boolean isEmpty(int i, int j){
        return rows.get(j).isEmpty(i);
    }

    public BRow getRow(int i){
        return rows.get(i);
    }

    public int getEmptyNum() {
        return emptyNum;
    }

    public int getBlockNum() {
        return rows.size() * BSizes.LENGTH_X;
    }

    public int getLength() {
        return rows.size();
    }
}
