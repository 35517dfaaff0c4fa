/*
 * ActionScript-callable confirm dialog. call reads a message, a yes label and a no label, shows a
 * two-button AlertDialog, and returns at once. The user's answer arrives later as an ALERT_EVENT
 * status event whose level is YES or NO.
 */
package com.torrelia.ane.djgameengine.functions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Alert implements FREFunction {
	public static final String ALERT_EVENT = "ALERT_EVENT";
	public static final String YES = "YES";
	public static final String NO = "NO";

	// Alert tools
	private String message = "";
	private String yesLabel = "";
	private String noLabel = "";

	public Context context = null;
	/**
	 * Kept in a field so the button listeners can still dispatch events after call has returned.
	 */
	private FREContext frecontext = null;
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		 
		 FREObject result = null;
		 
		 
		 try {
			 context = ctx.getActivity();
			 frecontext=ctx;
			 // args[0] becomes the dialog message. A missing or non-string argument throws; the
			 // exception is printed and call returns null without showing a dialog.
			 message = args[0].getAsString();
			 yesLabel = args[1].getAsString();
			 noLabel = args[2].getAsString();
			 
			 showAlert();
			 
			 result = FREObject.newObject("alert ok!");
			 
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;

	}

	private void showAlert() {

		AlertDialog alert = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The event code is ALERT_EVENT and the level carries the answer; cancel
						// closes the dialog first.
						frecontext.dispatchStatusEventAsync(ALERT_EVENT, YES);
					}
				}).setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						frecontext.dispatchStatusEventAsync(ALERT_EVENT, NO);
					}
				}).create();
		alert.show();
	}
}
