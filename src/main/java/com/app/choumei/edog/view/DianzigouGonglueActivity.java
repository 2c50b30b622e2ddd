/*
 * Configures the inherited ZixunBaseFragmentActivity with a title and three id-to-label entries in
 * titleMap, all set before super.onCreate runs.
 */
package com.app.choumei.edog.view;

import android.os.Bundle;

import com.app.choumei.edog.R;
import com.app.choumei.edog.base.ZixunBaseFragmentActivity;

public class DianzigouGonglueActivity extends ZixunBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.top_dianziyan_gonglue);
		titleMap.put("12", "电子眼");
		titleMap.put("28", "雷达");
		titleMap.put("29", "违章高发区");
		super.onCreate(savedInstanceState);
	}
}
