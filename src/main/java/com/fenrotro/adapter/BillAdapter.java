/*
 * Backs a list of shipping bills, turning each Bill's raw string fields into three text lines, a
 * carrier icon and a right-hand action area. The merchant flag b_pay, the customer flag b_pay_cust
 * and the billed fee together pick one of four suffixes for the fee line. Only the unpaid case,
 * where neither flag is "1" and the fee is not zero, makes the right area clickable. Those clicks
 * pass through this adapter to the OnBillItemRightCallback, with the row position stored as the
 * view's Integer tag.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.Bill;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.List;

public class BillAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;

	private Context context_track;
	private List<Bill> objs;

	private int resouce;

	private OnBillItemRightCallback mCallback;

	public BillAdapter(Context context_track, List<Bill> objs, int resouce,
			OnBillItemRightCallback mCallback) {
		this.context_track = context_track;
		this.objs = objs;
		this.resouce = resouce;

		this.inflater = (LayoutInflater) context_track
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
		// convertView is recycled, so every view state set below is set on both branches of each
		// condition.
		View v = convertView;

		if (v == null)
			v = inflater.inflate(this.resouce, null);

		Bill bill = (Bill) getItem(position);

		String id = bill.getId();
		String k_no = bill.getK_no();
		String cc = bill.getCc();
		String co_name = bill.getCo_name();
		String piece = bill.getPiece();
		String weight = bill.getWeight();
		String fee_freight = bill.getFee_freight();
		String rec_at = bill.getRec_at();
		String order_type = bill.getOrder_type();
		String opt_at = bill.getOpt_at();
		String opt_content = bill.getOpt_content();
		String bill_status = bill.getBill_status();

		String accept_man = bill.getAccept_man();
		String accept_man_phone = bill.getAccept_man_phone();
		String accept_man_address = bill.getAccept_man_address();
		String rem = bill.getRem();
		String weight_bill = bill.getWeight_bill();
		String fee_bill = bill.getFee_bill();
		String rem1 = bill.getRem();

		// 商家是否已支付 "1":已支付 "0":未支付
		String b_pay = bill.getB_pay();
		// 客户是否确认支付 "1":确认支付 "0":未支付
		String b_pay_cust = bill.getB_pay_cust();

		boolean b_object = false;

		// 件
		if (piece == null)
			piece = "";

		if (!"".equals(piece))
			piece += "件";

		// Null or empty weight and fee become "0" so parseDouble has a number to read; any other
		// non-numeric text still throws NumberFormatException.
		if (weight_bill == null)
			weight_bill = "";
		if ("".equals(weight_bill))
			weight_bill = "0";

		if (fee_bill == null)
			fee_bill = "";
		if ("".equals(fee_bill))
			fee_bill = "0";

		Double d_weight_bill = Double.parseDouble(weight_bill);

		// Weight shows "?KG" unless it is above zero. The Double is printed with toString, so "3"
		// gives "3.0KG" and "2.5" gives "2.5KG".
		String s_weight_bill = "?KG";
		if (d_weight_bill.floatValue() > 0) {
			s_weight_bill = d_weight_bill + "KG";
		}

		Double d_fee_bill = Double.parseDouble(fee_bill);
		// Fee works the same way: "0" keeps "费用: ? 元", and "12" gives "费用:12.0元".
		String s_fee_bill = "费用: ? 元";

		if (d_fee_bill.floatValue() > 0) {
			s_fee_bill = "费用:" + d_fee_bill + "元";
		}

		if (rem1 == null)
			rem1 = "";

		// Missing payment flags count as "0", meaning not paid or not confirmed.
		if (b_pay_cust == null)
			b_pay_cust = "0";

		if (b_pay == null)
			b_pay = "0";

		// 默认商家未支付,客户也未确认
		if (!"1".equals(b_pay)) {
			if ("1".equals(b_pay_cust)) {
				// 若客户确认支付,则页面显示待确认标识
				s_fee_bill = s_fee_bill + " 【待付款确认】";
				bill_status = "待付款确认";
			} else {
				if (d_fee_bill.floatValue() == 0) {// 未打包
					s_fee_bill = s_fee_bill + " 【正在打包】";
					bill_status = "已申请";
				} else {
					b_object = true;
					s_fee_bill = s_fee_bill + " 【未付款】";
					bill_status = "未付款";
				}
			}
		} else {
			// 商家收款
			s_fee_bill = s_fee_bill + " 【已完成】";
		}

		String rec_time = rec_at + " ";
		String s_status;
		if (bill_status.equals("已发件")) {
			s_status = "已完成 " + rec_time;
		} else {
			s_status = bill_status + " " + rec_time;
		}

		((TextView) v.findViewById(R.id.tv_name)).setText(co_name + " " + piece
				+ " " + s_weight_bill);

		((TextView) v.findViewById(R.id.tv_bc)).setText(accept_man + " "
				+ accept_man_phone);

		((TextView) v.findViewById(R.id.tv_gt)).setText(accept_man_address
				+ " " + rem1);

		// 图标
		CircleImageView img_coname = (CircleImageView) v
				.findViewById(R.id.img_coname);
		// The carrier icon is the drawable named by imgname with any ".png" removed, and an empty
		// name falls back to "logo". An unknown name yields id 0, and the icon is then left
		// unchanged.
		String imgname = bill.getImgname();
		if (imgname == null) {
			imgname = "";
		}
		imgname = imgname.replace(".png", "");
		if ("".equals(imgname)) {
			imgname = "logo";
		}

		int id_imgname = context_track.getResources().getIdentifier(imgname,
				"drawable", context_track.getPackageName());
		if (id_imgname > 0) {
			img_coname.setImageResource(id_imgname);
		}

		((TextView) v.findViewById(R.id.tv_status))
				.setText(s_fee_bill + "");

		// 右侧布局
		RelativeLayout layout_right = (RelativeLayout) v
				.findViewById(R.id.layout_right);

		// The right label reads the pay string on unpaid rows and the view string on all others,
		// each with its own colour.
		TextView r = (TextView) v.findViewById(R.id.tv_right);
		// 判断是否是未付款
		if (b_object == true) {
			// The else branch clears the listener and tag, so a recycled row that was once unpaid
			// does not keep its old click listener and position tag.
			layout_right.setOnClickListener(this);
			r.setText(R.string.b_pay);
			r.setTextColor(context_track.getResources().getColor(R.color.font_color_main));
			layout_right.setTag(Integer.valueOf(position));
		} else {
			layout_right.setOnClickListener(null);
			layout_right.setTag(null);
			r.setText(R.string.b_view);
			r.setTextColor(context_track.getResources().getColor(R.color.font_color_status));
		}

		return v;
	}

	/** 内部接口,监听列表项右侧按钮点击. */
	public static interface OnBillItemRightCallback {
		public void click(View v);
	}

	/**
	 * Only the right area of unpaid rows gets this listener, so every call here comes from one of
	 * those, tagged with its position.
	 */
	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}
}
