/*
 * Activity started by ActivityStarterModule with chat-related string extras. onCreate shows the
 * activity_sample layout with its progress bar visible and reads those extras from the launching
 * Intent. onPostResume then finishes it once it has resumed.
 */
package com.meldeza.healthapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class ChatSdk extends AppCompatActivity {

	ProgressBar progressbarChatInit;
	Button loginButton;
	Button loginButton2;
	EditText emailEdittext;
	EditText passwordEdittext;
	ProgressDialog progress;
	Thread newthread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample);

		loginButton = findViewById(R.id.buttonLogin);
		loginButton2 = findViewById(R.id.buttonLogin1);

		progressbarChatInit = findViewById(R.id.progressbarChatInit);
		// The progress bar is made visible as soon as the layout is set.
		progressbarChatInit.setVisibility(View.VISIBLE);

		// The keys read here match those put by openChatActivity; "threadEntityId" is the key
		// openChatUsingThread uses for BridgeActivity.
		Intent intent = this.getIntent();
		intent.getStringExtra("staffentityId");
		intent.getStringExtra("ehrId");
		intent.getStringExtra("staffEmail");
		intent.getStringExtra("userEmail");
		intent.getStringExtra("userName");
		intent.getStringExtra("textMessage");
		intent.getStringExtra("threadEntityId");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Finishing here closes the activity right after its first resume.
		finish();
	}

	private void afterLogin() {

	}



}
