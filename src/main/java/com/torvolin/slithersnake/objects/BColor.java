/*
 * Holds a fixed palette of seven colour groups with three hex shades each, and hands out either
 * parsed colours or integer ids in the form id = group * 3 + shade. getRndColors picks a random
 * number of distinct groups through a shuffled index array and returns all three ids of each
 * group. getColor maps an id back to its hex string, and getEmptyColor builds an HSV colour whose
 * brightness falls as colorLight rises.
 */
package com.torvolin.slithersnake.objects;

import android.graphics.Color;

import java.util.Arrays;
import java.util.Collections;

public class BColor {

	private static final String[][] colors = {
		{"#ff6a3f", "#ff5338", "#ed3218"},
		{"#6cb738", "#598f09", "#82b122"},
		{"#f95766", "#f43849", "#d63445"},
		{"#fff19b", "#ffeb73", "#f4dc41"},
		{"#1ca5c9", "#17b7e0", "#60c6e0"},
		{"#d78656", "#d7773e", "#c1622a"},
		{"#f863f8", "#db3fdb", "#ff91ff"}
	};
	
	/**
	 * Total shade count, 7 × 3 = 21, which assumes every row has as many entries as the first.
	 */
	public static final int NUM = colors.length * colors[0].length;
	
	public static int getRandomGroupColor( int group ){
		
		return Color.parseColor( colors[group][BRandom.get(0, 2)] );
	}
	
	public static Integer[]  getRndColors( int maxGroups ){
		
		int  groups;
		groups = BRandom.get(1, maxGroups );
		Integer[] colors = new Integer[ groups * 3 ];
		// Passing length - 1 yields an array of length 7 holding 0 to 6 in random order, so the
		// chosen groups never repeat.
		Integer[] groupId = getShuffleInt(BColor.colors.length - 1);
		
		for ( int i = 0; i < groups; i++  ){
			for ( int j = 0; j < 3; j++ ){
				
				// Example: groupId[0] = 4 gives ids 12, 13 and 14, which getColor maps back to row
				// 4, columns 0 to 2.
				colors[i * 3 + j] = groupId[i] * 3 + j;
			}
		}
		
		return colors;
	}

	public static String getColor(int id) {
		
		// Inverse of the id scheme: id 13 gives row 13/3 = 4 and column 13%3 = 1.
		return BColor.colors[id/3][id%3];
	}
	
	private static Integer[] getShuffleInt(int length) {
		
	    Integer[] idArray = new Integer[length + 1];
	    for (int i = 0; i < idArray.length; i++)
	    	idArray[i] = i;
	    
	    // Arrays.asList is backed by idArray, so shuffling the list shuffles the array itself.
	    Collections.shuffle(Arrays.asList(idArray));
	    
	    return idArray;
	}
	
	public static int getEmptyColor( int colorId, float colorLight ){
		
		float[] hsvColor = new float[3];
		// The id is used directly as the hue in degrees.
		hsvColor[0] = colorId;
		// Value drops by 0.025 per colorLight unit on top of a random offset; colorLight 4 with
		// offset 0 gives (90 - 10) / 100 = 0.80.
		hsvColor[2] = (float) ( ( 90 + BRandom.get(0, 7) - colorLight * 2.5 ) / 100 ) ;
		// Saturation is derived from the value: for value 0.80 and colorLight 4 it is 1 - (0.80 /
		// 9 * 6 + 0.04) ≈ 0.427.
		hsvColor[1] = 1 - ( hsvColor[2] / 9 * 6 + colorLight / 100 );
		
		return Color.HSVToColor(hsvColor);
	}

	public static String[][] getArray() {
		
		// Returns the palette array itself, so changes made by a caller affect every later lookup.
		return colors;
	}
}
