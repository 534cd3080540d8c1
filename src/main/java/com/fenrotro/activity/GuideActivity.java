package com.fenrotro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrotro.activity.logon.LoginActivity;
import com.teldavio.jyhk88.R;

/**
 * First-run guide: shows the start picture until it is tapped, then opens the login screen.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The listener sits on the root content view, so a tap anywhere on the layout opens login.
		findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				// finish() drops the guide from the back stack, so Back from login does not return
				// here.
				finish();
			}
		});
	}
}
