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

import com.fenrotro.db.entity.DestInfo;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class LookupPyDestDlg {
	public static final int msg_select_destname = 21; 
	static String[] county;
	static String[] city1;
	public static int province;
	public static int province_id;
	public static int county_id;
	private String r_destname;
	private Integer k_no;
	private List<DestInfo> ldest = null;
	TextView dialog_title;
	private String strProvince;
	private String strCity;
	private String strCounty;
	/**
	 * HashMap iteration order is unspecified, so proarray is sorted separately.
	 */
	private HashMap<String, Object> mapdata = new HashMap<String, Object>();
	private String[] proarray = null;
	private TextView county_spinner;
	private TextView province_spinner;
	private TextView city_spinner;
	TextView queding;
	TextView quxiao;
	Dialog dialog;

	@SuppressWarnings("unchecked")
	public LookupPyDestDlg(final Context context, List<DestInfo> ldest, Integer k_no,
			final TextView views, Display display,
			final String destname) {
		dialog = new Dialog(context, R.style.mask_dialog);
		this.ldest = ldest;
		this.k_no = k_no;
		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.select_list_dest_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));// 这里设置宽度和高度
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		this.dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		this.dialog_title.setText(R.string.toast_dict_sel_dest);
		InitDestPros();
		// Static, so every instance shares it and each construction resets it.
		province = 0;

		province_spinner = (TextView) layout.findViewById(R.id.province_spinner);
		city_spinner = (TextView) layout.findViewById(R.id.city_spinner);
		queding = (TextView) layout.findViewById(R.id.queding);
		quxiao = (TextView) layout.findViewById(R.id.quxiao);
		
		context.getResources().getStringArray(R.array.province_item);
		if (!isEmpty(destname)) {
			String province_val = findProBydestname(destname);
			String city_val = destname;
			province_spinner.setText(province_val);
			city_spinner.setText(city_val);
		} else {
			if (ldest.size() > 0) {
				// This first key comes from HashMap order, not from the sorted proarray, so it
				// need not be proarray[0]. A non-empty ldest gives every list at least one entry,
				// so get(0) cannot fail here.
				String province_val = mapdata.keySet().iterator().next()
						.toString();
				List<DestInfo> lps = (List<DestInfo>) mapdata.get(province_val);
				String city_val = lps.get(0).getName();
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
				builder.setTitle(R.string.toast_dict_sel_pro_py);
				builder.setItems(proarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String province_val = proarray[which];
							List<DestInfo> lps = (List<DestInfo>) mapdata
									.get(province_val);
							String city_val = lps.get(0).getName();
							province_spinner.setText(province_val);
							city_spinner.setText(city_val);
							// Records the chosen index into proarray.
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
				builder.setTitle(R.string.toast_dict_sel_dest);

				String province_val = province_spinner.getText().toString();
				List<DestInfo> lps = (List<DestInfo>) mapdata.get(province_val);
				// Group text that is not a key shows a data_Loss toast and no list.
				if (lps == null) {
					Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
					return;
				}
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
							List<DestInfo> lps = (List<DestInfo>) mapdata.get(province_val);
							DestInfo ps = lps.get(which);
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

	public Dialog GetDialog(){
		return dialog;
	}
	
	private void InitDestPros() {
		mapdata.clear();
		Map<String, Double> temp = new HashMap<String, Double>();
		List<DestInfo> tmpall = new ArrayList<DestInfo>();
		// Added first; it collects every entry in input order.
		mapdata.put(" 所有", tmpall);
		for (int i = 0; i < ldest.size(); i++) {
			DestInfo d = ldest.get(i);
			String pro = d.getPro();
			// null, "null" and "" all fall into the "其它" group, which matches what
			// findProBydestname returns for them.
			if (pro == null || "null".equals(pro))
				pro = "";
			if ("".equals(pro))
				pro = "其它";
			List<DestInfo> template = null;
			if (mapdata.get(pro) == null) {
				template = new ArrayList<DestInfo>();
				mapdata.put(pro, template);
			} else
				template = (List<DestInfo>) mapdata.get(pro);
			template.add(d);
			tmpall.add(d);
		}
		Object[] arr = mapdata.keySet().toArray();
		// Sorted so the group dialog lists keys in a stable order and which indexes this array.
		Arrays.sort(arr);
		proarray = new String[mapdata.size()];
		for (int i = 0; i < arr.length; i++) {
			String val = arr[i].toString();
			proarray[i] = val;
		}
	}

	private String findProBydestname(String destname) {
		if (mapdata.size() == 0)
			return "";
		// The first match wins. The result comes from the entry, not the key, so map order matters
		// only if one name carries different pro values.
		for (Map.Entry<String, Object> entry : mapdata.entrySet())   {   
			List<DestInfo> lds=(List<DestInfo>) entry.getValue();
			for(int i=0;i<lds.size();i++){
				DestInfo d=lds.get(i);
				if(destname.equals(d.getName())){
					String pro=d.getPro();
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

	protected boolean isEmpty(String... args) {
		for (String a : args) {
			if (a == null || a.trim().length() < 1)
				return true;
		}
		return false;
	}

}
