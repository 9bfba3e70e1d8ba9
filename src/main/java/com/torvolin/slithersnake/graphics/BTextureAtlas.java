/*
 * Builds one square bitmap atlas of 7 by 7 cells and the texture rectangles (BUV) that point into
 * it. The constructor computes every rectangle first and then calls generateBitmap, which paints
 * the matching cells. Cells are filled row-major: one per block color, then the ten digit images.
 * Three cells near the bottom edge hold the snake head, the empty-block pattern and a second head
 * sprite. Every size comes from BSizes, so the rectangles and the bitmap only line up while BSizes
 * keeps the values it had when the atlas was built.
 */
package com.torvolin.slithersnake.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.scenes.BSceneUnits;
import com.torvolin.slithersnake.objects.BColor;

public class BTextureAtlas
{
	private Bitmap bitmap;
	private Context context;
	
	private BUV[] uvBlocks;
	private BUV[] uvNumbers;
	private BUV uvSnakeHead;
	private BUV uvSnakeHead2;
	private BUV uvSnakeTail;
	
	/**
	 * Cells per side; cell index i sits at row i / 7 and column i % 7, both in the UV loops and in
	 * generateBitmap.
	 */
	private static final int LENGTH_QUAD = 7;
	
	/**
	 * ARGB color that drawSnakeHead paints the head cell with.
	 */
	private int snakeColor;

	public BTextureAtlas(Context context, int snakeColor)
	{
		this.context = context;
		this.snakeColor = snakeColor;
		
		uvBlocks = new BUV[BColor.NUM];
		int a = 0;
		for(int i = 0; i < uvBlocks.length; i++)
		{
			// Example: index 9 gives row 1, column 2, so horizontal bounds 2/7 to 3/7 and vertical
			// bounds 1/7 to 2/7.
			int row = i / LENGTH_QUAD, column = i % LENGTH_QUAD;
			uvBlocks[a] = new BUV(((float) column) / LENGTH_QUAD, ((float) (column+1) / LENGTH_QUAD), ((float)row / LENGTH_QUAD), 
								((float)(row+1 )/ LENGTH_QUAD));
			a++;
		}		
		uvNumbers = new BUV[10];
		// The digits take the ten cells right after the color blocks; a carries on from
		// uvBlocks.length, so a - uvBlocks.length runs 0 to 9.
		for(int i = uvBlocks.length; i < uvBlocks.length + 10; i++)
		{
			int row = i / LENGTH_QUAD, column = i % LENGTH_QUAD;
			uvNumbers[a-uvBlocks.length] = new BUV(((float) column) / LENGTH_QUAD, 
												((float) (column+1)/ LENGTH_QUAD), 
												((float)row / LENGTH_QUAD), ((float)(row+1 )/ LENGTH_QUAD));
			a++;
		}
		
		// Atlas side before generateBitmap rounds it up to whole pixels; the special rectangles
		// below are fractions of it.
		float atlasSide = LENGTH_QUAD * (BSizes.getStrokeWidth()+BSizes.getBlock().width());
		
		// Last block width on both axes, the bottom-right corner that drawSnakeHead paints.
		uvSnakeHead = new BUV(1.0f - BSizes.getBlock().width()/atlasSide, 1.0f, 1.0f - BSizes.getBlock().width()/atlasSide, 1.0f);
		// Spans the third block width from the right, matching the left edge of canvas width minus
		// 3w in drawSnakeHead2.
		uvSnakeHead2= new BUV(1.0f - 3*BSizes.getBlock().width()/atlasSide, 1.0f - 2*BSizes.getBlock().width()/atlasSide, 1.0f - BSizes.getBlock().width()/atlasSide, 1.0f);
		// With k = width / atlasSide, both vertical bounds work out to 1 - k/2. The tail therefore
		// samples a single row through the middle of the head cell; for k = 0.1 that row is v =
		// 0.95.
		uvSnakeTail = new BUV(1.0f - BSizes.getBlock().width()/atlasSide, 1.0f, (1.0f- (1.0f - BSizes.getBlock().width()/atlasSide))/2 + 1.0f - BSizes.getBlock().width()/atlasSide, 1.0f - (1.0f- (1.0f - BSizes.getBlock().width()/atlasSide))/2);
		uvEmpty=new BUV(0.1f, 0.101f, 0.899f, 0.9f);
		// Centered horizontally and running from 1.5 to 0.5 block widths above the bottom, where
		// drawEmptyBlock places the pattern.
		uvEmptyBlock = new BUV((atlasSide/2 - BSizes.getBlock().width()/2)/atlasSide, (atlasSide/2 + BSizes.getBlock().width()/2)/atlasSide, (atlasSide-BSizes.getBlock().width()*1.5f)/atlasSide, (atlasSide-BSizes.getBlock().width()/2)/atlasSide);
		
		// Runs last, so BSizes and context must already be usable.
		generateBitmap();
	}
	
	public void generateBitmap()
	{	
		float size = BSizes.getStrokeWidth() + BSizes.getBlock().width();
		int bitmapSize = (int)Math.ceil(LENGTH_QUAD * size);
		bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		for(int i = 0; i < BColor.NUM; i++)
		{
			int row = i / LENGTH_QUAD, column = i % LENGTH_QUAD;
			// Offset by half a stroke so the outline drawn around each block stays inside its
			// cell.
			BBlockBitmaps.drawBlock(canvas, Color.parseColor(BColor.getColor(i)), column * size+BSizes.getStrokeWidth()/2, row* size+BSizes.getStrokeWidth()/2);
		}
		for(int i = BColor.NUM; i < BColor.NUM + 10; i++)
		{
			int row = i / LENGTH_QUAD, column = i % LENGTH_QUAD;
			
			Bitmap n = getNumber(i-BColor.NUM);
			// Digit images are scaled to the cell size truncated to int and drawn at the cell
			// corner without the stroke offset.
			canvas.drawBitmap(Bitmap.createScaledBitmap(n, (int)size, (int)size, false), column * size, row* size, null);			
		}
		// Drawn after the grid, positioned from the canvas edges instead of cell indices.
		drawSnakeHead(canvas);
		drawEmptyBlock(canvas);
		drawSnakeHead2(canvas);
	}
	
	
	private Bitmap getNumber(int i)
	{
		// Any i outside 0 to 9 leaves id at 0.
		int id = 0;
		switch(i)
		{
		case 0:id = R.drawable.n0;break;
		case 1:id = R.drawable.n1;break;
		case 2:id = R.drawable.n2;break;
		case 3:id = R.drawable.n3;break;
		case 4:id = R.drawable.n4;break;
		case 5:id = R.drawable.n5;break;
		case 6:id = R.drawable.n6;break;
		case 7:id = R.drawable.n7;break;
		case 8:id = R.drawable.n8;break;
		case 9:id = R.drawable.n9;break;
		}
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
	
	private void drawSnakeHead2(Canvas canvas)
	{
		float w = BSizes.getBlock().width();
		
		float left = canvas.getWidth() - w - w - w, top = canvas.getHeight() - w;
		Bitmap n = BitmapFactory.decodeResource(context.getResources(), R.drawable.snakehead);
		canvas.drawBitmap(Bitmap.createScaledBitmap(n, (int)Math.ceil(w), (int)Math.ceil(w), false), left, top, null);
	}
	private void drawSnakeHead(Canvas canvas)
	{
		float w = BSizes.getBlock().width();
		float left = canvas.getWidth() - w, top = canvas.getHeight() - w;
		float strokeWidth = BSizes.getStrokeWidth();
		
		// a one-pixel-high slice of the block, repeated down the whole cell
		Bitmap tmp= Bitmap.createBitmap( (int)Math.ceil(BSizes.getBlock().width()), 1, Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas=new Canvas(tmp);			
		// Drawing the block at minus half its height puts its middle row inside the one-pixel
		// bitmap; the loop then stacks that row ceil(w) times.
		BBlockBitmaps.drawBlock(tmpCanvas, snakeColor, 0, -BSizes.getBlock().height()/2);
		for(int i = 0; i< Math.ceil(w); i++)
		{
			canvas.drawBitmap(tmp, left, top + i, null);
		}
		
		// A new Paint fills opaque black; bars 0.75 stroke wide go on the left, top and right of
		// the head cell, and the bottom stays open.
		canvas.drawRect(left, top, left + strokeWidth * 0.75f, canvas.getHeight(), new Paint());
		canvas.drawRect(left, top, canvas.getWidth(), top +  strokeWidth * 0.75f, new Paint());
		canvas.drawRect(canvas.getWidth() - strokeWidth * 0.75f, top, canvas.getWidth(), canvas.getHeight(), new Paint());
		
	}

	private void drawEmptyBlock(Canvas canvas){
		float w = BSizes.getBlock().width();
		float left = canvas.getWidth()/2.0f - w/2, top = canvas.getHeight() - 1.5f*w;
		canvas.drawBitmap(BSceneUnits.getPattern(), left,top, BSceneUnits.getPaintPattern());
		
		float st = BSizes.getLineWidth();
		
		// A line of line width runs from the pattern's left edge to the right edge of the canvas
		// along its top.
		canvas.drawRect(left, top, canvas.getWidth(), top+st, BSceneUnits.getPaintLineA());
	}
	//getters	
	public BUV getUvSnakeTail(){
		return uvSnakeTail;
	}
	public BUV getUvSnakeHead(){
		return uvSnakeHead;
	}
	public BUV getUvSnakeHead2(){
		return uvSnakeHead2;
	}
	public BUV[] getUvNumbers(){
		return uvNumbers;
	}
	public BUV[] getUvBlocks() {
		return uvBlocks;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
	private BUV uvEmpty;
	public BUV getUvEmpty(){
		return uvEmpty;
	}
	
	private BUV uvEmptyBlock;
	public BUV getUvEmptyBlock(){
		return uvEmptyBlock;
	}
}
