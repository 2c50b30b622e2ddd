package com.app.choumei.edog.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

public class ShareActivity extends Activity implements OnClickListener{

	@Override
	public void onClick(View v) {
	}

}
