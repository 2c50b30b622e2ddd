/*
 * Tracks calls in EdogApplication.PhoneStateFlag. The flag is set when a call goes off-hook, and
 * cleared when the phone is idle again, at which point the audio mode is also reset to normal.
 */
package com.app.choumei.edog.common;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.app.choumei.edog.view.EdogApplication;

public class MyPhoneStateListener extends PhoneStateListener {
	private Context mCotenxt;
	public static boolean flag=false;
	
	public MyPhoneStateListener(Context context){
		mCotenxt=context;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		AudioManager aui = (AudioManager) mCotenxt
				.getSystemService(Context.AUDIO_SERVICE);

		switch (state) {
		// Ringing alone changes nothing, and the flag waits for off-hook.
		case TelephonyManager.CALL_STATE_RINGING:// 来电
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:// 拨打
			
			EdogApplication.PhoneStateFlag = true; // 手机的通话状态
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			// This runs on every idle report, whether or not a call came before it.
			aui.setMode(AudioManager.MODE_NORMAL);
			if (EdogApplication.PhoneStateFlag) {
				EdogApplication.PhoneStateFlag = false;
				
			}
			break;

		}
	}
}
