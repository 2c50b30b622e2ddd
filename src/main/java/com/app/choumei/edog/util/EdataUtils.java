/*
 * Only builds an EdogDbService from the given context when dataToSQL is called.
 */
package com.app.choumei.edog.util;

import android.content.Context;

import com.app.choumei.edog.db.EdogDbService;

public class EdataUtils {

	public static void dataToSQL(String data, Context mContext) {
		new EdogDbService(mContext);
	}
}
