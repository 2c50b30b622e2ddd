/*
 * Configures the ZixunBaseFragmentActivity screen with a title and two id-to-label entries. Both
 * are set before super.onCreate, so they are in place when the base class's onCreate runs.
 */
package com.app.choumei.edog.view;

import android.os.Bundle;

import com.app.choumei.edog.R;
import com.app.choumei.edog.base.ZixunBaseFragmentActivity;

public class YongcheJiqiaoActivity extends ZixunBaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.top_yongche_jiqiao);
		titleMap.put("18", "汽车常识");
		titleMap.put("19", "行车技巧");
		super.onCreate(savedInstanceState);
	}
}
