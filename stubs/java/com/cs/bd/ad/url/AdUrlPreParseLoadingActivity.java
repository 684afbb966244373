// Stand-in for the maker's ad SDK (not served): the activity that resolves ad links; no ad reaches it here.
package com.cs.bd.ad.url;

import android.app.Activity;

public class AdUrlPreParseLoadingActivity extends Activity {
}
