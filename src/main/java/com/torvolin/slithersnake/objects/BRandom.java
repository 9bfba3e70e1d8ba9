package com.torvolin.slithersnake.objects;

import java.util.Random;

public class BRandom {
	
	private static final Random random = new Random();
	
	/**
	 * A uniform random int from min to max, both ends included: get(0, 2) gives 0, 1 or 2.
	 */
	public static int get( int min, int max ) {
		
		return min + random.nextInt( max - min + 1 );
	}
}
