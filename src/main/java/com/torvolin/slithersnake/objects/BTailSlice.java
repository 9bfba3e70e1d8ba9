/*
 * One vertical piece of the runner's tail, with left and right pixel edges one block width apart
 * and a pixel height of drawYShift.
 */
package com.torvolin.slithersnake.objects;

import com.torvolin.slithersnake.graphics.BSizes;

public class BTailSlice {
	
	private float drawXLeft, drawXRight, drawYShift;
	
	public BTailSlice(float x, float y){
		
		drawXLeft = x;
		drawXRight = x + BSizes.getBlock().width();
		drawYShift = y;
	}

	public float getDrawXLeft() {
		
		return drawXLeft;
	}

	public float getDrawXRight() {
		
		return drawXRight;
	}

	public float getDrawYShift() {
		
		return drawYShift;
	}
	
	public  void correcting( float x ) {
		
		// Moves the slice halfway to x and keeps its width: left 100 with x 140 gives 120, and the
		// right edge becomes 120 plus one block width.
		drawXLeft = (x + drawXLeft)/2;
		drawXRight = drawXLeft + BSizes.getBlock().width();
	}
	
}
