/*
 * The player's block, which keeps a horizontal position in block units (x) on a fixed middle row
 * (y), along with matching pixel coordinates for drawing. setX turns a touch x in pixels into a
 * clamped block position. isCrashed tests the grid cells the block can overlap against the
 * scrolled row field. resizeCord recomputes pixel positions and redraws the block bitmap after a
 * size change. The tail is handled by a BRunnerTailControl created last, because it reads drawX.
 */
package com.torvolin.slithersnake.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torvolin.slithersnake.field.BRowControl;
import com.torvolin.slithersnake.graphics.BBlockBitmaps;
import com.torvolin.slithersnake.graphics.BSizes;

public class BRunner {
	
	private Bitmap bBlock;

	private float  drawX,  drawY;
	private float  x;
	private int  y;
	
	private  int  color;
	
	private BGame game;
	
	private BRunnerTailControl tailControl;
	
	public BRunner( BGame game ){
		
		this.game = game;
		
		// The colour is one of the three shades of palette group 1.
		color = BColor.getRandomGroupColor( 1 );
		
		// Starting column in block units; resizeCord converts it to pixels.
		x = 7.0f;
		
		// Must run before the tail control is created, because the tail's first slice reads drawX.
		this.resizeCord();
		
		tailControl = new BRunnerTailControl(this);
	}

	public void setX(float x) {
		
		// The input marks the block's middle, so half a block width is subtracted to get its left
		// edge.
		x -= BSizes.getBlock().width()/2;
		
		if ( x < BSizes.getTable().left ) x = BSizes.getTable().left;
		else {
			// The right limit uses the rounded-up block width, which matches the bitmap's pixel
			// size, so the block stays inside the table.
			float maxX = (float) ( BSizes.getTable().right - Math.ceil( BSizes.getBlock().width() ) );
			if ( x > maxX )
				x = maxX;
		}
		
		drawX = x;
		// Pixels to block units: with table left 20, block width 40 and a left edge at 180, x =
		// (180 - 20) / 40 = 4.0.
		this.x = ( x - BSizes.getTable().left ) / BSizes.getBlock().width();
	}

	public  boolean isCrashed() {
		
		// Row in the scrolled field under the runner: with shift 2.3 and y 7, fY = 8.3, so rows 8
		// and 9 are tested.
		float fY = game.getRowControl().getShift() + y - 1.0f;
		
		// The block can straddle two columns and two rows, so every floor and ceiling combination
		// must be empty, and any filled cell counts as a crash; on whole numbers floor and ceiling
		// coincide and fewer distinct cells are checked.
		if (
				game.getRowControl().isEmpty((int) x, (int) fY) &&
				game.getRowControl().isEmpty( (int) x, (int) Math.ceil(fY) ) &&
				game.getRowControl().isEmpty( (int) Math.ceil(x), (int) fY ) &&
				game.getRowControl().isEmpty( (int) Math.ceil(x), (int) Math.ceil(fY) )
		)
			return false;
		else
			return true;
	}

	public void resize() { resizeCord(); }

	private void resizeCord() {
		
		drawX = BSizes.getTable().left + x * BSizes.getBlock().width();
		// The runner always sits on the middle row, using integer division of LENGTH_Y.
		y = BSizes.LENGTH_Y/2;
		drawY = BSizes.getTable().top + y * BSizes.getBlock().height();
		
		// The runner's block in its own colour, drawn from the top left corner.
		bBlock = Bitmap.createBitmap( (int) Math.ceil( BSizes.getBlock().width() ), (int) Math.ceil( BSizes.getBlock().height() ), Bitmap.Config.ARGB_8888 );
		BBlockBitmaps.drawBlock( new Canvas(bBlock), color, 0, 0 );
	}
	
	public Bitmap generateLine(){
		
		int wide = (int) Math.ceil( BSizes.getBlock().width() );
		Bitmap bitmap = Bitmap.createBitmap( wide , 1 , Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// Shifting the block up by wide/2 copies its pixel row wide/2 into the one-pixel-high
		// strip, which is row 20 for a 40-pixel-wide block.
		canvas.drawBitmap(bBlock, 0, -wide/2, null);
		
		return bitmap;
	}

	public BRunnerTailControl getTailControl() {
		return tailControl;
	}

	public float getDrawX() {
		return drawX;
	}

	public float getDrawY() {
		return drawY;
	}

	public int getColor() {
		return color;
	}

	public BGame getGame() {
		return game;
	}

	public int getY() {
		return y;
	}

	public float getX() {
		return x;
	}

	public Bitmap getBitmap() {
		return bBlock;
	}
}
