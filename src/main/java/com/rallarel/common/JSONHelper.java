/*
 * Turns a list of fastjson objects into typed beans with JSONObject.toJavaObject, one bean per
 * element, in the same order.
 */
package com.rallarel.common;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONHelper {

    /**
     * 根据JSON设置值到Model
     */
    public static <T> List<T> getListFromJSON(List<JSONObject> srcList, Class<T> t) {
        List<T> tmpList = new ArrayList<T>();
        // Null or empty input returns null, not an empty list, so callers must check the result
        // for null.
        if (srcList == null || srcList.size() <= 0) {
            return null;
        }
        for (JSONObject jsonObject : srcList) {
            T bean = JSONObject.toJavaObject(jsonObject, t);
            tmpList.add(bean);
        }
        return tmpList;
    }
}
