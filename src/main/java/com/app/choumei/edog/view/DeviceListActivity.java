/*
 * Lists bonded Bluetooth devices and returns the tapped one's address to the caller through
 * setResult. The result starts as cancelled, so leaving with back reports RESULT_CANCELED, while a
 * tap sets RESULT_OK with the address extra and finishes.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.choumei.edog.R;

/**
 * 列出已配对的蓝牙设备, 选中后返回其地址
 */
public class DeviceListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	ListView device_listLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before anything else, so leaving without a choice reports a cancel.
		setResult(Activity.RESULT_CANCELED);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		// 每行: 名称 + 换行 + 地址
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter()
				.getBondedDevices()) {
			// getName can be null, which shows as "null"; the address cut below still works
			// because the address is the tail.
			adapter.add(device.getName() + "\n" + device.getAddress());
		}
		device_listLv = (ListView) findViewById(R.id.device_listLv);
		device_listLv.setAdapter(adapter);
		device_listLv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String info = (String) parent.getItemAtPosition(position);
		// 地址是最后17个字符
		Intent intent = new Intent();
		// A Bluetooth address such as 00:11:22:33:44:55 is 17 characters (six hex pairs and five
		// colons), so it is cut from the end of "name\naddress".
		intent.putExtra(EXTRA_DEVICE_ADDRESS,
				info.substring(info.length() - 17));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
