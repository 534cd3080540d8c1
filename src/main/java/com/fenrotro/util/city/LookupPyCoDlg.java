package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.PreSite;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Width is 90% of the display width; Display.getWidth is deprecated, hence this suppression.
 */
@SuppressWarnings("deprecation")
public class LookupPyCoDlg {

	static String[] county;
	static String[] city1;
	public static int province;
	public static int province_id;
	public static int county_id;
	private String r_destname;
	private List<PreSite> lpresite = null;
	TextView dialog_title;
	/**
	 * TreeMap keeps keys in natural string order, which proarray, the default group and the name
	 * lookup all follow. " 所有" has a leading space, so it sorts ahead of any key starting with a
	 * letter or digit.
	 */
	private TreeMap<String, Object> mapdata = new TreeMap<String, Object>();
	private String[] proarray = null;
	private TextView province_spinner;
	private TextView city_spinner;
	TextView queding;
	TextView quxiao;
	Dialog dialog;

	public LookupPyCoDlg(final Context context, List<PreSite> lpresite,
			final TextView views, Display display,
			final String destname) {
		dialog = new Dialog(context, R.style.mask_dialog);
		this.lpresite = lpresite;
		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.select_list_co_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));// 这里设置宽度和高度
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		this.dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		this.dialog_title.setText(R.string.toast_dict_sel_co);
		// Must run before the defaults below, which read mapdata.
		InitInfoPros();
		// Static, so every instance shares it and each construction resets it.
		province = 0;
		province_spinner = (TextView) layout.findViewById(R.id.province_spinner);
		city_spinner = (TextView) layout.findViewById(R.id.city_spinner);
		queding = (TextView) layout.findViewById(R.id.queding);
		quxiao = (TextView) layout.findViewById(R.id.quxiao);
		context.getResources();
		// A preset name selects its group through its py value. An unmatched name leaves the group
		// text "".
		if (!isEmpty(destname)) {
			String province_val = findProBydestname(destname);
			String city_val = destname;
			province_spinner.setText(province_val);
			city_spinner.setText(city_val);
		} else {
			if (mapdata.size() > 0) {
				String province_val = mapdata.keySet().iterator().next()
						.toString();
				List<PreSite> lps = (List<PreSite>) mapdata.get(province_val);
				String city_val = lps.isEmpty() ? "" : lps.get(0).getName();
				province_spinner.setText(province_val);
				city_spinner.setText(city_val);
			}
		}
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				r_destname = city_spinner.getText().toString();
				views.setText(r_destname);
				dialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		province_spinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.toast_dict_sel_pyd);
				builder.setItems(proarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String province_val = proarray[which];
							List<PreSite> lps = (List<PreSite>) mapdata
									.get(province_val);
							// An empty or missing list throws here and is reported as a data_Loss
							// toast instead.
							String city_val = lps.get(0).getName();
							province_spinner.setText(province_val);
							city_spinner.setText(city_val);
							province = which;
						} catch (Exception ex) {
							Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.create().show();
			}
		});

		city_spinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.toast_dict_sel_co);

				String province_val = province_spinner.getText().toString();
				List<PreSite> lps = (List<PreSite>) mapdata.get(province_val);
				// Group text that is not a key makes this click do nothing. One example is the ""
				// left by an unmatched preset.
				if (lps == null)
					return;
				String[] city = new String[lps.size()];
				for (int i = 0; i < lps.size(); i++) {
					city[i] = lps.get(i).getName();
				}
				builder.setItems(city, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Re-read when the name is picked, so which indexes the list of the
							// group shown now.
							String province_val = province_spinner.getText().toString();
							List<PreSite> lps = (List<PreSite>) mapdata.get(province_val);
							PreSite ps = lps.get(which);
							r_destname = ps.getName();
							city_spinner.setText(r_destname);
						} catch (Exception ex) {
							Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.create().show();
			}
		});
	}

	private void InitInfoPros() {
		PreSite csother = null;
		for (int i = 0; i < lpresite.size(); i++) {
			PreSite d = lpresite.get(i);
			// Only the first entry named "其它" is kept, for appending to new groups.
			if ("其它".equals(d.getName())) {
				csother = d;
				break;
			}
		}
		List<PreSite> tmpall = new ArrayList<PreSite>();
		if (null != csother)
			tmpall.add(csother);
		for (int i = 0; i < lpresite.size(); i++) {
			PreSite d = lpresite.get(i);
			String pro = d.getPy();
			if (pro == null)
				pro = "";
			List<PreSite> template = null;
			if (mapdata.get(pro) == null) {
				template = new ArrayList<PreSite>();
				mapdata.put(pro, template);
				if (null != csother) {
					// Groups whose key contains "Q" get no extra "其它" row.
					if (pro.indexOf("Q") == -1)
						template.add(csother);
				}
			} else
				template = (List<PreSite>) mapdata.get(pro);
			// Inserting at the front reverses input order and keeps the appended "其它" row last.
			// For example, input A then B in one group gives B, A, 其它.
			template.add(0, d);
			tmpall.add(0, d);
		}
		mapdata.put(" 所有", tmpall);
		int vproi = -1;
		// Filled in map order, so the index chosen in the group dialog maps back to its key.
		proarray = new String[mapdata.size()];
		for (Iterator<String> iterator = mapdata.keySet().iterator(); iterator
				.hasNext();) {
			String val = iterator.next().toString();
			vproi = vproi + 1;
			proarray[vproi] = val;
		}
	}

	private String findProBydestname(String destname) {
		if (mapdata.size() == 0)
			return "";
		// The first matching name wins. The result is its py value, with null, "null" or ""
		// reported as "其它"; that value need not be a key here.
		for (Map.Entry<String, Object> entry : mapdata.entrySet())   {   
			List<PreSite> lds=(List<PreSite>) entry.getValue();
			for(int i=0;i<lds.size();i++){
				PreSite d=lds.get(i);
				if(destname.equals(d.getName())){
					String pro=d.getPy();
					if(pro==null||"null".equals(pro))
						pro="";
					return "".equals(pro)?"其它":pro;
				}
			}  
		}
		return "";
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * True if any argument is null or only whitespace. With no arguments it returns false.
	 */
	protected boolean isEmpty(String... args) {
		for (String a : args) {
			if (a == null || a.trim().length() < 1)
				return true;
		}
		return false;
	}

}
