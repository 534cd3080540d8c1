package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldavio.jyhk88.R;

/**
 * Province, then city, then county picker; writes "province/city/county" into the given
 * TextView. The entry of currentValue ("a/b/c") is checked at each step.
 */
public class Alertdialog {

	// index in province_item of the province last chosen; switchs reads it
	public static int province = 0;

	// city array of each province_item entry, same order
	public static int[] city = { R.array.guangdong_city_item, R.array.zhejiang_city_item,
			R.array.fujian_city_item };

	// county array of each city, by province then city index
	private static int[][] county = {
			{ R.array.guangzhou_county_item, R.array.shenzhen_county_item, R.array.zhuhai_county_item },
			{ R.array.hangzhou_county_item, R.array.ningbo_county_item },
			{ R.array.fuzhou_county_item, R.array.xiamen_county_item } };

	/**
	 * Counties of city cityIndex of the current province.
	 */
	public static String[] switchs(Resources res, int cityIndex) {
		// province is whatever the last pick set, and cityIndex must fit that row: province 1 has
		// only indexes 0 and 1.
		return res.getStringArray(county[province][cityIndex]);
	}

	private Context context;
	private Display display;
	private String[] current;
	private AlertDialog dialog;

	public Alertdialog(Context context, String title, final TextView views, Display display, String currentValue) {
		this.context = context;
		this.display = display;
		// Null counts as no value; "a/b" gives two parts, so the county step starts with nothing
		// checked.
		this.current = (currentValue == null ? "" : currentValue).split("/");

		final Resources res = context.getResources();
		final String[] provinces = res.getStringArray(R.array.province_item);
		show(title, provinces, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// Set before the city step because switchs reads this static rather than taking a
				// parameter.
				province = which;
				final String prov = provinces[which];
				final String[] citys = res.getStringArray(city[which]);
				show(context.getString(R.string.tle_tip_city), citys, 1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						final String cityName = citys[which];
						final String[] countys = switchs(res, which);
						show(context.getString(R.string.tle_tip_area), countys, 2, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								// Only the county tap writes; cancelling an earlier step leaves
								// the TextView unchanged.
								views.setText(prov + "/" + cityName + "/" + countys[which]);
							}
						});
					}
				});
			}
		});
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	// one step: the list of items with the current value's part (if any) checked
	private void show(String title, String[] items, int level, final DialogInterface.OnClickListener next) {
		int checked = -1;
		if (level < current.length) {
			for (int i = 0; i < items.length; i++) {
				// Items are compared with spaces removed, and the current parts as they are; if
				// two items match, the last one wins.
				if (items[i].replace(" ", "").equals(current[level]))
					checked = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// Dismissed before next runs, so one step shows at a time and dialog ends up
				// holding the newest one.
				d.dismiss();
				next.onClick(d, which);
			}
		});
		dialog = builder.create();
		dialog.show();
		// Sized after show(), because setLayout takes hold only once the window is shown; 90% wide
		// is 648 px on a 720 px display.
		dialog.getWindow().setLayout((int) (display.getWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
