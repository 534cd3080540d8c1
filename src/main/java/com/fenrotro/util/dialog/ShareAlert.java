/*
 * Shows a share board in which eight tappable rows all share one listener. A tap passes the tapped
 * view to the caller's callback and then dismisses the dialog, which is returned to the caller.
 */
package com.fenrotro.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teldavio.jyhk88.R;

public final class ShareAlert {

	private ShareAlert() {}
	
	public static Dialog showAlert(final Context context,String ddNo,final View.OnClickListener OnClickCallback) {
		final Dialog dlg = new Dialog(context,R.style.share_dialog);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		LinearLayout dialogView = (LinearLayout)layoutInflater.inflate(R.layout.shareboard, null);
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismissal and receives the tapped row, so it can use
				// v.getId() to tell which row was chosen. A null callback throws on the first tap.
				OnClickCallback.onClick(v);
				dlg.dismiss();
			}
		};
		LinearLayout layout_webchat = (LinearLayout) dialogView.findViewById(R.id.layout_public_webchat);
		layout_webchat.setOnClickListener(listener);
		LinearLayout layout_qq = (LinearLayout) dialogView.findViewById(R.id.layout_public_qq);
		layout_qq.setOnClickListener(listener);

		LinearLayout layout_whatsapp = (LinearLayout) dialogView.findViewById(R.id.layout_whatsapp);
		layout_whatsapp.setOnClickListener(listener);
		LinearLayout layout_line = (LinearLayout) dialogView.findViewById(R.id.layout_line);
		layout_line.setOnClickListener(listener);

		LinearLayout layout_webchat2 = (LinearLayout) dialogView.findViewById(R.id.layout_webchat);
		layout_webchat2.setOnClickListener(listener);
		LinearLayout layout_qq2 = (LinearLayout) dialogView.findViewById(R.id.layout_qq);
		layout_qq2.setOnClickListener(listener);
		LinearLayout layout_facebook = (LinearLayout) dialogView.findViewById(R.id.layout_facebook);
		layout_facebook.setOnClickListener(listener);
		LinearLayout layout_twitter = (LinearLayout) dialogView.findViewById(R.id.layout_twitter);
		layout_twitter.setOnClickListener(listener);
		
		// The minimum width is far larger than any screen, so the board takes the full width the
		// dialog window allows.
		dialogView.setMinimumWidth(10000);
		// A tap outside the board closes it without calling the callback.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(dialogView); 
		dlg.show();
		
		return dlg;  
    }
}
