/*
 * Shows a coupon picker dialog that, on confirm, writes the chosen coupon's money into one
 * TextView and its id into another. The constructor puts every coupon from lobj into a single
 * group keyed "所有". It then reads the current id from txt_pay_fee_couponid to preselect a coupon
 * and wires the handlers. coupon_select is the state shared by the preset, both list pickers and
 * the confirm button. Confirm leaves both outputs untouched while coupon_select is null.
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

import com.fenrotro.bean.Coupon;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LookupCouponDlg {

	static String[] city1;
	static String[] county;
	/**
	 * Static, so every instance shares it; the constructor resets it to 0, and a group pick sets
	 * it to the picked index.
	 */
	public static int item_index;
	public static int province_id;
	public static int county_id;

	private Integer k_no;
	private List<Coupon> lobj;
	/**
	 * The coupon that confirm writes out; stays null until a preset or a pick sets it.
	 */
	private Coupon coupon_select = null;
	private HashMap<String, Object> mapdata = new HashMap<String, Object>();
	private String[] itemarray = null;
	Dialog dialog;
	TextView queding;
	TextView quxiao;
	TextView dialog_title;
	private TextView item_spinner;
	private TextView content_spinner;

	public LookupCouponDlg(final Context context, List<Coupon> lobj,
			final TextView views, Display display, final TextView txt_pay_fee_couponid) {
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
		// Must run before the preset below, which reads mapdata; lobj must be non-null because its
		// size is read.
		InitInfoItems();
		item_index = 0;
		item_spinner = (TextView) layout.findViewById(R.id.item_spinner);
		content_spinner = (TextView) layout.findViewById(R.id.content_spinner);
		queding = (TextView) layout.findViewById(R.id.queding);
		quxiao = (TextView) layout.findViewById(R.id.quxiao);
		context.getResources();
		// 2:设置默认值,根据订单信息设置
		String dest_name = txt_pay_fee_couponid.getText().toString();
		String item = "所有";
		String content = "";
		// An id that matches a coupon keeps that coupon under group text "所有", and an unmatched id
		// falls back to the first coupon of the first group. With no coupons at all, a non-empty
		// id leaves "所有" and blank content, while an empty id leaves both texts untouched.
		if (!isEmpty(dest_name)) {
			coupon_select = findItem(dest_name);
			if(coupon_select!=null){
				content = coupon_select.getMoney();
			}else{
				if (mapdata.size() > 0) {
					item = mapdata.keySet().iterator().next().toString();
					coupon_select = ((List<Coupon>) mapdata.get(item)).get(0);
					content = coupon_select.getMoney();
				}
			}
			item_spinner.setText(item);
			content_spinner.setText(content);
		} else if (mapdata.size() > 0) {
			item = mapdata.keySet().iterator().next().toString();
			coupon_select = ((List<Coupon>) mapdata.get(item)).get(0);
			content = coupon_select.getMoney();
			item_spinner.setText(item);
			content_spinner.setText(content);
		}

		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 4:处理确定之后的逻辑,destname
				if (coupon_select != null) {
					// Writes the money to views and the id to the id field, so reopening with the
					// same id field preselects this coupon.
					views.setText(coupon_select.getMoney());
					txt_pay_fee_couponid.setText(coupon_select.getId());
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
							List<Coupon> list = (List<Coupon>) mapdata.get(_item);
							// A group pick selects that group's first coupon at once, so confirm
							// works without a second pick.
							coupon_select = list.get(0);
							String content = coupon_select.getMoney();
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
				builder.setTitle(R.string.toast_dict_sel_coupon);
				String _item = item_spinner.getText().toString();
				List<Coupon> cos = (List<Coupon>) mapdata.get(_item);
				if (cos == null) {
					Toast.makeText(context,R.string.data_Loss,
							Toast.LENGTH_SHORT).show();
					return;
				}
				String[] city = new String[cos.size()];
				for (int i = 0; i < cos.size(); i++) {
					Coupon coupon = cos.get(i);
					// Each label is the money in brackets followed by the first 11 characters of
					// getAt_e(); for money "10" the label starts with "【10】 ".
					city[i] = "【"+coupon.getMoney()+"】 "+
							coupon.getAt_e().substring(0,11);
				}
				builder.setItems(city, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String pro = item_spinner.getText().toString();
							List<Coupon> __cos = (List<Coupon>) mapdata.get(pro);
							// Looks the group up again by its shown text; which indexes the same
							// list the labels were built from.
							coupon_select = __cos.get(which);
							content_spinner.setText(coupon_select.getMoney());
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

	private void InitInfoItems() {
		mapdata.clear();
		for (int i = 0; i < lobj.size(); i++) {
			Coupon coupon = lobj.get(i);
			// Every coupon gets the same key, so mapdata holds one group, or none when lobj is
			// empty.
			String pro = "所有";
			if ("".equals(pro)) {
				pro = "其它";
			}
			List<Coupon> list = null;
			if (mapdata.get(pro) == null) {
				list = new ArrayList<Coupon>();
				mapdata.put(pro, list);
			} else {
				list = (List<Coupon>) mapdata.get(pro);
			}
			list.add(coupon);
		}
		itemarray = new String[mapdata.size()];
		Iterator<String> it = mapdata.keySet().iterator();
		int i = -1;
		while (it.hasNext()) {
			i++;
			itemarray[i] = it.next().toString();
		}
	}

	private Coupon findItem(String coupon_id) {
		// Returns the first coupon whose id equals coupon_id, or null when none matches or there
		// are no coupons.
		if (mapdata.size() == 0)
			return null;
		Iterator it = mapdata.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			List<Coupon> site = (List<Coupon>) entry.getValue();
			for (Coupon st : site) {
				if (coupon_id.equals(st.getId())) {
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
