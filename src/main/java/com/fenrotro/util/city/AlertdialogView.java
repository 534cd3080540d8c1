/*
 * Shows a single-choice list dialog as soon as either constructor runs, and tapping an entry
 * copies that entry's text into the given TextView. The List constructor turns its list into an
 * array and then takes the same path as the array constructor.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

public class AlertdialogView {

	public AlertdialogView(Context context, final TextView views,
			List<String> list) {
		// Copies the list into an array sized to it, so the click handler indexes entries in the
		// list's own order.
		String[] items1 = (String[]) list.toArray(new String[list.size()]);
		final String[] items =  items1;
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 将选中的记录设置到textView中
            	views.setText(items[which]);
            }
        });
        builder.create().show();
	}

	public AlertdialogView(Context context, final TextView views,
			final String[] items) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 将选中的记录设置到textView中
            	views.setText(items[which]);
            }
        });
        builder.create().show();
	}

}
