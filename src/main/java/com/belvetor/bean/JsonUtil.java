package com.belvetor.bean;

import com.google.gson.Gson;

public class JsonUtil {

	/**
	 * Gson's JSON text of obj (the settlement sends its lists this way).
	 */
	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
