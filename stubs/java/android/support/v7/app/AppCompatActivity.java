/*
 * Stand-in for the support library's AppCompatActivity: an Activity whose support action bar
 * wraps the framework action bar of its theme.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            // Wraps even a missing bar; AppCompat returns null then.
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}
