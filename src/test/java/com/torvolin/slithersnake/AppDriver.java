/*
 * Drives the app under Robolectric as a player would. launch gives each test a fresh MainActivity
 * whose HTTP traffic goes to a local port, and draw records every text and bitmap a view writes,
 * so taps can aim at labels rather than at fixed pixels. Touches, swipes and GL frames are fed in
 * by hand, because nothing else runs the game's render loop here. File helpers read and write the
 * app's private files, and the server helpers start the score server process and query it over
 * HTTP.
 */
package com.torvolin.slithersnake;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvolin.slithersnake.field.BRowControl;
import com.torvolin.slithersnake.graphics.BSizes;
import com.torvolin.slithersnake.graphics.BView;
import com.torvolin.slithersnake.graphics.scenes.BSceneGame;
import com.torvolin.slithersnake.objects.BGame;
import com.torvolin.slithersnake.opengl.GLSurf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user would and works its screens: draws, taps, swipes, files, the score server. */
public final class AppDriver {

    /**
     * Kept between calls so tests can reach the lifecycle of the activity last launched.
     */
    public static ActivityController<MainActivity> controller;

    private AppDriver() {
    }

    /**
     * A new process: MainActivity's static view and layout start empty. The score hosts go
     * through a proxy on this machine's port (the stand-in score server, or nothing).
     */
    public static MainActivity launch(int proxyPort) {
        // Both fields are static, so without this reset a second launch in the same test would
        // reuse the previous activity's view.
        ReflectionHelpers.setStaticField(MainActivity.class, "view", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "relativeLayout", null);
        // System-wide properties: every HttpURLConnection the app opens afterwards reads these,
        // which is how its requests reach the test's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(proxyPort));
        // Robolectric's MediaPlayer plays nothing without media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() runs create, start and resume, so the activity's layout exists when this
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    public static RelativeLayout layout(MainActivity activity) {
        // The content frame holds the app's RelativeLayout as its only child; its first child is
        // either the BView or the game surface.
        return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static BView view() {
        return ReflectionHelpers.getStaticField(MainActivity.class, "view");
    }

    /** The texts a draw of the view writes, in order, with where each was written. */
    public static final class Screen {
        public final List<String> texts = new ArrayList<>();
        public final List<PointF> places = new ArrayList<>();
        public final List<Bitmap> bitmaps = new ArrayList<>();
        public final List<PointF> corners = new ArrayList<>();

        /**
         * occurrence counts down on each exact match, so 0 returns the first match's place and 1
         * the second; it returns null when there are fewer matches.
         */
        public PointF find(String text, int occurrence) {
            for (int i = 0; i < texts.size(); i++)
                if (texts.get(i).equals(text) && occurrence-- == 0)
                    return places.get(i);
            return null;
        }

        /** The last bitmap drawn over that point. */
        public Bitmap bitmapAt(float x, float y) {
            // Searching from the end finds the bitmap drawn last, the one on top where several
            // overlap.
            for (int i = bitmaps.size() - 1; i >= 0; i--) {
                PointF c = corners.get(i);
                // Half-open bounds: a point exactly on the right or bottom edge belongs to the
                // neighbouring bitmap, not this one.
                if (x >= c.x && y >= c.y && x < c.x + bitmaps.get(i).getWidth() && y < c.y + bitmaps.get(i).getHeight())
                    return bitmaps.get(i);
            }
            return null;
        }

        public boolean shows(String text) {
            return texts.contains(text);
        }
    }

    public static Screen draw(View view) {
        // Runs pending main-looper work first, so scene changes posted by earlier taps show up in
        // this draw.
        idle();
        final Screen screen = new Screen();
        // The canvas records each call and then draws it for real, so pixel checks on the bitmaps
        // still work.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                screen.texts.add(text);
                screen.places.add(new PointF(x, y));
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                screen.bitmaps.add(bitmap);
                screen.corners.add(new PointF(left, top));
                super.drawBitmap(bitmap, left, top, paint);
            }
        };
        view.draw(canvas);
        return screen;
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, which the app's views treat as one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets whatever the tap posted, such as a scene switch or a toast, run before the caller
        // checks the result.
        idle();
    }

    /** Taps where the nth text of that name is written, which lies inside its button. */
    public static void tap(View view, String text, int occurrence) {
        PointF place = draw(view).find(text, occurrence);
        assertNotNull("'" + text + "' is not on the screen", place);
        // The recorded y is the text's baseline; two pixels above it lies on the glyphs and so
        // inside the button around them.
        tap(view, place.x, place.y - 2);
    }

    public static void tap(View view, String text) {
        tap(view, text, 0);
    }

    public static void swipe(View view, float x, float y) {
        // Only a single MOVE event is sent, with no down or up, because the game steers from move
        // positions alone.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /** A GL10 that records each call, name first: Robolectric runs no GL thread, so tests draw the frames. */
    public static GL10 gl(List<Object[]> calls) {
        // Every method returns null, which suits the void GL10 calls the renderer makes; the tests
        // inspect the recorded list when they need to.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null)
                System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            return null;
        });
    }

    /** The running game's surface, set up as its GL thread would. */
    public static GLSurf surface(MainActivity activity, GL10 gl) {
        // During a game the surface is the layout's first child; calling this from any other scene
        // fails the cast.
        GLSurf surface = (GLSurf) layout(activity).getChildAt(0);
        // The renderer never reads the config, so null is enough here.
        surface.onSurfaceCreated(gl, null);
        // Uses the view's laid-out size, so the orthographic projection matches the pixel
        // coordinates that swipe sends.
        surface.onSurfaceChanged(gl, surface.getWidth(), surface.getHeight());
        return surface;
    }

    public static BGame game() {
        return ((BSceneGame) view().getScene()).getGame();
    }

    /** One frame after the given real time, as the GL thread draws them. */
    public static void frame(GLSurf surface, GL10 gl, long millis) throws InterruptedException {
        Thread.sleep(millis);
        surface.onDrawFrame(gl);
    }

    /** Plays until the corridor reaches the runner's row, then swipes into one of its blocks. */
    public static void crash(GLSurf surface, GL10 gl) throws InterruptedException {
        BGame game = game();
        BRowControl rows = game.getRowControl();
        int y = game.getRunner().getY();
        // Stops at 500 frames, each at least 15 ms apart, so a game that never ends fails the
        // assert below instead of hanging.
        for (int i = 0; i < 500 && !game.isEnded(); i++) {
            for (int x = 0; x < BSizes.LENGTH_X; x++)
                if (!rows.isEmpty(x, y)) {
                    swipe(surface, BSizes.getTable().left + (x + 0.5f) * BSizes.getBlock().width(), 100);
                    break;
                }
            frame(surface, gl, 15);
        }
        assertTrue("the game did not end", game.isEnded());
        // Runs the end-of-game work the crash posted to the main looper, such as the switch to the
        // result screen.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's request threads to end, then runs what they posted. */
    public static void awaitRequests() throws InterruptedException {
        // The app's request threads are unnamed, so they carry the default name Thread- followed
        // by a number; each is joined for at most 10 seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().matches("Thread-\\d+"))
                thread.join(10000);
        idle();
    }

    public static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    public static void write(String name, String text) throws IOException {
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system choose a free port, and closing the socket on return frees it for
        // the caller to bind or, with nothing bound, to refuse connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The stand-in score server, started as the README says. */
    public static Process startServer(int port) throws Exception {
        // Runs the server's source file with this JVM's java in single-file source mode, relative
        // to the working directory, with output shared with the test's console.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/scoreserver/ScoreServer.java", Integer.toString(port)).inheritIO().start();
        // Polls until a connection succeeds: 300 tries, each up to 200 ms to connect plus 100 ms
        // of sleep, roughly 90 seconds at most.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return server;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        // The process is killed before the failure so it doesn't outlive the test.
        server.destroy();
        throw new IllegalStateException("the score server did not start");
    }

    /** Asks the server directly, as another player's app would. */
    public static String ask(int port, String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The body is trimmed so assertions can compare it with a plain string.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
