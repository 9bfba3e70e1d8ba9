/*
 * Stand-in for the support library's AppCompatActivity: that library is served only as an AAR,
 * which Maven puts on no class path and which needs its own compiled theme resources. The app
 * calls nothing of it beyond what a plain Activity has, so this is a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
