package com.torvolin.slithersnake.graphics;

/**
 * One rectangle of the texture atlas in texture coordinates, 0..1 on each axis with top above
 * bottom in the bitmap.
 */
public class BUV
{
	private float left, right, top, bottom;

	public BUV(float left, float right, float top, float bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	public float getBottom() {
		return bottom;
	}
}
