/*
 * Shows args[0] as a short Android toast and returns "notify ok!". If the argument is missing or
 * not a string, the exception is printed and null is returned.
 */
package com.torrelia.ane.djgameengine.functions;

import android.content.Context;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Notify implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject result = null;

		try {
			Context context = ctx.getActivity();

			// 接收参数
			String message = args[0].getAsString();

			// Notify
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

			result = FREObject.newObject("notify ok!");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}
}
