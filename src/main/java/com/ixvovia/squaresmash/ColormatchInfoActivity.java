package com.ixvovia.squaresmash;

import android.os.Bundle;
import android.view.View;

public class ColormatchInfoActivity extends BaseSquareSmashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super first so the shared app initialization runs before the layout is set
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_view);
	}

	/**
	 * click handler of the info view, does nothing
	 */
	public void onClickInfoButton(View v) {
	}

}
