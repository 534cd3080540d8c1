/*
 * Home screen with four image buttons, all routed by view id through one shared click listener.
 * Two buttons open the order-entry and express-query screens. The other two show a confirmation
 * dialog for the sales or the service hotline number, which opens the phone dialer with that
 * number on confirm.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.jyhk88.R;

public class IndexActivity extends TabBaseActivity {

	/**
	 * 销售热线
	 */
	public static final String SALES_HOTLINE = "000-0000-0001";

	/**
	 * 客服热线
	 */
	public static final String SERVICE_HOTLINE = "000-0000-0002";

	private ImageView sent;
	private ImageView inquery;
	private ImageView salesHotline;
	private ImageView serviceHotline;
	private Display display;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		display = getWindowManager().getDefaultDisplay();
		sent = (ImageView) findViewById(R.id.sent);
		// The listener field is declared below but initialized at construction, so it is already
		// set when onCreate runs.
		sent.setOnClickListener(this.listener);
		inquery = (ImageView) findViewById(R.id.inquiry);
		inquery.setOnClickListener(this.listener);
		salesHotline = (ImageView) findViewById(R.id.salesHotline);
		salesHotline.setOnClickListener(this.listener);
		serviceHotline = (ImageView) findViewById(R.id.serviceHotline);
		serviceHotline.setOnClickListener(this.listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.sent:
				Intent sentIntent = new Intent(IndexActivity.this, AddOrdersActivity.class);

				startActivity(sentIntent);
				break;

			case R.id.inquiry:
				startActivity(new Intent(IndexActivity.this,
						ExpressCheckActivity.class));
				break;

			case R.id.salesHotline:
				dialogView(SALES_HOTLINE);
				break;

			case R.id.serviceHotline:
				dialogView(SERVICE_HOTLINE);
				break;
			}
		}
	};

	/**
	 * The dialog is sized to 90% of the display width and shows the number it will dial.
	 */
	private void dialogView(final String tel) {
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tel_dialog, null);
		double width = (double) display.getWidth();
		Double.isNaN(width);
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (width * 0.9),LinearLayout.LayoutParams.MATCH_PARENT));
		((TextView) layout.findViewById(R.id.dialog_news)).setText(tel);
		((TextView) layout.findViewById(R.id.queding)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// ACTION_DIAL only opens the dialer with the number filled in; no call is
						// placed until the user confirms there.
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + tel));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		((TextView) layout.findViewById(R.id.quxiao)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
