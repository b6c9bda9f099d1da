/*
 * Turns queued Messages into alert dialogs shown on the activity: msg.what picks the dialog kind
 * and msg.obj must be a DialogMessage whose fields fill the title, body and button labels. It uses
 * the default Handler constructor, so handleMessage runs on the Looper of the thread that built
 * it. Any thread can post a dialog request, and the dialog is still created on that thread.
 */
package com.games.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Weak reference lets the activity be collected while messages are queued; a message for a
 * collected activity is dropped.
 */
public class MyHandler extends Handler {
	
	/**
	 * Values of msg.what; handleMessage ignores any other value.
	 */
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_SHOW_DIALOG_YES_NO = 3;

	 private WeakReference<AndroidActivity> mActivity;
	
	 public MyHandler(AndroidActivity activity){
	     this.mActivity = new WeakReference<AndroidActivity>(activity);
	 }   
	
	/**
	 * Builds a one-button dialog: titile becomes the title and message the body, and Ok only
	 * dismisses. An obj that is not a DialogMessage throws ClassCastException here.
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(Message msg)
	{
		 // Returns null once the activity has been collected; then there is nothing to show on.
		 AndroidActivity theActivity = mActivity.get();
		 if (theActivity == null) return;
		DialogMessage data = (DialogMessage) msg.obj;
		AlertDialog alert = new AlertDialog.Builder(theActivity).setTitle(data.titile).setMessage(data.message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
				}).create();
		alert.show();
	}

	/**
	 * Fields are read differently here: topTitle is the title, titile the body, message the
	 * negative button and message2 the positive one. Both buttons only dismiss, and
	 * setCancelable(false) stops back presses and outside touches from closing it, so the user
	 * must pick a button.
	 */
	@SuppressWarnings("deprecation")
	private void showDialogYesNo(Message msg)
	{
		 AndroidActivity theActivity = mActivity.get();
		 if (theActivity == null) return;
		DialogMessage data = (DialogMessage) msg.obj;
		AlertDialog alert = new AlertDialog.Builder(theActivity)
		.setTitle(data.topTitle)
		.setMessage(data.titile)
		.setNegativeButton(data.message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.setPositiveButton(data.message2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.setCancelable(false)
		.create();
		alert.show();
	}



	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
				case HANDLER_SHOW_DIALOG:
					showDialog(msg);
					break;
				case HANDLER_SHOW_DIALOG_YES_NO:
					showDialogYesNo(msg);
					break;
				// The edit-box code shows the same plain dialog, so its obj must also be a
				// DialogMessage.
				case HANDLER_SHOW_EDITBOX_DIALOG:	
					showDialog(msg);
					break;
				}
	}

	public static class DialogMessage {
		public String topTitle;
		public String titile;
		public String message;
		public String message2;
		/**
		 * Meant for the plain dialog, which never shows the blank topTitle and message2.
		 */
		public DialogMessage(String title, String content)
		{
			this.titile=title;
			this.topTitle="";
			this.message=content;
			this.message2="";
		}
		
		public DialogMessage(String title, String topTitle, String content,String buttonTitle)
		{
			this.titile=title;
			this.message=content;
			this.message2=buttonTitle;
			this.topTitle=topTitle;
		}
		

	}

	public static class EditBoxMessage {
		public String title;
		public String content;
		public int returnType;
		public int inputMode;
		public int inputFlag;
		public int maxLength;
		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength)
		{
			this.content = content;
			this.title = title;
			this.inputMode=inputMode;
			this.inputFlag=inputFlag;
			this.returnType=returnType;
			this.maxLength=maxLength;

		}
	}
}
