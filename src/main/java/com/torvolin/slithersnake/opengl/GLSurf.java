package com.torvolin.slithersnake.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import com.torvolin.slithersnake.graphics.BOpenGLControl;
import com.torvolin.slithersnake.graphics.scenes.BSceneGame;
import com.torvolin.slithersnake.objects.BGame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface and its OpenGL ES 1 renderer. Each frame advances the game on the GL thread
 * and draws the field, snake and score from BOpenGLControl, then the frame around the table.
 * Vertices are in screen pixels with y pointing up.
 */
public class GLSurf extends GLSurfaceView implements GLSurfaceView.Renderer {

	private BSceneGame scene;
	private BGame game;
	private BOpenGLControl openGLControl;
	private ShortBuffer drawList;
	private FloatBuffer vertices, uvs, emptyColors;

	public GLSurf(Context context, BSceneGame scene) {
		super(context);
		this.scene = scene;
		game = scene.getGame();
		openGLControl = new BOpenGLControl(context, game.getRowControl(), game.getRunner(),
				game.getRunner().getTailControl());

		short[] list = openGLControl.getDrawList();
		drawList = ByteBuffer.allocateDirect(list.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		drawList.put(list);

		setRenderer(this);
	}

	/**
	 * While a game runs this is the only view, so the swipes come here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scene.touch(this, event);
		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int[] texture = new int[1];
		gl.glGenTextures(1, texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, openGLControl.getTexture(), 0);

		// The atlas has transparent parts: the snake head and the empty score slots.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		game.update();
		openGLControl.uploadBuffers((int) game.getScore());

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Empty cells show their own colours under the atlas's pattern and line (decal); everything
		// after them is the texture times the white colour buffer.
		int emptyNum = openGLControl.getEmptyBlockNum();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices = fill(vertices, openGLControl.getVertices());
		uvs = fill(uvs, openGLControl.getUvs());
		emptyColors = fill(emptyColors, openGLControl.getEmptyColors());
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);

		gl.glColorPointer(4, GL10.GL_FLOAT, 0, emptyColors);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL);
		drawList.position(0);
		gl.glDrawElements(GL10.GL_TRIANGLES, emptyNum * 6, GL10.GL_UNSIGNED_SHORT, drawList);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, openGLControl.getColorBuffer());
		drawList.position(emptyNum * 6);
		gl.glDrawElements(GL10.GL_TRIANGLES, (openGLControl.getQuadNum() - emptyNum) * 6,
				GL10.GL_UNSIGNED_SHORT, drawList);

		// The frame has no texture.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, openGLControl.getFrameVerticesBuffer());
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, openGLControl.getFrameColorsBuffer());
		gl.glDrawElements(GL10.GL_TRIANGLES, openGLControl.getFrameDrawListBuffer().capacity(),
				GL10.GL_UNSIGNED_SHORT, openGLControl.getFrameDrawListBuffer());
	}

	/**
	 * The arrays are new every frame; the direct buffer is kept and grows only when one is larger.
	 */
	private static FloatBuffer fill(FloatBuffer buffer, float[] array) {
		if (buffer == null || buffer.capacity() < array.length)
			buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.clear();
		buffer.put(array);
		buffer.position(0);
		return buffer;
	}
}
