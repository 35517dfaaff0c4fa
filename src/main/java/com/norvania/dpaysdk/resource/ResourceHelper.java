/*
 * Resolves resource names to ids, layouts, drawables and strings at run time through
 * Resources.getIdentifier. Each lookup uses the package name and resources of the application
 * context held by DPayManager. Every public method first queries getAppResources; when that yields
 * id 0 (Android's "not found"), it repeats the query with getFallbackResources. When no context is
 * set, the id methods return 0 and the object methods return null or a marker string.
 */
package com.norvania.dpaysdk.resource;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.norvania.dpaysdk.DPayManager;

public class ResourceHelper {

	/**
	 * Gives an empty package name when no application context is set, so getIdentifier is still
	 * called but finds nothing.
	 */
	private static String getAppPackageName() {		
		return DPayManager.getApplicationContext() != null ? DPayManager.getApplicationContext().getPackageName() 
				: DPayManager.getApplicationContext() != null ? DPayManager.getApplicationContext().getPackageName() : "";
	}
	
	/**
	 * null when DPayManager has no context yet; callers then skip this lookup.
	 */
	private static Resources getAppResources() {		
		return DPayManager.getApplicationContext() != null ? DPayManager.getApplicationContext().getResources() : null;
	}
	
	private static Resources getFallbackResources() {		
		return DPayManager.getApplicationContext() != null ? DPayManager.getApplicationContext().getResources() : null;
	}
	
	/**
	 * Returns 0 when the name is unknown or no context is set; the id methods below follow the
	 * same steps with their own resource type.
	 */
	public static int getAnimId(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "anim", packageName);
		// 0 is never a valid resource id, so it marks "not found" and triggers the second lookup.
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "anim", packageName);
		}
		return resId;
	}
	
	public static int getDrawableId(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "drawable", packageName);
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "drawable", packageName);
		}
		return resId;
	}

	public static int getViewId(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "id", packageName);
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "id", packageName);
		}
		return resId;
	}
	
	public static int getLayoutId(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "layout", packageName);
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "layout", packageName);
		}
		return resId;
	}
	
	public static int getStringId(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "string", packageName);
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "string", packageName);
		}
		return resId;
	}
	
	/**
	 * Returns null when neither lookup finds the layout, instead of letting getLayout throw on id
	 * 0.
	 */
	public static XmlResourceParser getLayoutParser(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "layout", packageName);
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "layout", packageName);
			// Here resources may be the second source; the parser comes from whichever Resources
			// produced the id.
			if(resId == 0)
				return null;
			else
				return resources.getLayout(resId);
		} else {
			return resources.getLayout(resId);
		}
	}

	
	/**
	 * Uses Resources.getDrawable(int), which the platform has deprecated in favor of the overload
	 * with a theme.
	 */
	public static Drawable getDrawable(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "drawable", packageName);
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "drawable", packageName);
			if(resId == 0)
				return null;
			else
				return resources.getDrawable(resId);
		} else {
			return resources.getDrawable(resId);
		}
	}
	
	/**
	 * A missing string comes back as the name wrapped in "!!", e.g. "pay_title" gives
	 * "!!pay_title!!", so gaps show in the UI instead of failing.
	 */
	public static String getString(String res) {
		int resId = 0;
		String packageName = getAppPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			resId = resources.getIdentifier(res, "string", packageName);
		if (resId == 0) {
			resources = getFallbackResources();
			if (resources != null)
				resId = resources.getIdentifier(res, "string", packageName);
			// Reached only when both lookups gave 0.
			if (resId == 0)
				return "!!" + res + "!!";
			else
				return resources.getString(resId);
		} else {
			return resources.getString(resId);
		}
	}
}
