/*
 * Static Gson helpers that every subclass entity inherits, together with the Serializable marker.
 * Each method builds its own Gson, so calls share no state. Parse failures return null rather than
 * reaching the caller, except where noted.
 */
package com.syvadex.caredrive.manager.client.eneity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Entity父类 定义共有序列化时序列
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 转化为List对象
	 * 
	 * @param json
	 *            字符串
	 * @param type
	 *            List类型
	 * @return List<T> 类型的对象
	 */
	public static <T> List<T> parseToList(String json, Type type) {
		Gson gson = new Gson();
		List<T> lst = null;
		try {
			// The Type must describe the full generic list, for example one from Gson's TypeToken,
			// or elements come back as Gson maps rather than T.
			lst = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * 转化为T对象
	 * 
	 * @param json
	 *            字符串
	 * @param cla
	 *            T类型
	 * @return T类型的对象
	 */
	public static <T> T parseToT(String json, Class<T> cla) {
		T t = null;
		Gson gson = new Gson();
		try {
			t = gson.fromJson(json, cla);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * @Title: jsonArrayToJava
	 * @Description: 转化为List对象
	 */
	public static <T> List<T> jsonArrayToJava(String jsonStr, Type type) {
		GsonBuilder gsonb;
		Gson gson;
		List<T> list = null;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Same parse as parseToList, but any failure is dropped silently and null is returned.
			list = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * @Title: javaToJson
	 * @Description: java对象转化为json
	 */
	public static String javaToJson(Object obj, Type type) {
		GsonBuilder gsonb;
		Gson gson;
		String s = null;
		try {
			gsonb = new GsonBuilder();
			gson = gsonb.create();
			// Any serialization failure is dropped silently and null is returned.
			s = gson.toJson(obj, type);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 通过实体对象获取json字符串
	 * 
	 * @param o
	 * @return
	 */
	public static String getJsonStringByEntity(Object o) {
		Gson gson = new Gson();
		return gson.toJson(o);
	}

	/**
	 * 通过实体对象List获取json字符串
	 * 
	 * @param list
	 * @return
	 */
	public static <E> String getJsonStringByList(List<E> list) {
		StringBuilder strJson = new StringBuilder("[");
		Gson gson = new Gson();
		// Each element is serialized on its own and joined with commas, so elements a and b give
		// "[a,b]" and an empty list gives "[]"; a null list throws NullPointerException.
		for (int i = 0; i < list.size(); i++) {
			if (i != list.size() - 1) {
				strJson.append(gson.toJson(list.get(i)) + ",");
			} else {
				strJson.append(gson.toJson(list.get(i)));
			}
		}
		strJson.append("]");
		return strJson.toString();
	}
}
