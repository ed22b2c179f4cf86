/*
 * Loads a nested section-to-key-to-value parameter map by reflectively calling two static methods
 * on a separately packaged config class, then answers lookups from it. Loading happens once, in
 * the constructor.
 */
package com.obvifen.commonsdk.configure;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class QdConfigReader {
	public static final String TAG = QdConfigReader.class.getName();
	HashMap<String, HashMap<String, String>> paramsMap = null;
    private String currentSection = null;

	
	public QdConfigReader(Context context, String cfgFileName) {
		ClassLoader loader = this.getClass().getClassLoader();
        Class<?> cfg;
		try {
			// initParams must run before getParams, which returns the map it filled. Any
			// reflection failure is printed and leaves paramsMap null.
			cfg = loader.loadClass("com.obvifen.sourcecodes.QdConfigIni");
			Method initParams = cfg.getDeclaredMethod("initParams");
	        initParams.invoke(null);
	        
	        Method getParams = cfg.getDeclaredMethod("getParams");
	        paramsMap = (HashMap<String, HashMap<String, String>>) getParams.invoke(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (AssertionError e) {
			e.printStackTrace();
		}
	}

	public String get(String section,String key) {
		Log.i(TAG,String.format("get key and value : %s - %s ",section, key));
		// Throws NullPointerException if the section is absent or loading failed. A missing key
		// inside a present section gives null.
		return paramsMap.get(section).get(key);
	}

	public HashMap<String, HashMap<String, String>> get() {
		return paramsMap;
	}

	public Map<String, String> get(String section) {
		// Returns null for a missing section instead of throwing, but still throws if paramsMap is
		// null.
		return paramsMap.containsKey(section) ? paramsMap.get(section) : null;
	}
	

}
