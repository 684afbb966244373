/*
 * Activity that finishes as soon as it is created and shows nothing.
 */
package com.zenritec.horoscope.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LocaleChangedEmptyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 立即结束自己
		finish();
	}
}
