/*
 * Backs a list of saved delivery addresses. Each row shows the contact name, the phone, and the
 * address with its postcode. The default address is marked by an open switch image and a visible
 * hint label. Each row also carries three tappable areas: set default, edit and delete. All three
 * areas use this adapter as their click listener and carry their row position as an Integer tag,
 * so onClick passes the tapped view to the Callback, which can read the view id and the tag to act
 * on the right address.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.util.JsonRNT;
import com.teldavio.jyhk88.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class AddrAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;

	private Context context_item;
	private List<AccAddr> objs;

	private int resouce;

	private Callback mCallback;

	/**
	 * Keeps the caller's list by reference, so the callback can look up rows in the same list by
	 * the tagged position; the inflater is taken from the given context.
	 */
	public AddrAdapter(Context context_item, List<AccAddr> objs, int resouce,
					   Callback mCallback) {
		this.context_item = context_item;
		this.objs = objs;
		this.resouce = resouce;

		this.inflater = (LayoutInflater) context_item
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mCallback = mCallback;
	}

	@Override
	public int getCount() {
		return this.objs.size();
	}

	@Override
	public Object getItem(int position) {
		return this.objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused, so no image,
		// visibility or tag from an earlier row carries into this one.
		View v = inflater.inflate(this.resouce, null);

		AccAddr u = (AccAddr) getItem(position);

		String phone = u.getPhone();
		String linkman = u.getLinkman();
		String address = u.getAddress();
		String post_code = u.getPost_code();
		// 国
		String nation = u.getNation();
		// 城市
		String city = u.getCity();

		// A missing default flag counts as "0"; only the exact string "1" turns the switch on.
		String b_def_addr = u.getB_def();
		if (b_def_addr == null) {
			b_def_addr = "0";
		}

		// A null address becomes empty first, so emptyDecode always receives a non-null string.
		if (address == null) {
			address = "";
		}
		address = JsonRNT.getInstance().emptyDecode(address);

		((TextView) v.findViewById(R.id.tv_accman))
				.setText(linkman);
		((TextView) v.findViewById(R.id.tv_accphone))
				.setText(phone);
		((TextView) v.findViewById(R.id.tv_accaddr))
				.setText(address + "  邮编: " + post_code);

		ImageView img_def_addr = (ImageView) v
				.findViewById(R.id.img_def_addr);
		TextView tv_hintDef = (TextView) v
				.findViewById(R.id.tv_hintDef);

		// On the default row the switch shows open and the hint is visible; otherwise the switch
		// shows closed and the hint is INVISIBLE, which still keeps its space in the layout.
		if ("1".equals(b_def_addr)) {
			img_def_addr.setImageResource(R.drawable.btn_c_open);
			tv_hintDef.setVisibility(View.VISIBLE);
		} else {
			img_def_addr.setImageResource(R.drawable.btn_c_close);
			tv_hintDef.setVisibility(View.INVISIBLE);
		}

		// 设置默认地址
		PercentRelativeLayout layout_def_addr = (PercentRelativeLayout) v
				.findViewById(R.id.layout_def_addr);
		// The tag is the row position, not an address id, so it stays valid only while the list
		// order is unchanged.
		layout_def_addr.setOnClickListener(this);
		layout_def_addr.setTag(Integer.valueOf(position));

		// 编辑
		PercentRelativeLayout layout_addr_edit = (PercentRelativeLayout) v
				.findViewById(R.id.layout_addr_edit);
		layout_addr_edit.setOnClickListener(this);
		layout_addr_edit.setTag(Integer.valueOf(position));

		// 删除
		PercentRelativeLayout layout_addr_del = (PercentRelativeLayout) v
				.findViewById(R.id.layout_addr_del);
		layout_addr_del.setOnClickListener(this);
		layout_addr_del.setTag(Integer.valueOf(position));

		return v;
	}

	/**
	 * Link span drawn with fake bold and no underline; stripUnderlines puts it in place of plain
	 * URLSpans.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setFakeBoldText(true);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Copies the TextView's text into a SpannableString and replaces each URLSpan with a
	 * URLSpanNoUnderline with the same URL and start and end, using flags 0. It then sets the
	 * rebuilt text back, since the spans are changed on the copy.
	 */
	private void stripUnderlines(TextView textView) {
		SpannableString s = new SpannableString(textView.getText());

		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * Every tagged area in every row routes here; the callback tells them apart by the view it
	 * receives.
	 */
	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}

	public static interface Callback {
		public void click(View v);
	}
}
