/*
 * Shows a picker dialog over a list of Dict entries. On confirm it writes the chosen entry's name,
 * joined by "转" to cust_name, into one TextView and the entry's id into txt_dictid. The
 * constructor groups all entries under one "所有" key, presets the selection from the id already in
 * txt_dictid, then wires the handlers. obj_select is the state shared by the preset, both pickers
 * and confirm. Confirm leaves the outputs untouched while obj_select is null.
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

import com.fenrotro.bean.Dict;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LookupCustServiceDlg {

	static String[] city1;
	static String[] county;
	/**
	 * Static, so every instance shares it; the constructor resets it to 0, and a group pick sets
	 * it.
	 */
	public static int item_index;
	public static int province_id;
	public static int county_id;

	private Integer k_no;
	private List<Dict> lobj;
	/**
	 * The entry that confirm writes out; stays null until a preset or a pick finds one.
	 */
	private Dict obj_select = null;
	private HashMap<String, Object> mapdata = new HashMap<String, Object>();
	private String[] itemarray = null;
	Dialog dialog;
	TextView queding;
	TextView quxiao;
	TextView dialog_title;
	private TextView item_spinner;
	private TextView content_spinner;

	public LookupCustServiceDlg(final Context context, List<Dict> lobj,
			final TextView views, Display display,
			final TextView txt_dictid,final String cust_name) {
		this.dialog = new Dialog(context, R.style.mask_dialog);
		this.lobj = lobj;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.select_list_dialog, null);
		dialog.setContentView(layout,
				new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9),
						LinearLayout.LayoutParams.FILL_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
		dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.toast_dict_sel_coupon);// 设置标题
		// Runs before the preset, which reads mapdata; lobj must be non-null because its size is
		// read.
		InitInfoItems();
		item_index = 0;
		item_spinner = (TextView) layout.findViewById(R.id.item_spinner);
		content_spinner = (TextView) layout.findViewById(R.id.content_spinner);
		queding = (TextView) layout.findViewById(R.id.queding);
		quxiao = (TextView) layout.findViewById(R.id.quxiao);
		context.getResources();
		// 2:设置默认值,根据订单信息设置
		String dest_name = txt_dictid.getText().toString();
		String item = "所有";
		String content = "";
		// An id found among the entries is preselected under group text "所有", and an unknown id
		// falls back to the first entry. An empty id with no entries leaves both selector texts
		// untouched.
		if (!isEmpty(dest_name)) {
			obj_select = findItem(dest_name);
			if(obj_select!=null){
				content = obj_select.getName();
			}else{
				if (mapdata.size() > 0) {
					item = mapdata.keySet().iterator().next().toString();
					obj_select = ((List<Dict>) mapdata.get(item)).get(0);
					content = obj_select.getName();
				}
			}
			item_spinner.setText(item);
			content_spinner.setText(content);
		} else if (mapdata.size() > 0) {
			item = mapdata.keySet().iterator().next().toString();
			obj_select = ((List<Dict>) mapdata.get(item)).get(0);
			content = obj_select.getName();
			item_spinner.setText(item);
			content_spinner.setText(content);
		}

		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 4:处理确定之后的逻辑,destname
				if (obj_select != null) {
					// The output shows the name, then "转", then cust_name, so name A and cust_name
					// B give "A转B"; the selector itself shows only the name.
					views.setText(obj_select.getName()+"转"+cust_name);
					txt_dictid.setText(obj_select.getId());
				}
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
		item_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.toast_dict_sel_item);
				builder.setItems(itemarray,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String _item = itemarray[which];
							List<Dict> list = (List<Dict>) mapdata.get(_item);
							// A group pick selects that group's first entry at once, so confirm
							// works without a second pick.
							obj_select = list.get(0);
							String content = obj_select.getName();
							item_spinner.setText(_item);
							content_spinner.setText(content);
							item_index = which;
						} catch (Exception e) {
							Toast.makeText(context,R.string.data_Loss,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.create().show();
			}
		});

		content_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The title reuses the coupon-selection string, the same one set as the dialog
				// title.
				builder.setTitle(R.string.toast_dict_sel_coupon);
				String _item = item_spinner.getText().toString();
				List<Dict> cos = (List<Dict>) mapdata.get(_item);
				if (cos == null) {
					return;
				}
				String[] city = new String[cos.size()];
				for (int i = 0; i < cos.size(); i++) {
					// List labels carry the "转" suffix, but a pick below sets content_spinner to
					// the bare name.
					city[i] = cos.get(i).getName()+"转"+cust_name;
				}
				builder.setItems(city, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String pro = item_spinner.getText().toString();
							// Looks the group up again by its shown text; which indexes the same
							// list the labels came from.
							List<Dict> __cos = (List<Dict>) mapdata.get(pro);
							obj_select = __cos.get(which);
							content_spinner.setText(obj_select.getName());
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

	/**
	 * Groups every Dict under "所有"; an empty lobj leaves no groups, and tapping content_spinner
	 * then does nothing.
	 */
	private void InitInfoItems() {
		mapdata.clear();
		for (int i = 0; i < lobj.size(); i++) {
			Dict dict = lobj.get(i);
			List<Dict> list = null;
			if (mapdata.get("所有") == null) {
				list = new ArrayList<Dict>();
				mapdata.put("所有", list);
			} else {
				list = (List<Dict>) mapdata.get("所有");
			}
			list.add(dict);
		}
		itemarray = new String[mapdata.size()];
		Iterator<String> it = mapdata.keySet().iterator();
		// Starting at -1 and incrementing before each store fills indices 0 to size-1 in key
		// order.
		int i = -1;
		while (it.hasNext()) {
			i++;
			itemarray[i] = it.next().toString();
		}
	}

	/**
	 * Returns the first entry whose id equals varid, or null when none matches or mapdata is
	 * empty.
	 */
	private Dict findItem(String varid) {
		if (mapdata.size() == 0)
			return null;
		Iterator it = mapdata.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			List<Dict> site = (List<Dict>) entry.getValue();
			for (Dict st : site) {
				if (varid.equals(st.getId())) {
					return st;
				}
			}
		}
		return null;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * True if any argument is null or whitespace-only; false when called with no arguments.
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
