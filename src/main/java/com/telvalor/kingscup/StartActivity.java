package com.telvalor.kingscup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * The start screen. Its button opens a new game and finishes this screen.
 */
public class StartActivity extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
	}
	
	public void startGame(View v) {
		startActivity(new Intent(this, GameActivity.class));
		finish();
	}
}
