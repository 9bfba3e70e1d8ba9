/*
 * Turns one hit row into drawable cells. Free cells get a shade from the game's current hue and
 * light, and blocked ones get a random colour from the game's colour dump. It also counts free
 * cells and records the first free column, or -1 when there is none.
 */
package com.torvolin.slithersnake.field;

import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.objects.BColor;
import com.torvolin.slithersnake.objects.BGame;

public class BRow {
    private boolean[] hits;
    private int emptyNum;
    private int firstEmpty;

    private int colors[];

    private int firstBlock;
    private int secondBlock;

    public BRow(BGame game, BHitRow hitRow) {

        emptyNum = 0;
        firstEmpty = -1;

        // Shares the hit row's array rather than copying it.
        hits = hitRow.getRow();

        colors = new int[BSizes.LENGTH_X];

        // A fresh hue is generated for every row.
        game.generateHue();

        for (int i = 0; i < colors.length; i++) {

            if (hits[i]){
                if (firstEmpty == -1)
                    firstEmpty = i;

                emptyNum++;
                colors[i] = BColor.getEmptyColor(game.getHue(), game.getColorLight());
            }
            else {
                colors[i] = game.getColorDump().getRndColor();
            }

        }
    }

    public boolean isEmpty(int x) {
        return hits[x];
    }

    public int[] getColorRow(int color) {
        return colors;
    }

    public int getColor(int x) {
        return colors[x];
    }

    public int getEmptyNum(){
        return emptyNum;
    }

    public int getFirstEmpty(){
        return firstEmpty;
    }
}
