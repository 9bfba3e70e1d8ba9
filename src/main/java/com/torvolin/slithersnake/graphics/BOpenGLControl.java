/*
 * Turns the current rows, the runner and its tail slices into flat float arrays for OpenGL
 * drawing. uploadBuffers is the per-frame entry point: it reads counts from rowControl and
 * tailControl, allocates new vertex, UV and empty-cell color arrays, and fills them through five
 * generators that each write at a fixed quad offset. The renderer then reads the results through
 * the getters. The constructor prepares what stays fixed: an all-white color buffer, a quad index
 * list sized for twice the grid, and the four frame quads. Every quad is written as four
 * consecutive vertices, so one (0,1,2),(0,2,3) index pattern serves them all.
 */
package com.torvolin.slithersnake.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.torvolin.slithersnake.field.BRow;
import com.torvolin.slithersnake.field.BRowControl;
import com.torvolin.slithersnake.objects.BOpenGLUtils;
import com.torvolin.slithersnake.objects.BRunner;
import com.torvolin.slithersnake.objects.BRunnerTailControl;
import com.torvolin.slithersnake.objects.BTailSlice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;

/**
 * Builds the per-frame vertex, UV and color arrays for the field, snake and score, plus fixed
 * buffers for the frame around the table. BSizes.resize must run first, because the constructor
 * reads LENGTH_Y, the screen and the table.
 */
public class BOpenGLControl {
	
	//special values to draw playing field
	private static final int SNAKE_NUM = 2;//number of additional quads to snake
	private static final int SCORE_NUM = 3;//number of quads to score
	/**
	 * Static, as is colorArray, so constructing another instance replaces the array that
	 * getDrawList returns for all instances.
	 */
	private static short[] drawList;
	
	//link to all the game objects
	private BRowControl rowControl;
	private BRunner runner;
	private BRunnerTailControl tailControl;
	
	//coordinate arrays
	private float[] verticesArray,
					uvsArray,
					colorsEmptyArray;	
	private FloatBuffer colorBuffer;
	private static float[] colorArray;
	
	//Texture
	private BTextureAtlas textureAtlas;
	
	private int quadsNum,//number of used quads
				emptyBlockNum;//number of empty block array
	
	
	/**
	 * Built only by generateFrame in the constructor, from the screen and table sizes current at
	 * that time; a later BSizes.resize does not change them.
	 */
	private FloatBuffer frameVerticesBuffer;
	private FloatBuffer frameColorsBuffer;
	private ShortBuffer frameDrawListBuffer;
	
	public BOpenGLControl(Context context, BRowControl rowControl, BRunner runner, BRunnerTailControl tailControl){
		
		// texture initialize
		textureAtlas = new BTextureAtlas(context, runner.getColor());
		
		this.rowControl = rowControl;
		this.runner = runner;
		this.tailControl = tailControl;
		
		//Set color array data (only white colour!!!)
		int colorQuadNum = BSizes.LENGTH_Y * BSizes.LENGTH_X * 2;
		colorArray = new float[colorQuadNum * 4 * 4];
		for (int i = 0; i < colorArray.length; i++){
			colorArray[i] = 1.0f;
		}
		// Color buffer init
		ByteBuffer cbb = ByteBuffer.allocateDirect(colorArray.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		colorBuffer.put(colorArray);
		// put leaves the position at the end, so it is rewound for readers to start at the first
		// float.
		colorBuffer.position(0);
		
		//set draw order buffer by color array lenght
		drawList = new short[colorQuadNum * 6];
		// Two triangles per quad, (0,1,2) and (0,2,3), matching the 4-vertex order the generate
		// methods write. Indices are shorts, so 4 * colorQuadNum must stay at or below 32768; e.g.
		// LENGTH_Y 26 gives 728 quads and a highest index of 2911.
		for(int i = 0; i < colorQuadNum; i++){
			drawList[i * 6] = (short) (i * 4);
			drawList[i * 6 + 1] = (short) (i * 4 + 1);
			drawList[i * 6 + 2] = (short) (i * 4 + 2);
			drawList[i * 6 + 3] = (short) (i * 4);
			drawList[i * 6 + 4] = (short) (i * 4 + 2);
			drawList[i * 6 + 5] = (short) (i * 4 + 3);
		}
		
		generateFrame();
		
	}
	
	
	/**
	 * Covers the screen outside the table with four quads: a left strip, a right strip and two
	 * full-width strips. Each vertex is x, y, z with z always 0, and the indices repeat the
	 * drawList pattern offset by 4 per quad.
	 */
	private void generateFrame() {
		int bufferSize = BSizes.getScreen().height();
		int screenWidth = BSizes.getScreen().width();
		float[] frameVerticesArray = new float[12 * 4],
				frameColorsArray = new float[64];
		short[] frameDrawList = new short[24];
		
		//Frame
		//this part draws the strip left of the table
		frameVerticesArray[0] = 0;
		frameVerticesArray[1] = bufferSize;
		frameVerticesArray[2] = 0;
		//
		frameVerticesArray[3] = 0;
		frameVerticesArray[4] = 0;
		frameVerticesArray[5] = 0;
		//
		frameVerticesArray[6] = BSizes.getTable().left;
		frameVerticesArray[7] = 0;
		frameVerticesArray[8] = 0;
		//
		frameVerticesArray[9] = BSizes.getTable().left;
		frameVerticesArray[10] = bufferSize;
		frameVerticesArray[11] = 0;
		//
		//this part draws the strip right of the table
		frameVerticesArray[12] = BSizes.getTable().right;
		frameVerticesArray[13] = bufferSize;
		frameVerticesArray[14] = 0;
		//
		frameVerticesArray[15] = BSizes.getTable().right;
		frameVerticesArray[16] = 0;
		frameVerticesArray[17] = 0;
		//
		frameVerticesArray[18] = screenWidth;
		frameVerticesArray[19] = 0;
		frameVerticesArray[20] = 0;
		//
		frameVerticesArray[21] = screenWidth;
		frameVerticesArray[22] = bufferSize;
		frameVerticesArray[23] = 0;
		//
		//this part draws the horizontal strip from (height - table top) to height
		frameVerticesArray[24] = 0;
		frameVerticesArray[25] = bufferSize;
		frameVerticesArray[26] = 0;
		//
		frameVerticesArray[27] = 0;
		frameVerticesArray[28] = bufferSize - BSizes.getTable().top;
		frameVerticesArray[29] = 0;
		//
		frameVerticesArray[30] = screenWidth;
		frameVerticesArray[31] = bufferSize - BSizes.getTable().top;
		frameVerticesArray[32] = 0;
		//
		frameVerticesArray[33] = screenWidth;
		frameVerticesArray[34] = bufferSize;
		frameVerticesArray[35] = 0;
		//
		//this part draws the horizontal strip from 0 to table top
		frameVerticesArray[36] = 0;
		frameVerticesArray[37] = BSizes.getTable().top;
		frameVerticesArray[38] = 0;
		//
		frameVerticesArray[39] = 0;
		frameVerticesArray[40] = 0;
		frameVerticesArray[41] = 0;
		//
		frameVerticesArray[42] = screenWidth;
		frameVerticesArray[43] = 0;
		frameVerticesArray[44] = 0;
		//
		frameVerticesArray[45] = screenWidth;
		frameVerticesArray[46] = BSizes.getTable().top;
		frameVerticesArray[47] = 0;
		
		// Vertex buffer init
		ByteBuffer vbb = ByteBuffer.allocateDirect(frameVerticesArray.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		frameVerticesBuffer = vbb.asFloatBuffer();
		frameVerticesBuffer.put(frameVerticesArray);
		frameVerticesBuffer.position(0);
		
		// Loops 64 / 4 = 16 times, once per vertex, so every frame vertex gets the same opaque
		// RGBA (0, 0.35, 0.37, 1).
		for(int i = 0; i < (frameColorsArray.length / 4); i++){
			frameColorsArray[i * 4] = 0.0f;
			frameColorsArray[i * 4 + 1] = 0.35f;
			frameColorsArray[i * 4 + 2] = 0.37f;
			frameColorsArray[i * 4 + 3] =  1.0f;
		}
		// Color buffer init
		ByteBuffer cbb = ByteBuffer.allocateDirect(frameColorsArray.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		frameColorsBuffer = cbb.asFloatBuffer();
		frameColorsBuffer.put(frameColorsArray);
		frameColorsBuffer.position(0);
		
		frameDrawList[0] = 0;
		frameDrawList[1] = 1;
		frameDrawList[2] = 2;
		frameDrawList[3] = 0;
		frameDrawList[4] = 2;
		frameDrawList[5] = 3;
		
		frameDrawList[6] = 0 + 4;
		frameDrawList[7] = 1 + 4;
		frameDrawList[8] = 2 + 4;
		frameDrawList[9] = 0 + 4;
		frameDrawList[10] = 2 + 4;
		frameDrawList[11] = 3 + 4;
		
		frameDrawList[12] = 0 + 8;
		frameDrawList[13] = 1 + 8;
		frameDrawList[14] = 2 + 8;
		frameDrawList[15] = 0 + 8;
		frameDrawList[16] = 2 + 8;
		frameDrawList[17] = 3 + 8;
		
		frameDrawList[18] = 0 + 12;
		frameDrawList[19] = 1 + 12;
		frameDrawList[20] = 2 + 12;
		frameDrawList[21] = 0 + 12;
		frameDrawList[22] = 2 + 12;
		frameDrawList[23] = 3 + 12;
		
		ByteBuffer dlb = ByteBuffer.allocateDirect(frameDrawList.length * 2);
		dlb.order(ByteOrder.nativeOrder());
		frameDrawListBuffer = dlb.asShortBuffer();
		frameDrawListBuffer.put(frameDrawList);
		frameDrawListBuffer.position(0);

	}


	public Bitmap getTexture(){
		return textureAtlas.getBitmap();
	}
	
	public short[] getDrawList(){
		return drawList;
	}

	
	/**
	 * Rebuilds the frame's arrays; call it before reading getVertices, getUvs, getEmptyColors or
	 * getQuadNum. Each call allocates new arrays, so references taken from an earlier call keep
	 * the previous frame.
	 */
	public void uploadBuffers(int score){
		
		//get array size 
		emptyBlockNum = rowControl.getEmptyNum();
		int occupiedBlockNum = rowControl.getBlockNum();
		int tailPartNum = tailControl.getPartNum() ;
		int additionalQuadNum = tailPartNum + SNAKE_NUM + SCORE_NUM;
		
		/*quadsNum = BlockNum + 2 quads for Head
		 * + PartNum quads for Tail
		 * + 3 quads for Score*/
		quadsNum = occupiedBlockNum + additionalQuadNum;
		
		// Per quad: 4 vertices of x, y, z make 12 floats, and 4 UV pairs make 8 floats. For empty
		// cells, 4 RGBA colors make 16 floats.
		verticesArray = new float[quadsNum * 4 * 3];
		colorsEmptyArray = new float[emptyBlockNum * 4 * 4];
		uvsArray = new float[quadsNum * 4 * 2];
		
		// fill vertices arrays
		generateEmptyArray();
		// Quad order in the arrays: empty cells from 0, filled blocks from emptyBlockNum, the two
		// head quads from occupiedBlockNum, the tail after them, then the score. Each generator
		// starts at the quad index it is given, so these counts must match what the generators
		// write, or quads overlap or run past the arrays.
		generateBlockArray(emptyBlockNum);
		generateSnakeHeadArray(occupiedBlockNum); 
		generateSnakeTailArray(occupiedBlockNum + SNAKE_NUM); 
		generateScore(occupiedBlockNum + SNAKE_NUM + tailPartNum, score);
	}

	/**
	 * Places three square digit quads at the table's bottom-left corner, each stepped 90% of its
	 * width so neighbors overlap by 10%. table.width() is an int, so dividing by 13 truncates;
	 * e.g. width 1044 gives 80 and a step of 72.
	 */
	private void generateScore(int start, int score) {

		int vertPos = start * 4 * 3;
		int uvPos = start * 4 * 2;
		
		float width = (BSizes.getTable().width() / 13);
		float shift = width * 0.9f;
		float left = BSizes.getTable().left;
		float right = left + width;
		float bottom = BSizes.getTable().bottom;
		float top = bottom - width;
		
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, bottom);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, top);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, top);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, bottom);
		vertPos += 3;
		
		left += shift;
		right += shift;
		
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, bottom);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, top);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, top);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, bottom);
		vertPos += 3;
		
		left += shift;
		right += shift;
		
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, bottom);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, top);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, top);
		vertPos += 3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, bottom);
		
		// Slots are filled left to right with the score's digits and padded with 'e'; from four
		// digits on, only the first three are drawn, e.g. 1234 shows 123. Once the game has ended,
		// all three slots get 'e' whatever the score.
		char[] digits = String.valueOf(score).toCharArray();
		
		if(runner.getGame().isEnded()){
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, 'e', textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, 'e', textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, 'e', textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
		} else if (digits.length == 1) {
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, digits[0], textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, 'e', textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, 'e', textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
		} else if (digits.length == 2) {
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, digits[0], textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, digits[1], textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, 'e', textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
		} else { 
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, digits[0], textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, digits[1], textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
			uvPos += 8;
			BOpenGLUtils.addUvForScore(uvsArray, uvPos, digits[2], textureAtlas.getUvNumbers(), textureAtlas.getUvEmpty());
		}
	}


	/**
	 * Draws the tail as a strip starting at the head: the first slice only sets the starting edge,
	 * and each later slice closes one quad between the previous edge and its own, so n slices give
	 * n - 1 quads. The list must hold at least one slice, or the first next() throws
	 * NoSuchElementException.
	 */
	private void generateSnakeTailArray(int start) {
		
		int vertPos = start * 4 * 3;
		int uvPos = start * 4 * 2;
		
		float bottomLeft;
		float bottomRight;
		float bottom;
		float top;
		float topLeft;
		float topRight;

		Iterator<BTailSlice> tailIter = tailControl.getList();
		BTailSlice part = tailIter.next();
		
		bottomLeft = part.getDrawXLeft();
		bottomRight = part.getDrawXRight();
		// The first edge sits one block height less than drawY, matching the lower y of the head's
		// first quad; e.g. drawY 500 and block height 40 give 460, and a next slice with
		// drawYShift 10 closes a quad from 460 to 450.
		bottom = runner.getDrawY() - BSizes.getBlock().height();
		
		// each quad joins the previous slice (bottom) with the next one (top)
		while (tailIter.hasNext()) {
			part = tailIter.next();
			topLeft = part.getDrawXLeft();
			topRight = part.getDrawXRight();
			top = bottom - part.getDrawYShift();
			
			BOpenGLUtils.addVertex(verticesArray, vertPos, bottomLeft, bottom);
			vertPos += 3;
			BOpenGLUtils.addVertex(verticesArray, vertPos, topLeft, top);
			vertPos += 3;
			BOpenGLUtils.addVertex(verticesArray, vertPos, topRight, top);
			vertPos += 3;
			BOpenGLUtils.addVertex(verticesArray, vertPos, bottomRight, bottom);
			vertPos += 3;

			BOpenGLUtils.addUvForSnakeTail(uvsArray, uvPos, textureAtlas.getUvSnakeTail());
			uvPos += 8;
			
			// The new edge becomes the next quad's bottom, so neighboring quads share an edge with
			// no gap.
			bottom = top;
			bottomLeft = topLeft;
			bottomRight = topRight;
		}
	}

	/**
	 * Writes two block-sized quads at the runner's drawX and drawY, each with its own UV region
	 * from the atlas.
	 */
	private void generateSnakeHeadArray(int start) {
		
		int vertPos = start * 4 * 3;
		int uvPos = start * 4 * 2;
		
		//first quad
		float left = runner.getDrawX();
		float right = left + BSizes.getBlock().width();
		float top = runner.getDrawY();
		float bottom = top - BSizes.getBlock().height();
		
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, top);
		vertPos +=3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, bottom);
		vertPos +=3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, bottom);
		vertPos +=3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, top);
		vertPos +=3;
		
		BOpenGLUtils.addUvForSnakeHead(uvsArray, uvPos, textureAtlas.getUvSnakeHead());
		uvPos +=8;
		
		//second quad
		top += BSizes.getBlock().height()*0.3f;
		bottom = top - BSizes.getBlock().height();
		
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, top);
		vertPos +=3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, left, bottom);
		vertPos +=3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, bottom);
		vertPos +=3;
		BOpenGLUtils.addVertex(verticesArray, vertPos, right, top);
		
		BOpenGLUtils.addUvForSnakeHead(uvsArray, uvPos, textureAtlas.getUvSnakeHead2());
	}

	/**
	 * Emits one quad for each non-empty cell over every row and all LENGTH_X columns, starting
	 * right after the empty-cell quads. Each quad is grown by half the stroke width on every side,
	 * so adjacent blocks overlap by a full stroke, and its UVs are chosen by the cell's color.
	 */
	private void generateBlockArray(int start) {

		int vertPos = start * 4 * 3;
		
		float stroke = BSizes.getStrokeWidth() /2;
		float left;
		float right;
		float top;
		float bottom;
		int uvPos = start * 4 * 2;
		for (int i = 0; i < rowControl.getLength(); i++) {
			BRow row = rowControl.getRow(i);
			// Row i sits i - getShift() block heights from table.top; e.g. table top 258, block
			// 74.57, stroke 8.95 and i - shift = 2 give bottom 258 + 149.14 - 4.47 = 402.67 and
			// top 402.67 + 74.57 + 8.95 = 486.19.
			bottom = BSizes.getTable().top + ((i - rowControl.getShift()) * BSizes.getBlock().height()) - stroke;
			top = bottom + BSizes.getBlock().height() + BSizes.getStrokeWidth();
			for (int j = 0; j < BSizes.LENGTH_X; j++) {
				if (!row.isEmpty(j)) {
					left = BSizes.getTable().left + (j * BSizes.getBlock().width()) - stroke;
					right = BSizes.getBlock().width() + left +BSizes.getStrokeWidth();

					
					BOpenGLUtils.addVertex(verticesArray, vertPos, left,
							top);
					vertPos += 3;
					BOpenGLUtils.addVertex(verticesArray, vertPos, left,
							bottom);
					vertPos += 3;
					BOpenGLUtils.addVertex(verticesArray, vertPos, right,
							bottom);
					vertPos += 3;
					BOpenGLUtils.addVertex(verticesArray, vertPos, right,
							top);
					vertPos += 3;
					
					BOpenGLUtils.addUvForBlockQuad(uvsArray, uvPos, row.getColor(j),
							textureAtlas.getUvBlocks());
					uvPos += 8;
				}
			}
		}
	}

	/**
	 * Writes, from quad 0, one quad per cell in each row's run of empty cells, from getFirstEmpty
	 * for getEmptyNum columns, without the stroke padding that blocks get. Each quad also gets
	 * four colors in colorsEmptyArray, so color quad k lines up with vertex quad k.
	 */
	private void generateEmptyArray() {

		int vertPos = 0;
		int colPos = 0;
		int uvPos = 0;

		for (int i = 0; i < rowControl.getLength(); i++) {
			BRow row = rowControl.getRow(i);
			float bottom = BSizes.getTable().top + ((i + 1 - rowControl.getShift()) * BSizes
					.getBlock().height());
			float top = BSizes.getTable().top + ((i - rowControl.getShift()) * BSizes
					.getBlock().height());

			for (int j = row.getFirstEmpty(); j < (row.getFirstEmpty() + row
					.getEmptyNum()); j++) {
				float left = BSizes.getTable().left + (j * BSizes
						.getBlock().width());
				float right = left + BSizes.getBlock().width();

				BOpenGLUtils.addVertex(verticesArray, vertPos, left,
						bottom);
				vertPos += 3;
				BOpenGLUtils.addVertex(verticesArray, vertPos, left,
						top);
				vertPos += 3;
				BOpenGLUtils.addVertex(verticesArray, vertPos, right,
						top);
				vertPos += 3;
				BOpenGLUtils.addVertex(verticesArray, vertPos, right,
						bottom);
				vertPos += 3;

				int color = row.getColor(j);

				// Color.red, green and blue extract channels from 0 to 255, scaled here to 0 to 1;
				// e.g. 0xFF3366CC gives 0.2, 0.4, 0.8. Alpha is not passed on.
				BOpenGLUtils.addColorForQuad(colorsEmptyArray, colPos, Color.red(color)/255.0f, Color.green(color)/255.0f, Color.blue(color)/255.0f);
				colPos += 4 * 4;
				
				BOpenGLUtils.addUvForEmptyQuad(uvsArray, uvPos, textureAtlas.getUvEmptyBlock());
				uvPos += 8;
			}
		}
	}

	/**
	 * How many leading quads in getVertices are empty cells, the ones colored by getEmptyColors.
	 */
	public int getEmptyBlockNum() {
		return emptyBlockNum;
	}
	
	public float[] getVertices(){
		return verticesArray;
	}
	
	public float[] getEmptyColors(){
		return colorsEmptyArray;
	}

	public FloatBuffer getColorBuffer() {
		return colorBuffer;
	}
	
	public float[] getUvs(){
		return uvsArray;
	}

	public int getQuadNum() {
		return quadsNum;
	}
	
	public FloatBuffer getFrameVerticesBuffer(){
		return frameVerticesBuffer;
	}
	
	public FloatBuffer getFrameColorsBuffer(){
		return frameColorsBuffer;
	}
	
	public ShortBuffer getFrameDrawListBuffer(){
		return frameDrawListBuffer;
	}
}
