/*
 * Shows a two-level picker dialog: the user chooses a province, then a site within that province,
 * and on confirm the shown city text is written into a caller's TextView. The constructor queries
 * LocalSitesDao with k_no, groups the returned sites by province in mapdata and fills proarray
 * with the group keys. It then presets both selector texts and wires the click handlers. The
 * province and city selectors each open their own AlertDialog list. The city list is built from
 * whatever province text is showing at click time, so the two selector TextViews are the state the
 * handlers share.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.db.dao.LocalSitesDao;
import com.fenrotro.db.entity.SiteInfo;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LookupCoDlg {

	static String[] city1;
	static String[] county;
	/**
	 * Static, so every instance shares it; the constructor resets it to 0, and a province pick
	 * stores the chosen index into proarray.
	 */
	public static int province;
	public static int province_id;
	public static int county_id;

	private LocalSitesDao infoDao = null;
	private String strProvince;
	private String strCity;
	private String strCounty;
	private Integer k_no;
	private String r_destname;
	/**
	 * Maps a province name to a List of SiteInfo; a list is created only when a site is added to
	 * it, so no list here is ever empty.
	 */
	private HashMap<String, Object> mapdata = new HashMap<String, Object>();
	/**
	 * Holds the province keys in mapdata iteration order; stays null when infoDao is null.
	 */
	private String[] proarray = null;

	Dialog dialog;
	TextView queding;
	TextView quxiao;
	TextView dialog_title;
	private TextView province_spinner;
	private TextView city_spinner;
	private TextView county_spinner;

	public LookupCoDlg(final Context context, LocalSitesDao infoDao,
			Integer k_no, final TextView views, Display display, String dest_name) {
		this.dialog = new Dialog(context,R.style.mask_dialog);
		this.infoDao = infoDao;
		this.k_no = k_no;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.select_list_co_dialog, null);
		dialog.setContentView(layout,
				new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9),
						LinearLayout.LayoutParams.FILL_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
		dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.toast_dict_sel_co);// 设置标题
		InitInfoPros();
		province = 0;
		province_spinner = (TextView) layout.findViewById(R.id.province_spinner);
		city_spinner = (TextView) layout.findViewById(R.id.city_spinner);
		queding = (TextView) layout.findViewById(R.id.queding);
		quxiao = (TextView) layout.findViewById(R.id.quxiao);
		context.getResources();
		// 2:设置默认值,根据订单信息设置
		if (!isEmpty(dest_name)) {
			// A dest_name that matches no site gives an empty province text, while the city text
			// still shows dest_name.
			String pro = findProBydestname(dest_name); // 获取省信息
			province_spinner.setText(pro);
			city_spinner.setText(dest_name);
		} else
			if (mapdata.size() > 0) {
				// Takes the first key in HashMap iteration order, not the first site loaded;
				// get(0) always finds an element because every group holds at least one site.
				String pro = mapdata.keySet().iterator().next().toString();
				String city = ((SiteInfo) ((List) mapdata.get(pro)).get(0)).getName();
				province_spinner.setText(pro);
				city_spinner.setText(city);
			}

		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 4:处理确定之后的逻辑,destname
				r_destname = city_spinner.getText().toString();
				views.setText(r_destname);
				dialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// 3:设置下拉框
		province_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.toast_dict_sel_pyd);
				builder.setItems(proarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String pro = proarray[which];
							// Picking a province also resets the city text to that province's
							// first site.
							String city = ((SiteInfo) ((List) mapdata.get(pro)).get(0)).getName();
							province_spinner.setText(pro);
							city_spinner.setText(city);
							province = which;
						} catch (Exception e) {
							Toast.makeText(context,R.string.data_Loss,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.create().show();
			}
		});

		city_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.toast_dict_sel_co);
				String pro = province_spinner.getText().toString();
				// A province text not found as a key, such as "" when dest_name matched no site,
				// gives null here, and the click shows a toast instead of a list.
				List<SiteInfo> cos = (List<SiteInfo>) mapdata.get(pro);
				if (cos == null) {
					Toast.makeText(context,R.string.data_Loss,
							Toast.LENGTH_SHORT).show();
					return;
				}
				String[] city = new String[cos.size()];
				for (int i = 0; i < cos.size(); i++) {
					city[i] = cos.get(i).getName();
				}
				builder.setItems(city, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String pro = province_spinner.getText().toString();
							// Reads the province text again at tap time instead of reusing cos;
							// which still lines up because both come from the same list.
							SiteInfo site = ((List<SiteInfo>) mapdata.get(pro)).get(which);
							r_destname = site.getName();
							city_spinner.setText(r_destname);
						} catch (Exception e) {
							Toast.makeText(context,R.string.data_Loss,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.create().show();
			}
		});
	}
	
	private void InitInfoPros() {
		// Without a DAO, mapdata stays empty and proarray stays null.
		if (infoDao == null)
			return;
		mapdata.clear();
		List<SiteInfo> obj = null;
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("k_no", k_no);
		try {
			obj = infoDao.get(hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < obj.size(); i++) {
			SiteInfo site = obj.get(i);

			String pro = site.getPro();
			// Null, the literal text "null" and the empty string all end up grouped under "其它";
			// for example, a site whose pro is "null" joins that group.
			if(pro==null||"null".equals(pro))pro="";
			if ("".equals(pro)) {
				pro = "其它";
			}
			List<SiteInfo> list = null;
			if (mapdata.get(pro) == null) {
				list = new ArrayList<SiteInfo>();
				mapdata.put(pro, list);
			} else {
				list = (List<SiteInfo>) mapdata.get(pro);
			}
			list.add(site);
		}
		proarray = new String[mapdata.size()];
		Iterator<String> it = mapdata.keySet().iterator();
		// Starts at -1 and increments before each store, so the keys fill indices 0 to size-1.
		int i = -1;
		while (it.hasNext()) {
			i++;
			proarray[i] = it.next().toString();
		}
	}
	
	private String findProBydestname(String destname){
		// Returns the province of the first site, in map iteration order, whose name equals
		// destname, normalized the same way InitInfoPros does; returns "" when nothing matches or
		// mapdata is empty.
		if(mapdata.size()==0)return "";
		Iterator it = mapdata.entrySet().iterator();
		while(it.hasNext()) {
		  Map.Entry entry = (Map.Entry) it.next();
		  List<SiteInfo> site = (List<SiteInfo>)entry.getValue();
		  for(SiteInfo st:site){
			if(destname.equals(st.getName())){
				String pro = st.getPro();
				if(pro==null||"null".equals(pro))pro="";
				if("".equals(pro)){
					pro = "其它"; 
				}
				return pro;
			}
		  }
		}
		return "";
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * Returns true if any argument is null or only whitespace; with no arguments it returns false.
	 */
	protected boolean isEmpty(String... args) {
		String tmpAgs;
		for (int i = 0, len = args.length; i < len; i++) {
			tmpAgs = args[i];
			if (tmpAgs == null || tmpAgs.trim().length() < 1) {
				return true;
			}
		}
		return false;
	}
}
