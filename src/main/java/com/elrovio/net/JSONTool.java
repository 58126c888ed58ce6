package com.elrovio.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that turn org.json text into maps and lists. Most methods report their outcome as a
 * status string (SUCCESS, ERROR_JSON, ERROR) instead of throwing.
 */
public class JSONTool {

	public final String SUCCESS = "success";
	public final String ERROR_JSON = "json_error";
	public final String ERROR = "error";
	public final String ERROR_NOTJSON="can not create a json with zhe string";
	String TAG = "json";

	/**
	 * 根据json字符串，获取值
	 *
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public String getJsonResult(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		// getInt and getString throw JSONException when "res" or "msg" is missing. Only res == 1
		// replaces the server message with SUCCESS.
		int res = jsonObject.getInt("res");
		String msg = jsonObject.getString("msg");
		if (res == 1) {
			msg = SUCCESS;
		}
		return msg;

	}
	
	/**
	 * 通过json字符串和匹配名字获取值
	 * @param jsonStr
	 * @param name
	 * @return
	 */
	public Object getValueFromJsonStr(String jsonStr, String name){
		// Returns null both when jsonStr is not a JSON object and when name is absent, because the
		// exception is caught here.
		Object resultObj = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			resultObj = jsonObject.get(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj;
	}

	/**
	 * 根据json字符串，获取值
	 *
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public String getJsonMsg(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		return jsonObject.getString("msg");
	}


	/**
	 * 将json的键值对存在Map中<-使用此方法读取
	 * <br>存在JSONObject和JSONArray,可以递归使用此方法，其他情况需要使用Java反射机制
	 * <br>好处是不需要事先假定Json的格式
	 * @param map
	 * 键为Json对象key，值为Json对象value<br>
	 * 也可能是JSONObject或JSONArray<br>
	 * @param jsonStr
	 * 十分注意，使用此方法前，<br>
	 * 如果是轴给的模型，请先将其转为标准JSON文件<br>
	 * 放到网络中就是标注JSON字符串<br>
	 * 可能是JSONObject字符串或者JSONArray字符串<br>
	 * @return
	 */
	public String readJSONObject(Map<String, Object> map,String jsonStr) {
		// Nested objects become HashMaps and arrays of objects become lists of maps. Other values,
		// arrays of numbers or strings among them, are stored exactly as org.json returns them.
		// Entries are added to the caller's map, which is not cleared first.
		String result=ERROR;
		try {
			if(isJSONObjectStr(jsonStr))
			{
				// 原始的JSONObject字符串
				JSONObject jsonObject = new JSONObject(jsonStr);

				// 获取JSON里所有key值，使用迭代
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					// 当前key值
					String jsonItemName = it.next();
					Object jsonItemValue = null;
					String strValue=null;
					
					// 匹配取出value的string
					try {
						// If reading a value fails, whatever was read (possibly null) is stored
						// and the loop moves on.
						jsonItemValue = jsonObject.get(jsonItemName);
						strValue = jsonItemValue.toString();
					} catch (Exception e) {
						map.put(jsonItemName, jsonItemValue);
						continue;
					}

					// 匹配当前值是否JSONObject
					if (isJSONObjectStr(strValue)) {
						// 加入当前JSONObject的key-value的map集合
						Map<String, Object> valueMap = new HashMap<String, Object>();
						// 递归
						readJSONObject(valueMap, strValue);
						// 将得到的JSONObject的key-value的map集合放入原map中
						map.put(jsonItemName, valueMap);
					}
					// 匹配当前值是否JSONArray
					else if (isJSONArrayStr(strValue)) {
						// 加入当前JSONArray的key-value的map集合
						List<Map<String, Object>> valueList = new ArrayList<Map<String, Object>>();
						// 递归
						if (SUCCESS.equals(readJSONArray(valueList, strValue)))
							// 将得到的JSONArray的map集合列表放入原map中
							map.put(jsonItemName, valueList);
						else
							map.put(jsonItemName, jsonItemValue);
					} else {
						// 不会再拆分，直接放入前的map
						map.put(jsonItemName, jsonItemValue);
					}
				}
			}else if (isJSONArrayStr(jsonStr)) {
				// 原始的JSONArray字符串
				JSONArray jsonArr = new JSONArray(jsonStr);
				// Every element is merged into the same map, so a later key overwrites an earlier
				// one: [{"a":1},{"a":2}] gives a=2.
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					// 递归
					readJSONObject(map, jsonObject.toString());
				}
			}else {
				// This is also returned for null input.
				return ERROR_NOTJSON;
			}
			result = SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			result = ERROR_JSON;
		} catch (Exception e) {
			e.printStackTrace();
			result = ERROR;
		}
		return result;
	}

	/**
	 * 读取JSONArray里的内部JSONObject字符串封装到List<Map<String, Object>><-使用此方法读取
	 * <br>好处是不需要事先假定Json的格式
	 * @param list 存储Json对象的Map集合
	 * @param jsonArrStr Json数组字符串
	 * @return
	 */
	public String readJSONArray(List<Map<String, Object>> list, String jsonArrStr){
		// Appends one map per element, in order. Maps added before a failure stay in the list.
		String result=ERROR;
		try {
			// 原始的JSONArray字符串
			JSONArray jsonArr = new JSONArray(jsonArrStr);

			// 取出所有内部JSONObject字符串
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);

				// 当前JSONObject的key-value的map集合
				Map<String, Object> map =  new HashMap<String, Object>();

				// Json对象递归
				readJSONObject(map, jsonObject.toString());

				// 添加到List<Map<String, Object>>的key-value的map集合
				list.add(map);
			}
			result = SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			result = ERROR_JSON;
		} catch (Exception e) {
			e.printStackTrace();
			result = ERROR;
		}
		return result;
	}

	/**
	 * json对象字符串的键值对存在Map中
	 * 使用此方法的前提是知道JSONObject的键名
	 * 有局限性
	 * @param response Json对象字符串
	 * @param mapFromJsonObject 存储Json对象的Map集合
	 * @return
	 */
	public String changeToMap(String response,
			Map<String, Object> mapFromJsonObject) {
		// Copies top-level values only. Nested values stay as JSONObject or JSONArray.
		String result = ERROR;
		try {
			JSONObject jsonObject = new JSONObject(response);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String jsonItemName = it.next();
				Object jsonItemValue = jsonObject.get(jsonItemName);
				mapFromJsonObject.put(jsonItemName, jsonItemValue);

			}
			result = SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			result = ERROR_JSON;
		}
		return result;
	}

	/**
	 * 是否JSONObject字符串
	 * @param strValue
	 * @return
	 */
	public static boolean isJSONObjectStr(String strValue)
	{
		// Null returns false instead of reaching the constructor. Otherwise validity is decided by
		// a full parse.
		if(strValue!=null)
		{
			try{
				new JSONObject(strValue);
				return true;
			}catch(JSONException e)
			{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 是否JSONArray字符串
	 * @param strValue
	 * @return
	 */
	public static boolean isJSONArrayStr(String strValue)
	{
		if(strValue!=null)
		{
			try{
				new JSONArray(strValue);
				return true;
			}catch(JSONException e)
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Joins entries as "key:value", for example {a=1, b=2} gives "a:1, b:2" in map iteration
	 * order. An empty map gives "".
	 */
	String getMapString(Map<String, Object> map) {
		StringBuilder b = new StringBuilder();
		Set<String> key = map.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = it.next();
			b.append(s + ":" + map.get(s) + ", ");
		}
		// 去掉末尾多余的 ", "
		if (b.length() >= 2) {
			b.setLength(b.length() - 2);
		}
		return b.toString();
	}

	/**
	 * 封装结构如下：
	 * <br>JSONObject{JSONArray["id":String,"downcount"int]}
	 * <br>{"counts":[{"id":"string_123","downcount":12},
	 * <br>					{"id":"string_23","downcount":12}]}
	 * @param map
	 * @return
	 * @throws JSONException
	 */
	public JSONObject getJSON4Map(Map<String, Object> map) throws JSONException {
		// Null or empty input gives null, not an empty object.
		if (map == null || map.size() == 0)
			return null;
		JSONObject json = null;
		Set<String> key = map.keySet();
		json = new JSONObject();

		JSONArray jsonArr = new JSONArray();

		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String id = it.next();
			JSONObject item = new JSONObject();
			item.put("id", id);
			item.put("downcount", map.get(id));
			jsonArr.put(item);
		}
		json.put("counts", jsonArr);
		return json;
	}
	
	/**将json数组中封装的string对象封装到list<String>中
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<String> changeJSONArrString2List(JSONArray jsonArray){
		// Null or empty input gives null, not an empty list. If getString fails, that slot is
		// null.
		ArrayList<String> dataList = null;
		if(jsonArray != null && jsonArray.length() > 0){
			dataList = new ArrayList<String>(jsonArray.length());
			String device = null;
			for (int x = 0; x < jsonArray.length(); x++) {
				try {
					device = jsonArray.getString(x);
				} catch (JSONException e) {
					e.printStackTrace();
					device = null;
				}
				dataList.add(x,device);
			}
		}
		return dataList;
	}

}
