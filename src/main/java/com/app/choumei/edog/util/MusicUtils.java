/*
 * Routes voice prompts either to a radar device over MainActivityTwoTest.socket or to EdogService,
 * and maps ids to raw sound and speed-limit drawable resources. playMusicPrepare turns a port type
 * and speed limit into a prompt id and hands it to playMusicWithID. playMusicWithID checks the
 * matching preference switch in the shared sp store before choosing where the prompt goes, and
 * playRadarMus does the same routing for a comma-separated id list. Both socket paths build the
 * same hex frame text and convert it with Utils.HexString2Bytes before writing. The remaining
 * static helpers are stateless lookups or byte concatenation.
 */
package com.app.choumei.edog.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.choumei.edog.R;
import com.app.choumei.edog.service.EdogService;
import com.app.choumei.edog.view.EdogApplication;
import com.app.choumei.edog.view.MainActivityTwoTest;

import java.io.OutputStream;

/**
 * 功能：发声工具类
 */
public class MusicUtils{
    
	
	/**
	 * Initialised once when the class loads, so EdogApplication.edogApplication must already be
	 * set before any MusicUtils member is first used.
	 */
	public static SharedPreferences sp =  EdogApplication.edogApplication
			.getSharedPreferences("PreferenceSettings", Context.MODE_PRIVATE);
	
	/**
	 * Returns false for exactly the 17 ids listed and true for every other value, including 0 and
	 * negatives. The list includes every port type that playMusicPrepare scales by the speed limit
	 * (1, 2, 3, 4, 5, 7, 24, 25, 30, 36).
	 */
	public static boolean checkCommonLife(int id){
		
		return !(id == 1 || id == 2 || id == 3 || id == 4 ||
				id == 5 || id == 7 || id == 8 || id == 12 ||
				id == 19 || id == 24 || id == 25 || id == 30 || 
				id == 31 || id == 33 || id == 34 || id == 36 ||
				id == 41);
		
	}
	
	/**
	 * True for only three ids, each of which is also in the checkCommonLife list, so those ids
	 * give true here and false there.
	 */
	public static boolean checkTrafficLight(int id){
		return id == 1 || id == 8 || id == 31;
	}


	/**
	 * Radar branch, taken when PhoneStateFlag is set or RadarPlay is on. Without
	 * MainActivityTwoTest.socket nothing plays, as in playMusicWithID; with it the radar gets one
	 * frame per comma-separated id. Otherwise the whole string goes to EdogService as
	 * Play_Radar_Music.
	 */
	public static void playRadarMus(String id, Context mContext){
		
		try {
			// PhoneStateFlag sends the ids to the socket even when the RadarPlay preference is
			// off, which playMusicWithID does not do.
			if(EdogApplication.PhoneStateFlag || 
					sp.getBoolean("RadarPlay", false)){
				// Each comma-separated part becomes one frame, so "12,34" sends two. A part that
				// is not a decimal int makes parseInt throw, which stops at that part, while
				// frames already written stay sent.
				String[] voiceStrings = id.split(",");
		    	byte[] btCmdByte = null;
		    	boolean obtain = false;
		    	// One play command per id while the radar socket is connected
		    	while(!obtain && MainActivityTwoTest.socket != null){
			    	if(MainActivityTwoTest.socket != null){
					    // The stream is fetched once and reused for every frame in the pass, and
					    // it is flushed after each frame so each id is sent before the next is
					    // built.
					    OutputStream os = MainActivityTwoTest.socket.getOutputStream();
		    		    for(int index = 0;index < voiceStrings.length; index++){
		    		    	// Set inside the for loop so the outer while ends once a full pass
		    		    	// over the ids has been written.
		    		    	obtain = true;
				    		StringBuilder stringBuilder = new StringBuilder();
					        stringBuilder.append("7E");
					        stringBuilder.append("04A1");
					        // The id is written in lowercase hex: "12" gives "c", padded below to
					        // "000c", so the frame text is "7E04A1000c7E".
					        String str = Long.toHexString(Integer.parseInt(voiceStrings[index]));
					        // Padding only adds zeros up to four digits and never shortens, so an
					        // id above 0xffff yields a longer field.
					        for (int i = str.length(); i < 4; i++) {
					          stringBuilder.append("0");
					        }
					        stringBuilder.append(str);
					        stringBuilder.append("7E");
				        	btCmdByte = Utils.HexString2Bytes(stringBuilder.toString());
				        	os.write(btCmdByte);
				        	os.flush();
		    		    }
			    	}
		    	}
			}else{
				// Without the radar option, the full comma-separated string, not a parsed id, goes
				// to the service as the ID extra.
				Intent mIntent = new Intent(mContext, EdogService.class);
				mIntent.putExtra("ServiceCmdType", EdogService.Play_Radar_Music);
				mIntent.putExtra("ID", id);
				mContext.startService(mIntent);
			}
        } catch (Exception e) {
        	// Socket write failures and number parsing errors both end here; they are printed and
        	// swallowed, so callers get no sign that nothing was sent.
        	e.printStackTrace();
        }
	}

	/**
	 * Maps a port type plus a speed limit to one prompt id and plays it through playMusicWithID;
	 * port types with no branch, such as 12 or 15, play nothing.
	 */
	public static void playMusicPrepare(int portType, int limitSpeed, Context mContext){
		// Integer division buckets the limit in steps of 10 starting at 20: 20 gives 0, 60 and 65
		// both give 4, and any limit below 30 gives 0 or a negative value.
		int index = (limitSpeed - 20) / 10;
		// For the speed-scaled types, the base id is played when index is 0 or below, and base
		// plus index otherwise: port type 1 with limit 60 plays id 5.
		if(portType == 1){
			if(index <= 0)
			    playMusicWithID(1, mContext);
			else
				playMusicWithID(1 + index, mContext);
		}else if(portType == 2){
			if(index <= 0)
			    playMusicWithID(34, mContext);
			else
				playMusicWithID(34 + index, mContext);
		}else if(portType == 3){
			if(index <= 0)
			    playMusicWithID(12, mContext);
			else
				playMusicWithID(12 + index, mContext);
		}else if(portType == 4){
			if(index <= 0)
			    playMusicWithID(45, mContext);
			else
				playMusicWithID(45 + index, mContext);
		}else if(portType == 5){
			if(index <= 0)
			    playMusicWithID(12, mContext);
			else
				playMusicWithID(12 + index, mContext);
		}else if(portType == 7){
			if(index <= 0)
			    playMusicWithID(23, mContext);
			else
				playMusicWithID(23 + index, mContext);
		}else if(portType == 8){
			playMusicWithID(130, mContext);
		}else if(portType == 9){
			playMusicWithID(109, mContext);
		}else if(portType == 10){
			playMusicWithID(95, mContext);
		}else if(portType == 11){
			playMusicWithID(91, mContext);
		}else if(portType == 13){
			playMusicWithID(93, mContext);
		}else if(portType == 14){
			playMusicWithID(110, mContext);
		}else if(portType == 16){
			playMusicWithID(108, mContext);
		}else if(portType == 17){
			playMusicWithID(92, mContext);
		}else if(portType == 19){
			playMusicWithID(131, mContext);
		}else if(portType == 23){
			playMusicWithID(121, mContext);
		}else if(portType == 24){
			// Plays the same ids as port type 1.
			if(index <= 0)
			    playMusicWithID(1, mContext);
			else
				playMusicWithID(1 + index, mContext);
		}else if(portType == 25){
			// Unlike the other scaled types, this one has no floor at 0 and switches base after 5.
			// Limit 20 plays 110, 70 plays 115, 80 plays 122, and limit 0 (index -2) plays 108.
			if(index <= 5)
			    playMusicWithID(110 + index, mContext);
			else
				playMusicWithID(116 + index, mContext);
		}else if(portType == 26){
			playMusicWithID(85, mContext);
		}else if(portType == 27){
			playMusicWithID(86, mContext);
		}else if(portType == 30){
			// Plays the same ids as port type 7.
			if(index <= 0)
			    playMusicWithID(23, mContext);
			else
				playMusicWithID(23 + index, mContext);
		}else if(portType == 31){
			playMusicWithID(132, mContext);
		}else if(portType == 32){
			playMusicWithID(90, mContext);
		}else if(portType == 33 || portType == 34){
			// Both port types share one fixed id that does not depend on the limit.
			playMusicWithID(12, mContext);
		}else if(portType == 35){
			playMusicWithID(94, mContext);
		}else if(portType == 36){
			// Plays the same ids as port types 3 and 5.
			if(index <= 0)
			    playMusicWithID(12, mContext);
			else
				playMusicWithID(12 + index, mContext);
		}else if(portType == 37){
			playMusicWithID(129, mContext);
		}else if(portType == 41){
			playMusicWithID(84, mContext);
		}else if(portType == 48){
			playMusicWithID(82, mContext);
		}else if(portType == 49){
			playMusicWithID(127, mContext);
		}else if(portType == 6 ||
				portType == 46 ||
				portType == 47){
			// The last branch groups 6, 46 and 47 on one id; any port type not matched by now
			// falls through and nothing plays.
			playMusicWithID(83, mContext);
		}
		
	}

	/**
	 * Decides from the id range whether the matching preference switch allows the prompt. It then
	 * sends the prompt to the radar socket if RadarPlay is on, or to EdogService otherwise.
	 */
	public static void playMusicWithID(int id, Context mContext){
		boolean mark = false;
		// Switches default to true when unset. Ids 1 to 11 follow TrafficLight, 23 to 33
		// MoveVelocity, 108, 109 and 129 UsualPosition, and 133 and ids of 136 or more Weizhang.
		// Every other id, including 12 to 22, 134, 135 and 0, plays unconditionally.
		if(id >= 1 && id <= 11)
			mark = sp.getBoolean("TrafficLight", true);
		else if(id >= 23 && id <= 33)
			mark = sp.getBoolean("MoveVelocity", true);
		else if(id == 129 || id == 108 || id == 109)
			mark = sp.getBoolean("UsualPosition", true);
		else if(id != 133 && id < 136)
			mark = true;
		else
			mark = sp.getBoolean("Weizhang", true);

		if(mark){
			// RadarPlay defaults to false, so the service path is taken unless the option has been
			// saved as on.
			boolean mRadarPlay = sp.getBoolean("RadarPlay", false);
			if(mRadarPlay){
				try {
					if(MainActivityTwoTest.socket != null){
						OutputStream os = MainActivityTwoTest.socket.getOutputStream();
				    	byte[] btCmdByte = null;
				    	StringBuilder stringBuilder = new StringBuilder();
				        stringBuilder.append("7E");
				        stringBuilder.append("04A1");
				        // Same frame text as playRadarMus, built from the int directly: id 130
				        // gives "82", padded to "0082", frame "7E04A100827E".
				        String str = Long.toHexString(id);
				        for (int i = str.length(); i < 4; i++) {
				          stringBuilder.append("0");
				        }
				        stringBuilder.append(str);
				        stringBuilder.append("7E");
			        	btCmdByte = Utils.HexString2Bytes(stringBuilder.toString());
			        	os.write(btCmdByte);
			        	os.flush();
					}
	            } catch (Exception e) {
	            	// Write failures are only printed; the service is not tried instead.
	            	e.printStackTrace();
	            }
			}else{
				Intent mIntent = new Intent(mContext, EdogService.class);
				// Play_Music carries ID as an int, while playRadarMus sends Play_Radar_Music with a
				// String.
				mIntent.putExtra("ServiceCmdType", EdogService.Play_Music);
				mIntent.putExtra("ID", id);
				mContext.startService(mIntent);
			}
		}
	}
	
	/**
	 * Concatenates the four arrays in argument order, each starting at the sum of the lengths
	 * before it: lengths 1, 2, 3, 4 give a 10-byte result with bt3 at offset 3. A null argument
	 * throws NullPointerException.
	 */
	public static byte[] byteMeger(byte[] bt1, byte[] bt2, byte[] bt3, byte[] bt4){  
        byte[] bt5 = new byte[bt1.length + bt2.length + bt3.length + bt4.length];  
        System.arraycopy(bt1, 0, bt5, 0, bt1.length);  
        System.arraycopy(bt2, 0, bt5, bt1.length, bt2.length);  
        System.arraycopy(bt3, 0, bt5, bt1.length + bt2.length, bt3.length);  
        System.arraycopy(bt4, 0, bt5, bt1.length + bt2.length + bt3.length, bt4.length);
        return bt5;  
    }
	/**
	 * Five-array form of the same concatenation; bt5 starts at the sum of the first four lengths.
	 */
	public static byte[] byteMeger(byte[] bt1, byte[] bt2, byte[] bt3, byte[] bt4, byte[] bt5){  
        byte[] bt6 = new byte[bt1.length + bt2.length + bt3.length + bt4.length + bt5.length];  
        System.arraycopy(bt1, 0, bt6, 0, bt1.length);  
        System.arraycopy(bt2, 0, bt6, bt1.length, bt2.length);  
        System.arraycopy(bt3, 0, bt6, bt1.length + bt2.length, bt3.length);  
        System.arraycopy(bt4, 0, bt6, bt1.length + bt2.length + bt3.length, bt4.length);
        System.arraycopy(bt5, 0, bt6, bt1.length + bt2.length + bt3.length + bt4.length, bt5.length);
        return bt6;  
    }

	
	/**
	 * Only exact multiples of 10 from 20 to 120 get their own drawable; any other value, such as
	 * 65 or 0, falls back to limit_velocity_40, the same as 40.
	 */
	public static int getLmtSpdDrawableID(int mCurLimitString){
    	int identifier = R.drawable.limit_velocity_40;
    	if (mCurLimitString == 20) {
    		identifier = R.drawable.limit_velocity_20;
          } else if (mCurLimitString == 30) {
            identifier = R.drawable.limit_velocity_30;
          } else if (mCurLimitString == 40) {
            identifier=R.drawable.limit_velocity_40;
          } else if (mCurLimitString == 50) {
            identifier=R.drawable.limit_velocity_50;
          } else if (mCurLimitString == 60) {
            identifier=R.drawable.limit_velocity_60;
          } else if (mCurLimitString == 70) {
            identifier=R.drawable.limit_velocity_70;
          } else if (mCurLimitString == 80) {
            identifier=R.drawable.limit_velocity_80;
          } else if (mCurLimitString == 90) {
            identifier=R.drawable.limit_velocity_90;
          } else if (mCurLimitString == 100) {
            identifier=R.drawable.limit_velocity_100;
          } else if (mCurLimitString == 110) {
            identifier=R.drawable.limit_velocity_110;
          } else if (mCurLimitString == 120) {
            identifier=R.drawable.limit_velocity_120;
          }
        return identifier;
    }
	
	
	
	/**
	 * Returns the raw resource named m followed by the index for 1 to 101 and 105 to 154. The
	 * values 102 to 104, zero, negatives and anything above 154 fall back to R.raw.m89, which is
	 * also the result for 89 itself.
	 */
	public static int getMusRawId(int index){
		int mp3;
		if (index == 1) {
			mp3 = R.raw.m1;
		} else if (index == 2) {
			mp3 = R.raw.m2;
		} else if (index == 3) {
			mp3 = R.raw.m3;
		} else if (index == 4) {
			mp3 = R.raw.m4;
		} else if (index == 5) {
			mp3 = R.raw.m5;
		} else if (index == 6) {
			mp3 = R.raw.m6;
		} else if (index == 7) {
			mp3 = R.raw.m7;
		} else if (index == 8) {
			mp3 = R.raw.m8;
		} else if (index == 9) {
			mp3 = R.raw.m9;
		} else if (index == 10) {
			mp3 = R.raw.m10;
		} else if (index == 11) {
			mp3 = R.raw.m11;
		} else if (index == 12) {
			mp3 = R.raw.m12;
		} else if (index == 13) {
			mp3 = R.raw.m13;
		} else if (index == 14) {
			mp3 = R.raw.m14;
		} else if (index == 15) {
			mp3 = R.raw.m15;
		} else if (index == 16) {
			mp3 = R.raw.m16;
		} else if (index == 17) {
			mp3 = R.raw.m17;
		} else if (index == 18) {
			mp3 = R.raw.m18;
		} else if (index == 19) {
			mp3 = R.raw.m19;
		} else if (index == 20) {
			mp3 = R.raw.m20;
		} else if (index == 21) {
			mp3 = R.raw.m21;
		} else if (index == 22) {
			mp3 = R.raw.m22;
		} else if (index == 23) {
			mp3 = R.raw.m23;
		} else if (index == 24) {
			mp3 = R.raw.m24;
		} else if (index == 25) {
			mp3 = R.raw.m25;
		} else if (index == 26) {
			mp3 = R.raw.m26;
		} else if (index == 27) {
			mp3 = R.raw.m27;
		} else if (index == 28) {
			mp3 = R.raw.m28;
		} else if (index == 29) {
			mp3 = R.raw.m29;
		} else if (index == 30) {
			mp3 = R.raw.m30;
		} else if (index == 31) {
			mp3 = R.raw.m31;
		} else if (index == 32) {
			mp3 = R.raw.m32;
		} else if (index == 33) {
			mp3 = R.raw.m33;
		} else if (index == 34) {
			mp3 = R.raw.m34;
		} else if (index == 35) {
			mp3 = R.raw.m35;
		} else if (index == 36) {
			mp3 = R.raw.m36;
		} else if (index == 37) {
			mp3 = R.raw.m37;
		} else if (index == 38) {
			mp3 = R.raw.m38;
		} else if (index == 39) {
			mp3 = R.raw.m39;
		} else if (index == 40) {
			mp3 = R.raw.m40;
		} else if (index == 41) {
			mp3 = R.raw.m41;
		} else if (index == 42) {
			mp3 = R.raw.m42;
		} else if (index == 43) {
			mp3 = R.raw.m43;
		} else if (index == 44) {
			mp3 = R.raw.m44;
		} else if (index == 45) {
			mp3 = R.raw.m45;
		} else if (index == 46) {
			mp3 = R.raw.m46;
		} else if (index == 47) {
			mp3 = R.raw.m47;
		} else if (index == 48) {
			mp3 = R.raw.m48;
		} else if (index == 49) {
			mp3 = R.raw.m49;
		} else if (index == 50) {
			mp3 = R.raw.m50;
		} else if (index == 51) {
			mp3 = R.raw.m51;
		} else if (index == 52) {
			mp3 = R.raw.m52;
		} else if (index == 53) {
			mp3 = R.raw.m53;
		} else if (index == 54) {
			mp3 = R.raw.m54;
		} else if (index == 55) {
			mp3 = R.raw.m55;
		} else if (index == 56) {
			mp3 = R.raw.m56;
		} else if (index == 57) {
			mp3 = R.raw.m57;
		} else if (index == 58) {
			mp3 = R.raw.m58;
		} else if (index == 59) {
			mp3 = R.raw.m59;
		} else if (index == 60) {
			mp3 = R.raw.m60;
		} else if (index == 61) {
			mp3 = R.raw.m61;
		} else if (index == 62) {
			mp3 = R.raw.m62;
		} else if (index == 63) {
			mp3 = R.raw.m63;
		} else if (index == 64) {
			mp3 = R.raw.m64;
		} else if (index == 65) {
			mp3 = R.raw.m65;
		} else if (index == 66) {
			mp3 = R.raw.m66;
		} else if (index == 67) {
			mp3 = R.raw.m67;
		} else if (index == 68) {
			mp3 = R.raw.m68;
		} else if (index == 69) {
			mp3 = R.raw.m69;
		} else if (index == 70) {
			mp3 = R.raw.m70;
		} else if (index == 71) {
			mp3 = R.raw.m71;
		} else if (index == 72) {
			mp3 = R.raw.m72;
		} else if (index == 73) {
			mp3 = R.raw.m73;
		} else if (index == 74) {
			mp3 = R.raw.m74;
		} else if (index == 75) {
			mp3 = R.raw.m75;
		} else if (index == 76) {
			mp3 = R.raw.m76;
		} else if (index == 77) {
			mp3 = R.raw.m77;
		} else if (index == 78) {
			mp3 = R.raw.m78;
		} else if (index == 79) {
			mp3 = R.raw.m79;
		} else if (index == 80) {
			mp3 = R.raw.m80;
		} else if (index == 81) {
			mp3 = R.raw.m81;
		} else if (index == 82) {
			mp3 = R.raw.m82;
		} else if (index == 83) {
			mp3 = R.raw.m83;
		} else if (index == 84) {
			mp3 = R.raw.m84;
		} else if (index == 85) {
			mp3 = R.raw.m85;
		} else if (index == 86) {
			mp3 = R.raw.m86;
		} else if (index == 87) {
			mp3 = R.raw.m87;
		} else if (index == 88) {
			mp3 = R.raw.m88;
		} else if (index == 89) {
			mp3 = R.raw.m89;
		} else if (index == 90) {
			mp3 = R.raw.m90;
		} else if (index == 91) {
			mp3 = R.raw.m91;
		} else if (index == 92) {
			mp3 = R.raw.m92;
		} else if (index == 93) {
			mp3 = R.raw.m93;
		} else if (index == 94) {
			mp3 = R.raw.m94;
		} else if (index == 95) {
			mp3 = R.raw.m95;
		} else if (index == 96) {
			mp3 = R.raw.m96;
		} else if (index == 97) {
			mp3 = R.raw.m97;
		} else if (index == 98) {
			mp3 = R.raw.m98;
		} else if (index == 99) {
			mp3 = R.raw.m99;
		} else if (index == 100) {
			mp3 = R.raw.m100;
		} else if (index == 101) {
			mp3 = R.raw.m101;
		} else if (index == 105) {
			mp3 = R.raw.m105;
		} else if (index == 106) {
			mp3 = R.raw.m106;
		} else if (index == 107) {
			mp3 = R.raw.m107;
		} else if (index == 108) {
			mp3 = R.raw.m108;
		} else if (index == 109) {
			mp3 = R.raw.m109;
		} else if (index == 110) {
			mp3 = R.raw.m110;
		} else if (index == 111) {
			mp3 = R.raw.m111;
		} else if (index == 112) {
			mp3 = R.raw.m112;
		} else if (index == 113) {
			mp3 = R.raw.m113;
		} else if (index == 114) {
			mp3 = R.raw.m114;
		} else if (index == 115) {
			mp3 = R.raw.m115;
		} else if (index == 116) {
			mp3 = R.raw.m116;
		} else if (index == 117) {
			mp3 = R.raw.m117;
		} else if (index == 118) {
			mp3 = R.raw.m118;
		} else if (index == 119) {
			mp3 = R.raw.m119;
		} else if (index == 120) {
			mp3 = R.raw.m120;
		} else if (index == 121) {
			mp3 = R.raw.m121;
		} else if (index == 122) {
			mp3 = R.raw.m122;
		} else if (index == 123) {
			mp3 = R.raw.m123;
		} else if (index == 124) {
			mp3 = R.raw.m124;
		} else if (index == 125) {
			mp3 = R.raw.m125;
		} else if (index == 126) {
			mp3 = R.raw.m126;
		} else if (index == 127) {
			mp3 = R.raw.m127;
		} else if (index == 128) {
			mp3 = R.raw.m128;
		} else if (index == 129) {
			mp3 = R.raw.m129;
		} else if (index == 130) {
			mp3 = R.raw.m130;
		} else if (index == 131) {
			mp3 = R.raw.m131;
		} else if (index == 132) {
			mp3 = R.raw.m132;
		} else if (index == 133) {
			mp3 = R.raw.m133;
		} else if (index == 134) {
			mp3 = R.raw.m134;
		} else if (index == 135) {
			mp3 = R.raw.m135;
		} else if (index == 136) {
			mp3 = R.raw.m136;
		} else if (index == 137) {
			mp3 = R.raw.m137;
		} else if (index == 138) {
			mp3 = R.raw.m138;
		} else if (index == 139) {
			mp3 = R.raw.m139;
		} else if (index == 140) {
			mp3 = R.raw.m140;
		} else if (index == 141) {
			mp3 = R.raw.m141;
		} else if (index == 142) {
			mp3 = R.raw.m142;
		} else if (index == 143) {
			mp3 = R.raw.m143;
		} else if (index == 144) {
			mp3 = R.raw.m144;
		} else if (index == 145) {
			mp3 = R.raw.m145;
		} else if (index == 146) {
			mp3 = R.raw.m146;
		} else if (index == 147) {
			mp3 = R.raw.m147;
		} else if (index == 148) {
			mp3 = R.raw.m148;
		} else if (index == 149) {
			mp3 = R.raw.m149;
		} else if (index == 150) {
			mp3 = R.raw.m150;
		} else if (index == 151) {
			mp3 = R.raw.m151;
		} else if (index == 152) {
			mp3 = R.raw.m152;
		} else if (index == 153) {
			mp3 = R.raw.m153;
		} else if (index == 154) {
			mp3 = R.raw.m154;
		} else {
			mp3 = R.raw.m89;
		}
		return mp3;
	}

}
