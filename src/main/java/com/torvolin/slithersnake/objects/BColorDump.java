/*
 * Maintains the active set of colour ids in colors and swaps it over time. cycle, called
 * repeatedly, moves one id from colorsAdd into colors and removes one id listed in colorsExtract,
 * at most once every timeLimit ms. When both pending lists are empty and timeLimitAdd ms have
 * passed, addColors queues the whole current set for removal and a fresh random set for addition.
 */
package com.torvolin.slithersnake.objects;

import java.util.Arrays;
import java.util.LinkedList;

public class BColorDump {
	
	private static int maxColorGroup = 2;
	/**
	 * Starts at 0, so the first cycle call passes both time checks.
	 */
	private long time;
	private int timeLimit = 3000;
	private int timeLimitAdd = 4000;
	
	private boolean colorNum = true;
	
	private LinkedList<Integer> colors;
	private LinkedList<Integer> colorsAdd;
	private LinkedList<Integer> colorsExtract;
	
	public  BColorDump(){
		
		colors =  new LinkedList<Integer>();
		colorsExtract =  new LinkedList<Integer>();
		colorsAdd =  new LinkedList<Integer>();
		
		colors.addAll(Arrays.asList( BColor.getRndColors( 3 ) ));
		// Every starting id is queued for removal, so the initial set is gradually replaced by the
		// ids from colorsAdd.
		colorsExtract.addAll(colors);
		colorsAdd.addAll(Arrays.asList( BColor.getRndColors( 2 ) ));
	}

	public int  getRndColor() {
		
		// Picks only from the current set, so ids still waiting in colorsAdd are not returned.
		return colors.get( BRandom.get(0, colors.size() - 1) );
	}

	public void cycle() {
		
		long nowTime = System.currentTimeMillis();
		
		if ( nowTime - time > timeLimit ) {
			
			if ( colorsAdd.isEmpty() && colorsExtract.isEmpty() ){
				
				if ( nowTime - time > timeLimitAdd ){
					addColors();
					time = nowTime;
				}
			}else{
				
				Integer color;
				
				if (  !colorsAdd.isEmpty() ){
					color = colorsAdd.get( BRandom.get( 0, colorsAdd.size() - 1 ) );
					// remove(Object) on an Integer drops the first element equal to that value,
					// not the element at that index.
					colors.add( color ); colorsAdd.remove(color);
				}
				
				if (  !colorsExtract.isEmpty() ){
					color = colorsExtract.get( BRandom.get( 0, colorsExtract.size() - 1 ) );
					// Removal by value takes out one occurrence, so an id present twice in colors
					// keeps one copy.
					colors.remove(color); colorsExtract.remove(color);
				}
				
				time = nowTime;
			}
		}
	}

	private void addColors() {
		
		colorsExtract.addAll(colors);
		colorsAdd.addAll(Arrays.asList( BColor.getRndColors( BColor.getArray().length - 1 ) ));
		colorNum = !colorNum;
	}

	/**
	 * LinkedList.getFirst throws NoSuchElementException when the set is empty.
	 */
	public int getFirstColor() {
		return colors.getFirst();
	}

}
