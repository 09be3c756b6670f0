/*
 * Stores itself in the static GameDialog.activity field, then shows the game-restart layout.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralvera.R;

import unnamed.GameDialog;

public class GameAlert extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameDialog.activity = this;
		setContentView(R.layout.gamerestart);
	}
}
