// Stand-in for Google Mobile Ads (not served): the SDK's full-screen ad activity; no ad is ever shown in it.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
