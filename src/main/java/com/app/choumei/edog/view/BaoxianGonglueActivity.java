/*
 * Fills the title and a single category map entry, key "25", before calling super.onCreate,
 * configuring the ZixunBaseFragmentActivity base screen.
 */
package com.app.choumei.edog.view;

import android.os.Bundle;

import com.app.choumei.edog.R;
import com.app.choumei.edog.base.ZixunBaseFragmentActivity;

public class BaoxianGonglueActivity extends ZixunBaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title=getString(R.string.top_baoxian_gonglue);
		titleMap.put("25", "保险攻略");
		super.onCreate(savedInstanceState);
	}

}
