// Stand-in for the maker's plugin-loading SDK (not served): the proxy activity plugins run in; no plugin exists here.
package com.cs.bd.dyload.core.proxy.activity;

import android.app.Activity;

public class StandarProxyActivity extends Activity {
}
