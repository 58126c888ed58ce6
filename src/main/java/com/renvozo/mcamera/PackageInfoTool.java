/*
 * Converts resolved activities to a JSON array of objects that hold each package name under
 * "name", and parses such text back into a list of names.
 */
package com.renvozo.mcamera;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageInfoTool {

	public static JSONArray resolveInfoToArray(List<ResolveInfo> mApps) {
		try {
			JSONArray json = new JSONArray();
			for (ResolveInfo r : mApps) {
				JSONObject temp = new JSONObject();
				temp.put("name", r.activityInfo.packageName);
				json.put(temp);
			}

			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when building the array throws, for example when the list is null.
		return null;

	}

	public static List<String> jsonArrayToList(String content) {
		if (content == null) {
			return null;
		}
		JSONArray json;
		try {

			json = new JSONArray(content);
			List<String> temp = new ArrayList<String>();
			int len = json.length();
			for (int i = 0; i < len; i++) {
				JSONObject tempJson = json.getJSONObject(i);
				// An element lacking a "name" string makes the whole call return null rather than
				// a partial list.
				temp.add(tempJson.getString("name"));
			}
			return temp;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

}
