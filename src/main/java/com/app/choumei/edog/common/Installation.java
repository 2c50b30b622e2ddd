/*
 * Returns an id for this install, read once from a private file and cached statically; a missing
 * or empty file gets a new random UUID written, so later calls and runs see the same value.
 */
package com.app.choumei.edog.common;

import android.content.Context;

import com.app.choumei.edog.util.FileUtils;

import java.io.File;
import java.util.UUID;

/**
 * 本次安装的唯一标识(meid): 第一次生成UUID, 保存在应用私有目录的文件里
 */
public class Installation {
	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			String path = new File(context.getFilesDir(), "INSTALLATION")
					.getAbsolutePath();
			sID = FileUtils.readStr(path);
			if (sID == null || sID.length() == 0) {
				sID = UUID.randomUUID().toString();
				FileUtils.writeStr(path, sID);
			}
		}
		return sID;
	}
}
