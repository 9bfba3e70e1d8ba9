/*
 * Holds one row of the field as a boolean per column, where true (EMPTY_VALUE) marks a free cell,
 * plus the column the free path is centred on. The side helpers read and open the cells next to
 * that centre.
 */
package com.torvolin.slithersnake.field;

import com.torvolin.slithersnake.graphics.BSizes;

public class BHitRow {
    private boolean[] hits;
    private int center;
    public final static boolean EMPTY_VALUE = true;

    public BHitRow(boolean[] hits, int center){
        this.hits = hits;
        this.center = center;
    }

    public BHitRow() {
        hits = new boolean[BSizes.LENGTH_X];
        center = 3;
        for (int i = 0; i < hits.length; i++){
            hits[i] = EMPTY_VALUE;
        }
    }

    public void setEmpty(int i) {
        hits[i] = EMPTY_VALUE;
    }

    public boolean[] getRow(){
        return hits;
    }

    public boolean isClearLeft() {
        return hits[center - 1];
    }

    public void clearSide(boolean left) {
        if (left) {
            hits[center - 1] = EMPTY_VALUE;
        } else {
            hits[center + 1] = EMPTY_VALUE;
        }
    }
}
