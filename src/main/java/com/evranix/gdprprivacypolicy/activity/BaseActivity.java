package com.evranix.gdprprivacypolicy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the layout a screen names and then lets it set up its views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
