/*
 * Abstract base for game screens: subclasses implement draw and touch and build on the helpers
 * here. The drawing helpers paint rounded buttons, labels and keys centered on given points and
 * return their rectangles, which touch code passes to isClicked for hit tests. The frame paint and
 * path are static, shared by all scenes, and rebuilt in resize. The background grid fills the
 * table with blocks, but the middle columns show a block only where hitMap is set.
 */
package com.torvolin.slithersnake.graphics.scenes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.torvolin.slithersnake.R;
import com.torvolin.slithersnake.graphics.BBlockBitmaps;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;

public abstract class BScene
{
	/**
	 * Parent graphics view;
	 */
	private BView graphics;

	/**
	 * One flag per middle column and row; its first index is the table column minus hitMapSlide.
	 */
	private boolean[][] hitMap;
	/**
	 * Block columns on each side that lie outside hitMap.
	 */
	private int hitMapSlide;
	public BScene(BView graphics)
	{
		this.graphics = graphics;
		// -1 marks no pending touch, so isClicked ignores an up event until a down arrives.
		lastEventX=-1;//setUntouched
		
		// Static, so only the first scene creates it and later scenes share it.
		if(pFrame==null)
		{
			pFrame=new Paint();
			pFrame.setColor(BSceneUnits.getColorFrame());
		}
		setHitMap();
	}
	private static Path pathFrame;
	private static Paint pFrame;
	
	public void resize()
	{
		setHitMap();
		
		pFrame.setStrokeWidth(BSizes.getMargin());
		// Lines sit half a margin inside the canvas rectangle, so a stroke a full margin wide ends
		// flush with its edges.
		float sw=BSizes.getMargin()/2;
		Rect r=BSizes.getCanvas();
		pathFrame=new Path();
		pathFrame.moveTo(r.left, r.top+sw);
		pathFrame.lineTo(r.right, r.top+sw);
		pathFrame.moveTo(r.right-sw, r.top);
		pathFrame.lineTo(r.right-sw, r.bottom);
		pathFrame.moveTo(r.right, r.bottom-sw);
		pathFrame.lineTo(r.left, r.bottom-sw);
		pathFrame.moveTo(r.left+sw, r.bottom);
		pathFrame.lineTo(r.left+sw, r.top);

		
	}
	
	public  BView      getGraphics()
	{
		return this.graphics;
	}
	
	/**
	 * Fills the four bands between the table and the screen edges.
	 */
	protected void drawFrame(Canvas canvas){
		canvas.drawRect(0, 0, BSizes.getTable().left, BSizes.getScreen().bottom, pFrame);
		canvas.drawRect(BSizes.getTable().right, 0, BSizes.getScreen().right, BSizes.getScreen().bottom, pFrame);
		canvas.drawRect(0, 0, BSizes.getScreen().right, BSizes.getTable().top, pFrame);
		canvas.drawRect(0, BSizes.getTable().bottom, BSizes.getScreen().right, BSizes.getScreen().bottom, pFrame);
	}
	
	protected void drawClearBG(Canvas canvas){
		float hsv[]={57, 0.22f, 0.94f};
		Paint paint=new Paint();
		paint.setColor(Color.HSVToColor(hsv));
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
	}
	public RectF drawRefreshableLabel(Canvas canvas, float top, String left, String right, int t)
	{
		// t 0 shows the refresh icon and t 1 a loading text; any other t keeps the caller's
		// strings.
		if(t==0){
			right="";
			left="online";
		}
		if(t==1){
			right="...load";
			left="online";
		}
		RectF r=drawLabel(canvas, top, left,right);
		if(t==0){
			int s=(int)BSizes.getLabel().height();
			Bitmap n = BitmapFactory.decodeResource(getGraphics().getContext().getResources(), R.drawable.refresh);
			// Square icon of label height, right-aligned inside the label; top is the label's
			// vertical center, so top - s/2 centers it.
			canvas.drawBitmap(Bitmap.createScaledBitmap(n, s, s, true), BSizes.getTable().centerX()+BSizes.getLabel().width()/2-s,top-s/2,null);
		}
		return r;
	}
	public RectF drawLabel(Canvas canvas, float top, String left, String right)
	{		
		// top is the label's center y, as drawButtonBG centers on it.
		RectF r=drawButtonBG(canvas, BSizes.getTable().centerX(), top, BSizes.getLabel().width(), BSizes.getLabel().height(),BSceneUnits.BUTTON_COLOR_LIGHT);
		Paint p=new Paint();
		p.setColor(Color.WHITE);
		p.setTypeface(BSceneUnits.getFont());
		p.setTextSize(r.height()/2);
		p.setTextAlign(Align.LEFT);
		// The baseline is a third of the text size below center to center the glyphs by eye; each
		// text is inset by a twentieth of the width.
		canvas.drawText(left, r.left+r.width()/20, r.centerY()+p.getTextSize()*0.33f, p);
		p.setTextAlign(Align.RIGHT);
		canvas.drawText(right, r.right-r.width()/20, r.centerY()+p.getTextSize()*0.33f, p);
		return r;
	}
	public RectF drawLabel(Canvas canvas, float top, String left)
	{		
		RectF r=drawButtonBG(canvas, BSizes.getTable().centerX(), top, BSizes.getLabel().width(), BSizes.getLabel().height()*0.7f,BSceneUnits.BUTTON_COLOR_LIGHT);
		Paint p=new Paint();
		p.setColor(Color.WHITE);
		p.setTypeface(BSceneUnits.getFont());
		p.setTextSize(r.height()/2);
		p.setTextAlign(Align.CENTER);
		canvas.drawText(left, r.centerX(), r.centerY()+p.getTextSize()*0.33f, p);
		return r;
	}
	public RectF drawLabelDark(Canvas canvas, float top, String left)
	{		
		RectF r=drawButtonBG(canvas, BSizes.getTable().centerX(), top, BSizes.getLabel().width()*0.7f, BSizes.getLabel().height()*0.7f,BSceneUnits.BUTTON_COLOR_DARK);
		Paint p=new Paint();
		p.setColor(Color.WHITE);
		p.setTypeface(BSceneUnits.getFont());
		p.setTextSize(r.height()/2);
		p.setTextAlign(Align.CENTER);
		canvas.drawText(left, r.centerX(), r.centerY()+p.getTextSize()*0.33f, p);
		return r;
	}
	public RectF drawButton(Canvas canvas, float y, int color, String label)
	{		
		RectF r=drawButtonBG(canvas, BSizes.getTable().centerX(), y, BSizes.getButton().width(), BSizes.getButton().height(),color);
		
		Paint p=new Paint();
		p.setColor(Color.WHITE);
		p.setTypeface(BSceneUnits.getFont());
		p.setTextSize(BSizes.getButton().height()/2);
		p.setTextAlign(Align.CENTER);
		canvas.drawText(label, BSizes.getTable().centerX(), y+p.getTextSize()*0.33f, p);
		
		return r;
	}
	
	public RectF drawButtonBG(Canvas canvas, float x, float y, float w, float h, int color)
	{
		RectF r=getButton(x,y,w,h);
		Paint p=new Paint();
		p.setColor(color);
		// Fill first, then a black outline half a stroke wide on the same rounded rectangle.
		canvas.drawRoundRect(r, BSizes.getButtonRound(), BSizes.getButtonRound(), p);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.BLACK);
		p.setStrokeWidth(BSizes.getStrokeWidth()/2);
		canvas.drawRoundRect(r, BSizes.getButtonRound(), BSizes.getButtonRound(), p);
		
		return r;
	}
	
	private RectF getButton(float x, float y, float w, float h)
	{
		// Example: x 100, y 50, w 40, h 20 gives left 80, top 40, right 120, bottom 60.
		return new RectF(x-w/2, y-h/2, x+w/2, y+h/2);
	}
	
	/**
	 * There are LENGTH_X columns and LENGTH_Y rows, with row 0 at the bottom of the table. Every cell
	 * first gets an empty block. Columns inside the slide band on each side always get a block;
	 * middle columns get one only where hitMap is true.
	 */
	public void drawBG(Canvas canvas){
		//empty blocks
		for(int x = 0; x< BSizes.LENGTH_X; x++)
		{
			for(int y = 0; y< BSizes.LENGTH_Y; y++)
			{
				int c = BSceneUnits.getBGEmptyColor(x, y);
				// Row y has its top at table bottom minus (y+1) block heights, so y 0 is the
				// bottom row.
				BBlockBitmaps.drawEmptyBlock(canvas, c, BSizes.getTable().left + x * BSizes.getBlock().width(), BSizes.getTable().bottom - (y+1) * BSizes.getBlock().height());
			}
					
		}
		for(int x = 0; x< BSizes.LENGTH_X; x++)
		{
			for(int y = 0; y< BSizes.LENGTH_Y; y++)
			{
				// Example: LENGTH_X 20 and slide 4 make columns 4 to 15 the middle, 12 columns,
				// which is hitMap's first length.
				if(x >= getHitMapSlide() && x <= BSizes.LENGTH_X - getHitMapSlide() - 1)
				{
					if(getHitMap()[x-getHitMapSlide()][y])
					{
						// Middle colors are indexed by hitMap column, side colors by table column.
						int color = BSceneUnits.getBGBlockColor(x-getHitMapSlide(), y);
						BBlockBitmaps.drawBlock(canvas, color, BSizes.getTable().left + x * BSizes.getBlock().width(), BSizes.getTable().bottom - (y+1) * BSizes.getBlock().height());
					}	
				}else
					{
						int color = BSceneUnits.getBGBlockColor(x, y);
						BBlockBitmaps.drawBlock(canvas, color, BSizes.getTable().left + x * BSizes.getBlock().width(), BSizes.getTable().bottom - (y+1) * BSizes.getBlock().height());
					}
			}
					
		}
	}

	public abstract void touch(View v, MotionEvent event);
	
	public RectF drawKey(Canvas canvas, float x, float y, float sizeA, String text){
		RectF r = drawButtonBG(canvas, x, y, sizeA, sizeA, BSceneUnits.BUTTON_COLOR_LIGHT);
		Paint p=new Paint();
		p.setColor(Color.WHITE);
		p.setTypeface(BSceneUnits.getFont());
		p.setTextSize(sizeA/2);
		p.setTextAlign(Align.CENTER);
		canvas.drawText(text, x, y+p.getTextSize()*0.33f, p);
		
		return(r);
	}

	public boolean[][] getHitMap() {
		return hitMap;
	}

	private void setHitMap()
	{
		try{
		// Example: table 1000, button 500, block 50 gives (1000 - 525) / 50 / 2 = 4.75, truncated
		// to 4 columns per side.
		this.hitMapSlide = (int)((BSizes.getTable().width() - 1.05f * BSizes.getButton().width()) / BSizes.getBlock().width() / 2.0f);
		hitMap = new boolean[BSizes.LENGTH_X - 2* hitMapSlide][BSizes.LENGTH_Y];
		}
		catch (Exception e){
			// If any step throws, such as a negative array size, there is no slide and the map
			// covers every column.
			hitMapSlide = 0;
			hitMap = new boolean[BSizes.LENGTH_X][BSizes.LENGTH_Y];
		}
		

	}

	public int getHitMapSlide() {
		return hitMapSlide;
	}
	private float lastEventX;
	private float lastEventY;
	public boolean isClicked(MotionEvent e, RectF r)
	{
		if(r==null)return false;
		if(e.getAction()==MotionEvent.ACTION_DOWN)
		{
			lastEventX=e.getX();
			lastEventY=e.getY();
		}
		
		// True only when the down and the up both fall inside r; a press dragged into or out of r
		// does not count.
		if(lastEventX!=-1&&MotionEvent.ACTION_UP==e.getAction()
			&&r.contains(lastEventX, lastEventY)&&r.contains(e.getX(), e.getY()))//check intersection
		{
			getGraphics().playClick();
			return true;
		}
		return false;		
	}
	/**
	 * After this, an up event counts only once a new down has been recorded.
	 */
	public void setUntouched(){
		lastEventX=-1;
	}
	public abstract void draw(Canvas canvas);

}
