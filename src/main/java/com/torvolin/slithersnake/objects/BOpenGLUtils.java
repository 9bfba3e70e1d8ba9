/*
 * Static helpers that fill flat float arrays for OpenGL quads, starting at an offset the caller
 * gives. addVertex writes one x, y, z triple with z = 0, addColorForQuad writes one opaque RGBA
 * colour for four vertices, and the addUv methods write eight texture coordinates taken from a BUV
 * rectangle. The caller owns the offsets and must leave room in the arrays. All UV helpers share
 * one corner order, so they line up with vertices laid out in that order.
 */
package com.torvolin.slithersnake.objects;

import com.torvolin.slithersnake.graphics.BUV;

public class BOpenGLUtils {
	
	/**
	 * Writes vertex[i] to vertex[i + 2]; the caller advances i by 3 per vertex.
	 */
	public static void addVertex( float[] vertex, int i, float x, float y ) {
		
		vertex[i] = x;
		vertex[++i] = y;
		vertex[++i] = 0.0f;
	}
	
	public static void addColorForQuad( float[] color, int i, float  r, float  g, float  b ) {
		
		// four vertices, RGBA each
		i--;
		// Because i was moved back by one and each write pre-increments, the 16 writes land in
		// color[i] to color[i + 15] of the i passed in, so i = 32 fills 32 to 47.
		for( int k = 0; k < 4; k++ ) {
			
			color[++i] = r;
			color[++i] = g;
			color[++i] = b;
			color[++i] = 1.0f;
		}
	}
	
	public static void addUvForEmptyQuad( float[] quadUV, int i, BUV emptyQuad ) {
		
		float x1 = emptyQuad.getLeft();
		float x2 = emptyQuad.getRight();
		
		float y1 = emptyQuad.getTop();
		float y2 = emptyQuad.getBottom();
		
		// Corner order is left-top, left-bottom, right-bottom, right-top, filling eight floats
		// from quadUV[i].
		quadUV[i] = x1;
		quadUV[++i] = y1;
		quadUV[++i] = x1;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y1;
	}

	public static void addUvForBlockQuad( float[] quadUV, int i, int index, BUV[] uv) {
		
		// index selects the rectangle in uv and must be within the array's bounds.
		float x1 = uv[index].getLeft();
		float x2 = uv[index].getRight();
		
		float y1 = uv[index].getTop();
		float y2 = uv[index].getBottom();
		
		quadUV[i] = x1;
		quadUV[++i] = y1;
		quadUV[++i] = x1;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y1;
	}
	
	public static void addUvForSnakeHead( float[] quadUV, int i, BUV uv) {
		
		// Same layout as addUvForEmptyQuad, taking the rectangle directly.
		float x1 = uv.getLeft();
		float x2 = uv.getRight();
		
		float y1 = uv.getTop();
		float y2 = uv.getBottom();
		
		quadUV[i] = x1;
		quadUV[++i] = y1;
		quadUV[++i] = x1;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y1;
	}
	
	public static void addUvForSnakeTail( float[] quadUV, int i, BUV uv) {
		
		// Same layout as addUvForSnakeHead.
		float x1 = uv.getLeft();
		float x2 = uv.getRight();
		
		float y1 = uv.getTop();
		float y2 = uv.getBottom();
		
		quadUV[i] = x1;
		quadUV[++i] = y1;
		quadUV[++i] = x1;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y1;
	}
	
	public static void addUvForScore( float[] quadUV, int i, char c, BUV[] numbers, BUV  dots ) {
		
		// non-digit characters use the given fallback UV
		BUV uv  = dots;
		
		// numbers must hold at least ten entries indexed by digit value, so '7' takes numbers[7].
		switch ( c ) {
		
			case  '0': uv = numbers[0]; break;	case  '1': uv = numbers[1]; break;	case  '2': uv = numbers[2]; break;
			case  '3': uv = numbers[3]; break;	case  '4': uv = numbers[4]; break;	case  '5': uv = numbers[5]; break;
			case  '6': uv = numbers[6]; break;	case  '7': uv = numbers[7]; break;	case  '8': uv = numbers[8]; break;
			case  '9': uv = numbers[9]; break;
		}  	
				
		float x1 = uv.getLeft();
		float x2 = uv.getRight();
		
		float y1 = uv.getTop();
		float y2 = uv.getBottom();
		
		// Same corner order as the other UV helpers, so each character's quad lines up with its
		// vertices.
		quadUV[i] = x1;
		quadUV[++i] = y1;
		quadUV[++i] = x1;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y2;
		quadUV[++i] = x2;
		quadUV[++i] = y1;
	}
}
