/*
 * Keeps the runner's tail as a queue of BTailSlice segments, adding one per scroll step at the
 * runner's current x, with drawYLength as the summed height of all slices. Older slices are
 * dropped from the front once the rest still cover more than half the table height, and getList
 * walks from newest to oldest.
 */
package com.torvolin.slithersnake.objects;

import com.torvolin.slithersnake.graphics.BSizes;

import java.util.Iterator;
import java.util.LinkedList;

public class BRunnerTailControl {
	
	private float drawYLength;
	private LinkedList<BTailSlice>  slices;
	private BRunner  runner;
	private  boolean allow;
	
	public BRunnerTailControl( BRunner r ){
		
		runner = r;
		slices = new LinkedList<BTailSlice>();
		slices.add(
				new  BTailSlice(
				runner.getDrawX(), BSizes.getTable().height() / 2 ) );
		// The first slice is half the table tall, so the tail starts at its full length.
		drawYLength = slices.getFirst().getDrawYShift();
		
		allow = false;
	}
	
	public void increaseShift( float n ) {
		
		// Converts the scroll step from block units to pixels.
		n *= BSizes.getBlock().height();
		drawYLength += n;
		
		if ( slices.size() > 1 ){
		
			// When the last two slices start at the same x, the last one is moved halfway towards
			// the runner's current x.
			if ( slices.getLast().getDrawXLeft() == slices.get(slices.size() - 2).getDrawXLeft() )
				slices.getLast().correcting(runner.getDrawX());
		}
		
		slices.add( new BTailSlice( runner.getDrawX(), n ) );
		
		// Trims while the length without the oldest slice still exceeds half the table: with half
		// height 400, length 410 and an oldest slice of 5, 405 > 400, so that slice is removed.
		while( drawYLength - slices.getFirst().getDrawYShift() > BSizes.getTable().height() / 2 ){
			
			drawYLength -= slices.getFirst().getDrawYShift();
			slices.removeFirst();
		}
	}
	
	public Iterator<BTailSlice> getList(){
		
		return slices.descendingIterator();
	}
	
	public int getPartNum(){
		
		return slices.size();
	}
}
