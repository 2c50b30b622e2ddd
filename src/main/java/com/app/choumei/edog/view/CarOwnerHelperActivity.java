/*
 * Declares an activity whose onCreate only defers to the superclass and sets no layout.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;

public class CarOwnerHelperActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
