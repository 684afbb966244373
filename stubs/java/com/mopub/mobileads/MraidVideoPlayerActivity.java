// Stand-in for MoPub (not served): one of the SDK's ad activities; no ad is ever shown in it.
package com.mopub.mobileads;

import android.app.Activity;

public class MraidVideoPlayerActivity extends Activity {
}
