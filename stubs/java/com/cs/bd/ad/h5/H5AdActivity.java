// Stand-in for the maker's ad SDK (not served): the activity that shows H5 ads; no ad reaches it here.
package com.cs.bd.ad.h5;

import android.app.Activity;

public class H5AdActivity extends Activity {
}
