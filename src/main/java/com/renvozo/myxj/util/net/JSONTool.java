/*
 * Converts JSON text with org.json into Java maps, lists and strings, and builds one request
 * object from a map. readJSONObject and readJSONArray call each other to turn nested objects into
 * Maps and arrays of objects into Lists of Maps. Most methods report their outcome as one of the
 * string constants instead of throwing. The constants are instance fields, so callers compare
 * against them through a JSONTool instance.
 */
package com.renvozo.myxj.util.net;

import com.renvozo.util.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONTool {

    //标识最终获取解析json完成，返回结果标识
    public final String SUCCESS = "success";

    //标识解析出错，返回结果标识
    public final String ERROR_JSON = "数据解析错误";

    public final String ERROR = "error";

    //标识进行解析的字符串时不是解析的JSONobject或JSONarray字符串
    public final String ERROR_NOTJSON = "can not create a json with zhe string";

    /**
     * Log tag passed to Debug.Print for the array elements logged during parsing.
     */
    String TAG = "json";

    /**
     * 获取json获取结果
     * <p>
     * <p>
     * 比如json返回 : {"res":1,"msg":""}
     * <p>
     * 进行解析后会返回"success"代表json处理返回成功，否则返回msg
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public String getJsonResult(String response) throws JSONException {
        // Both keys are required: {"res":1} with no "msg" throws JSONException, even though the
        // result would be SUCCESS.
        JSONObject jsonObject = new JSONObject(response);
        int res = jsonObject.getInt("res");
        String msg = jsonObject.getString("msg");
        if (res == 1) {
            return SUCCESS;
        }
        return msg;
    }

    /**
     * 获取value
     * <p>
     * 比如json
     * {"test":"test", "test1":"test1", "test2":{"hello":"hello"}}
     * <p>
     * name="test"  会返回字符串"test"
     * <p/>
     * name="test2" 会返回一个jsonObject Object
     *
     * @param jsonStr
     * @param name
     * @return
     */
    public Object getValueFromJsonStr(String jsonStr, String name) {
        // Returns null both when the text is not a JSON object and when the key is absent, since
        // get throws for a missing name.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.get(name);
        } catch (JSONException e) {
            Debug.PrintError(e);
        }
        return null;
    }

    /**
     * 获取json中的msg
     *
     * @param response
     * @return
     * @throws JSONException
     */
    public String getJsonMsg(String response) throws JSONException {
        return new JSONObject(response).getString("msg");
    }


    /**
     * 将json字符串解析到map中，嵌套的JSONObject转换成map，JSONArray转换成list<map>；
     * an array of numbers or strings is stored as the JSONArray itself.
     *
     * @param map
     * @param jsonStr
     * @return
     */
    public String readJSONObject(Map<String, Object> map, String jsonStr) {
        try {
            // Text that parses as neither object nor array, including null and "", yields
            // ERROR_NOTJSON and leaves the map untouched.
            if (isJSONObjectStr(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator it = jsonObject.keys();
                //遍历所有的jsonitem
                while (it.hasNext()) {
                    String jsonItemName = (String) it.next();//单个的jsonItem name  iten value
                    Object jsonItemValue = null;
                    try {
                        jsonItemValue = jsonObject.get(jsonItemName);
                        // The check works on the value's text, so a string value that itself holds
                        // JSON, such as "{\"x\":1}", is also turned into a map.
                        String strValue = jsonItemValue.toString();
                        //如果strValue还是一个JSONObject
                        if (isJSONObjectStr(strValue)) {
                            Map<String, Object> valueMap = new HashMap<String, Object>();
                            // The nested call's status is not checked; whatever entries it parsed
                            // are kept.
                            readJSONObject(valueMap, strValue);
                            map.put(jsonItemName, valueMap);
                            continue;
                        } else if (isJSONArrayStr(strValue)) {//如果strValue是一个JSONArray
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            // An array of numbers or strings fails getJSONObject inside
                            // readJSONArray, giving ERROR_JSON, so the raw JSONArray is stored and
                            // the partly filled list is dropped.
                            if (SUCCESS.equals(readJSONArray(list, strValue)))
                                map.put(jsonItemName, list);
                            else
                                map.put(jsonItemName, jsonItemValue);
                            continue;
                        }
                        map.put(jsonItemName, jsonItemValue);
                    } catch (Exception e) {
                        //如果jsonItem中的value不能转换成字符串调用这里的方法
                        map.put(jsonItemName, jsonItemValue);
                    }
                }
            } else if (isJSONArrayStr(jsonStr)) {
                // Every element is merged into the same map, so later keys overwrite earlier ones:
                // [{"a":1},{"a":2,"b":3}] yields {a=2, b=3}.
                JSONArray jsonArr = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    Debug.Print(TAG, "jsonarray[" + i + "]=" + jsonObject);
                    readJSONObject(map, jsonObject.toString());
                }
            } else {
                return ERROR_NOTJSON;
            }
            return SUCCESS;
        } catch (JSONException e) {
            Debug.PrintError(e);
            return ERROR_JSON;
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return ERROR;
    }

    /**
     * 解析JSONArray
     *
     * @param mapList
     * @param jsonArrStr
     * @return
     */
    public String readJSONArray(List<Map<String, Object>> mapList, String jsonArrStr) {
        // Each element must be a JSON object; the first one that is not stops the loop with
        // ERROR_JSON, after earlier maps were already added to mapList.
        try {
            JSONArray jsonArr = new JSONArray(jsonArrStr);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                Debug.Print(TAG, "jsonarray[" + i + "]=" + jsonObject);
                Map<String, Object> map = new HashMap<String, Object>();
                readJSONObject(map, jsonObject.toString());
                mapList.add(map);
            }
            return SUCCESS;
        } catch (JSONException e) {
            Debug.PrintError(e);
            return ERROR_JSON;
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return ERROR;
    }

    /**
     * 将json字符串转成 HashMap<String,Object>类型 ,该方法只适合于对单层的json进行解析
     *
     * @param response
     * @param mapFromJsonObject
     * @return
     */
    @SuppressWarnings("rawtypes")
    public String changeToMap(String response, Map<String, Object> mapFromJsonObject) {
        // Values are copied as org.json returns them, so nested objects and arrays stay JSONObject
        // and JSONArray.
        try {
            JSONObject jsonObject = new JSONObject(response);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String jsonItemName = (String) it.next();// 单个的jsonItem name
                Object jsonItemValue = jsonObject.get(jsonItemName);// 单个jsonItem name 所对应的 jsonItem value
                mapFromJsonObject.put(jsonItemName, jsonItemValue);
            }
            return SUCCESS;
        } catch (JSONException e) {
            Debug.PrintError(e);
            return ERROR_JSON;
        }
    }


    /**
     * 该字符串strValue是否
     * 是否是JSONObject
     * <p>
     * 首先判断strValue是否为Null，不为null，再进行转型操作
     *
     * @param strValue
     * @return
     */
    public static boolean isJSONObjectStr(String strValue) {
        if (strValue != null) {
            try {
                new JSONObject(strValue);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }


    /**
     * 是否是JSONArray
     *
     * @param strValue
     * @return
     */
    public static boolean isJSONArrayStr(String strValue) {
        if (strValue != null) {
            try {
                new JSONArray(strValue);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Renders "k1:v1, k2:v2" in key-set order; an empty map gives "".
     */
    String getMapString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        Set<String> key = map.keySet();
        for (Iterator<String> iter = key.iterator(); iter.hasNext(); ) {
            String s = iter.next();
            sb.append(s + ":" + map.get(s) + ", ");
        }
        // 去掉末尾的", "
        if (sb.length() > 1) {
            // Drops the ", " after the last entry.
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }


    /**
     * 将获取的hashmap信息组装成服务器需要的JSONOject
     *
     * @param map
     * @return
     * @throws JSONException
     */
    public JSONObject getJSON4Map(Map<String, Object> map) throws JSONException {

        // A null or empty map yields null rather than an object with an empty array.
        if (map != null && map.size() != 0) {
            Set<String> key = map.keySet();
            JSONObject json = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            for (Iterator<String> iter = key.iterator(); iter.hasNext(); ) {
                String name = iter.next();
                JSONObject item = new JSONObject();
                // {a=3, b=5} becomes
                // {"counts":[{"id":"a","downcount":3},{"id":"b","downcount":5}]}, in key-set
                // order.
                item.put("id", name);
                item.put("downcount", map.get(name));
                jsonArr.put(item);
            }
            json.put("counts", jsonArr);
            return json;
        }
        return null;
    }

    /**
     * 将jsonarray解析成string list 只适合于 对应转化只有string的jsonarray
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<String> changeJSONArrString2List(JSONArray jsonArray) {
        // A null or empty array yields null, not an empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<String> dataList = new ArrayList<String>(jsonArray.length());
            String device = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    device = jsonArray.getString(i);
                } catch (JSONException e) {
                    Debug.PrintError(e);
                    // An element that getString rejects is stored as null, so list positions still
                    // match array indexes.
                    device = null;
                }
                dataList.add(i, device);
            }
            return dataList;
        }
        return null;
    }

}
