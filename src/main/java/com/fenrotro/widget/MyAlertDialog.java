/*
 * Static helpers that build and show dialogs right away. One kind is a plain message dialog with
 * an optional title and icon. The other is a square loading dialog that shows an animated GIF.
 */
package com.fenrotro.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ant.liao.GifView;

public class MyAlertDialog
{

	/**
	 * 无icon
	 */
	private static final int NO_ICON = -1;
	
	/**
	 * 显示普通Dialog
	 * 
	 * @param title
	 * @param message
	 */
	public static AlertDialog showAlertDialog(Context context, int iconResId, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title leaves the dialog without a title.
		if(!TextUtils.isEmpty(title))
		{
			builder.setTitle(title);
		}
		if(iconResId != NO_ICON)
		{
			builder.setIcon(iconResId);
		}
		AlertDialog alertDialog = builder.setMessage(message).create();
		alertDialog.show();
		return alertDialog;
	}
	
	public static AlertDialog showAlertDialog(Context context, String message)
	{
		// Passes no icon and no title.
		return showAlertDialog(context, NO_ICON, null, message);
	}
	public static AlertDialog showAlertDialog(Context context, String title,String message)
	{
		return showAlertDialog(context, NO_ICON, title, message);
	}


	/**
	 * 显示等待Dialog
	 * @param cancelable
	 *            whether the dialog can be canceled
	 * @param cancelListener
	 *            triggered when the dialog is canceled
	 * @return
	 */
	static public AlertDialog showLoading(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(com.teldavio.jyhk88.R.layout.loading,null);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setView(view)
				.create();
		dialog.show();
		// The window size is set after show(). getDimension returns pixels, and width and height
		// both take that value, so the dialog is square.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width=params.height=(int)context.getResources().getDimension(com.teldavio.jyhk88.R.dimen.loading_size);
		dialog.getWindow().setAttributes(params);
		GifView gifView= view.findViewById(com.teldavio.jyhk88.R.id.loadingInner);
		gifView.setGifImage(com.teldavio.jyhk88.R.drawable.loading);
		gifView.setGifImageType(GifView.GifImageType.COVER);
		// cancelable controls whether back or an outside tap can close it. The listener is only
		// attached when it is non-null.
		dialog.setCancelable(cancelable);
		if (cancelListener != null)
		{
			dialog.setOnCancelListener(cancelListener);
		}
		return dialog;
	}
}
