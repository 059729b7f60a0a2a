/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which is served only as an AAR that Maven
 * does not put on a class path: a plain Activity that adds nothing.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Adds nothing here; the real class adds AppCompat's action bar support.
 */
public class AppCompatActivity extends Activity {
}
