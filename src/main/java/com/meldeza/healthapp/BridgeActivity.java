/*
 * Activity opened by openChatUsingThread with a threadEntityId extra; it shows activity_bridge and
 * finishes itself in onPostResume.
 */
package com.meldeza.healthapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BridgeActivity extends AppCompatActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bridge);

		getIntent().getStringExtra("threadEntityId");

	}


	@Override
	protected void onPostResume() {
		super.onPostResume();
		finish();
	}

}
