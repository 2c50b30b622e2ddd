/*
 * Bonds with a Bluetooth device by address. pair validates the address, stops discovery and, if
 * the device is not yet bonded, sets the pin and starts bonding. Both steps call BluetoothDevice
 * methods looked up by name through reflection, and the helpers return the invoked method's
 * Boolean result.
 */
package com.app.choumei.edog.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.app.choumei.edog.exception.BtUnEffientAddressException;

/**
 * 蓝牙配对工具: 通过反射调用 BluetoothDevice 的方法
 */
public class ClsUtils {
	/**
	 * 未配对时用pin配对, 返回是否已配对
	 */
	public static boolean pair(String address, String pin)
			throws BtUnEffientAddressException {
		// A badly formed address throws before the adapter is touched.
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			throw new BtUnEffientAddressException("无效的蓝牙地址");
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.cancelDiscovery();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// Reflection failures are printed and swallowed, so the caller sees only the bond state
		// read afterwards.
		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			try {
				setPin(device.getClass(), device, pin);
				createBond(device.getClass(), device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Bonding started by createBond runs asynchronously, so this can still be false right
		// after a successful start.
		return device.getBondState() == BluetoothDevice.BOND_BONDED;
	}

	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice,
			String pin) throws Exception {
		// The pin is turned into bytes with the platform default charset; a missing method or a
		// null result ends in an exception.
		return (Boolean) btClass.getMethod("setPin", byte[].class).invoke(
				btDevice, pin.getBytes());
	}

	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
			throws Exception {
		return (Boolean) btClass.getMethod("createBond").invoke(btDevice);
	}

	public static boolean cancelPairingUserInput(Class<?> btClass,
			BluetoothDevice btDevice) throws Exception {
		return (Boolean) btClass.getMethod("cancelPairingUserInput").invoke(
				btDevice);
	}
}
