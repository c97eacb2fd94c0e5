// Stand-in for the hybrid engine (not served): the activity that shows the app's pages.
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
