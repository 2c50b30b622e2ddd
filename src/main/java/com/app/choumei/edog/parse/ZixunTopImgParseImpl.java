/*
 * Turns a JSON reply whose result is 1 into a list of ZixunEntity objects, one per data entry,
 * with the same field mapping as ZixunParseImpl. A result other than 1 gives an empty list, and
 * any exception is printed and ends parsing early, so the method never returns null.
 */
package com.app.choumei.edog.parse;

import com.app.choumei.edog.dao.IParseJson;
import com.app.choumei.edog.entity.ZixunEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZixunTopImgParseImpl implements IParseJson {

	@Override
	public <T> List<?> getList(String json) {
		List<ZixunEntity> list = new ArrayList<ZixunEntity>();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj != null) {
				if (obj.optInt("result") == 1) {
					JSONArray datas = obj.optJSONArray("data");
					// A missing data array leaves datas null, so length() throws and the catch
					// returns an empty list.
					for (int i = 0; i < datas.length(); i++) {
						// A null entry from optJSONObject makes optString throw, keeping only
						// items added before it.
						JSONObject one = datas.optJSONObject(i);
						ZixunEntity mEntity = new ZixunEntity(one
								.optString("info_id"), one
								.optString("info_img_url"), one
								.optString("info_name"), one
								.optString("add_time"),one
								.optString("info_url"));
						list.add(mEntity);
					}
				}

				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public String getOther(String json) {
		// Gives null whatever the input.
		return null;
	}

}
