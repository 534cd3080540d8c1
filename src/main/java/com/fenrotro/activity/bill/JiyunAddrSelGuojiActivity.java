/*
 * Lets the user pick one delivery address from a list loaded from the server, and shows the piece
 * count, weight, carrier and fee received in fbundle. getData creates the DAO. queryData then
 * fetches the list on a worker thread and posts message 2, and the handler builds the adapter on
 * the main thread. A tap on a row marks it as the only one with b_sel 1. Commit checks that
 * selection in Initginfos and forwards it, with the incoming bundle values, to
 * JiyunInfoSelActivity under request 31. Editing a row opens CustAddrDtlActivity under request 52,
 * and a RESULT_OK from it reloads the list.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.my.CustAddrDtlActivity;
import com.fenrotro.adapter.TrackCustAddrAdapter;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.Trans2PinYin;
import com.fenrotro.util.city.LookupPyAccDlg;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 寄运送货方
 */
public class JiyunAddrSelGuojiActivity extends BaseActivity implements TrackCustAddrAdapter.DtlCallback {
	/**
	 * When the next step returns RESULT_OK under this request code, onActivityResult also finishes
	 * this screen with RESULT_OK, so success passes back up the chain.
	 */
	private static final int NEXT_CCTYPE = 31;

	/**
	 * Static, so every instance of this activity shares it, and each getData call replaces it;
	 * queryData's worker thread depends on it already being set.
	 */
	private static JiyunDoAccInfoDao resultDao;
	/**
	 * Written by the worker thread in queryData and read by the handler when message 2 arrives.
	 */
	private ResultDesc result;
	private DoAccInfo dodict;

	private Bitmap imgTemp;
	private Display display;

	private PullToRefreshListView lv_pull2refresh;
	private TrackCustAddrAdapter itemAdapter;

	/**
	 * Filled by Initginfos from the selected address and copied into the next screen's bundle by
	 * Order_Three_SelInfo.
	 */
	private String g_acc_man = "";
	private String g_acc_phone = "";
	private String g_acc_addr = "";
	private String g_acc_city = "";
	private String g_acc_postcode = "";
	private String g_acc_goodstype = "";
	private Double g_acc_feeinsured = 0.0;

	/**
	 * Stays null until the first load message, and Initginfos treats null as no selection; the
	 * selection itself lives in each entry's b_sel value.
	 */
	private List<AccAddr> laddr = null;
	/**
	 * Cleared on every load message and refilled from getData_three only when the request
	 * succeeds.
	 */
	private HashMap<String, String> lkvs = new HashMap<String, String>();

	private EditText edtacc_man;
	private EditText edtacc_phone;
	private EditText edtacc_addr;

	/**
	 * Adapter callback: the view's tag carries the row position, and the right-hand tool button
	 * opens the editor for that address.
	 */
	@Override
	public void click(View targetView) {
		Integer pos = (Integer) targetView.getTag();
		switch (targetView.getId()) {
		case R.id.layout_item_tool_right:
			editAccAddr(pos);
			break;
		}
	}

	/**
	 * Back cancels with RESULT_CANCELED; commit validates the selection and, if it passes, moves
	 * on to the next step.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				JiyunAddrSelGuojiActivity.this.setResult(RESULT_CANCELED, new Intent());
				finish();
			}
			if (id == R.id.btnCommit) {
				Order_Three_SelInfo();
			}

		}
	};

	public static final int msg_upload_successful = 11;
	/**
	 * Set to false when the user cancels the loading dialog; the next message 2 is then dropped
	 * and the flag is reset, so a cancelled load leaves the list as it was.
	 */
	private boolean dialogMark = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 任务完成，执行信息界面更新
			switch (msg.what) {
			// Sent by queryData's worker thread once trackbags has returned.
			case 2:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				lkvs.clear();
				// On failure the list becomes empty and the server's description is shown as a
				// toast.
				if (result.isSuccess()) {
					dodict = (DoAccInfo) result.getData();
					laddr = dodict.getLaddr();
					lkvs.putAll((HashMap<String, String>) result.getData_three());
				} else {
					laddr = new ArrayList<AccAddr>();
					Toast.makeText(JiyunAddrSelGuojiActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				// g_zqaddr goes to the adapter, and when it is non-empty Initginfos also uses it
				// in place of the chosen address.
				String g_zqaddr = fbundle.getString("g_zqaddr");
				itemAdapter = new TrackCustAddrAdapter(JiyunAddrSelGuojiActivity.this, laddr,
						R.layout.layout_cofee_list_item, JiyunAddrSelGuojiActivity.this, g_zqaddr);
				lv_pull2refresh.setAdapter(itemAdapter);
			}
		}
	};

	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap of the same size and draws pieces over it in
	 * bold red, with the offset picked by text length. For example, on a 100x100 image a single
	 * character at size 50 starts at x=35 with baseline y=68; two characters start at x=22; longer
	 * text drops to size 30 with baseline y=60. A null pieces would throw at length().
	 */
	private Drawable createDrawable(final Bitmap bit, String pieces) {
		// 获取底图的宽和高
		int bwidth = bit.getWidth();
		int bheight = bit.getHeight();
		// 创建一个将在其上绘制的底图
		imgTemp = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
		// 产生一个同样大小的画布
		Canvas canvasTemp = new Canvas(imgTemp);
		// 产生一个空的
		Paint p = new Paint();
		// 设置为防抖动
		p.setDither(true);
		// 设置为过滤Filter
		p.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bwidth, bheight);
		Rect dst = new Rect(0, 0, bwidth, bheight);
		// 将位图绘制到Canvas上，这个Canvas连接在imgTemp上，所以相当于绘制到了imgTemp上
		canvasTemp.drawBitmap(bit, src, dst, p);
		Paint mPaintText = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mPaintText.setTextSize(50.0f);
		mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
		mPaintText.setColor(Color.RED);
		if (pieces.length() == 1) {
			canvasTemp.drawText(String.valueOf(pieces), bwidth / 2 - 15, bheight / 2 + 18,
					mPaintText);
		} else if (pieces.length() == 2) {
			canvasTemp.drawText(String.valueOf(pieces), bwidth / 2 - 28, bheight / 2 + 18,
					mPaintText);
		} else {
			mPaintText.setTextSize(30.0f);
			canvasTemp.drawText(String.valueOf(pieces), bwidth / 2 - 28, bheight / 2 + 10,
					mPaintText);
		}
		canvasTemp.save();
		canvasTemp.restore();
		Drawable dra = new BitmapDrawable(getResources(), imgTemp);
		return dra;
	}

	/**
	 * Sets the labels separately for the top loading layout (pull-down) and the bottom one
	 * (pull-up).
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}

	private void initpull2fresh() {
		// BOTH turns on both the pull-down and the pull-up gestures.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();

		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Stamps the loading header with the time of this pull.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// 服务器重新查询数据
				queryData();
				// The refresh animation is ended by GetDataTask after about 100 ms, whether or not
				// the server reply from queryData has arrived yet.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads no more data and only ends the refresh animation.
				new GetDataTask().execute();
			}
		});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable list puts a header row before the addresses, so list position 1
				// maps to laddr index 0.
				AccAddr addr = laddr.get(position - 1);
				Integer b_sel = addr.getB_sel();
				// A null b_sel counts as unselected. Tapping a row that is already selected does
				// nothing; tapping any other row clears all rows and selects it, so at most one
				// row is marked.
				b_sel = b_sel == null ? 0 : b_sel;
				if (b_sel.intValue() == 0) {
					b_sel = 1;
					for (AccAddr accAddr : laddr) {
						accAddr.setB_sel(0);
					}
					addr.setB_sel(b_sel);
					itemAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_sel_addr_guoji);
		display = getWindowManager().getDefaultDisplay();
		TextView bt_bill_input = (TextView) this.findViewById(R.id.topLeftBtn);
		bt_bill_input.setBackgroundResource(R.drawable.nav_back);
		bt_bill_input.setOnClickListener(listener);
		TextView tv_bill_input = (TextView) this.findViewById(R.id.topTitle);
		tv_bill_input.setText(R.string.jiyun_addr_sel);
		Button btn_next = (Button) this.findViewById(R.id.btnCommit);
		btn_next.setText(R.string.hint_next);
		btn_next.setOnClickListener(listener);

		// 隐藏选择框
		CheckBox chk_preent = (CheckBox) findViewById(R.id.check_bill);
		// The checkbox shared by this layout is not used on this screen.
		chk_preent.setVisibility(View.GONE);

		// 显示邢号
		ImageView img_xh = (ImageView) findViewById(R.id.img_xh);
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.xh);
		// The piece count from the bundle is drawn onto the badge image; createDrawable needs it
		// to be non-null.
		img_xh.setBackgroundDrawable(createDrawable(b, fbundle.getString("g_piece")));
		TextView tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setText(fbundle.getString("g_weight"));
		TextView tv_exp_number = (TextView) this.findViewById(R.id.tv_exp_number);
		tv_exp_number.setText(fbundle.getString("g_co") + " 运费:" + fbundle.getString("g_fee"));

		lv_pull2refresh = (PullToRefreshListView) this.findViewById(R.id.lv_pull2refresh);
		initpull2fresh();
	}

	/**
	 * 初始化服务
	 */
	@Override
	protected void getData() {
		super.getData();
		resultDao = new JiyunDoAccInfoDao(this);
	}

	/**
	 * 查询数据
	 */
	@Override
	protected void queryData() {
		super.queryData();
		// The dialog can be cancelled with back, but cancelling does not stop the worker thread;
		// it only sets dialogMark so the reply is ignored.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.tle_loading));
		dialog.setIndeterminate(false);// 设置进度条是否为不明确
		dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();
		// An alpha of 0.85 makes the loading dialog slightly see-through.
		wl.alpha = 0.85f;
		window.setAttributes(wl);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});

		dialog.show();

		// Wraps uparam_base in braces to form the request body.
		final String udata = "{" + uparam_base + "}";

		new Thread() {
			public void run() {
				// The handler was created on the main thread, so message 2 is handled there and
				// the list is only touched on that thread.
				result = resultDao.trackbags(udata);
				handler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		}.start();
	}

	// 取回操作
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 31 carries success back up the chain; request 52 reloads the list after the
		// editor saves.
		if (requestCode == NEXT_CCTYPE) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} else if (requestCode == 52) {
			if (resultCode == RESULT_OK) {
				queryData();
			}
		}
	}

	/**
	 * Rebuilds laddr as copies of the server addresses with a lookup key, then opens
	 * LookupPyAccDlg on them. With 8 or fewer addresses every copy gets the key "所有"; with 9 or
	 * more each gets the pinyin initial of its linkman. The copies carry no b_sel or id.
	 */
	private void selectacc_addr() {
		laddr = new ArrayList<AccAddr>();
		Integer len = dodict.getLaddr().size();
		String str = "所有";
		// 重新设置联系人简写拼音
		for (int i = 0; i < dodict.getLaddr().size(); i++) {

			String str2 = ((AccAddr) dodict.getLaddr().get(i)).getLinkman();
			if (len.intValue() > 8) {
				str = Trans2PinYin.trans2PinYinOne(str2);
			}
			AccAddr ad = new AccAddr();
			ad.setPy(str);
			ad.setLinkman(str2);
			ad.setPhone(((AccAddr) dodict.getLaddr().get(i)).getPhone());
			ad.setAddress(((AccAddr) dodict.getLaddr().get(i)).getAddress());
			ad.setCity(((AccAddr) dodict.getLaddr().get(i)).getCity());
			ad.setPost_code(((AccAddr) dodict.getLaddr().get(i)).getPost_code());
			laddr.add(ad);
		}
		new LookupPyAccDlg(JiyunAddrSelGuojiActivity.this, (List<AccAddr>) this.laddr, this.fk_no, this.edtacc_man, display,
				this.edtacc_man.getText().toString(), this.edtacc_phone, this.edtacc_addr);
	}

	/**
	 * Returns false and shows a toast when there is no list, no selected row, or an empty name,
	 * phone or address. Otherwise it fills the g_acc_* fields. The loop does not break, so if
	 * several rows had b_sel 1 the last one would win.
	 */
	private boolean Initginfos() {

		if (laddr == null) {
			Toast.makeText(this, R.string.b_must_sel_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		}
		AccAddr addr = null;
		for (int i = 0; i < laddr.size(); i++) {
			AccAddr ac = laddr.get(i);
			Integer b_sel = ac.getB_sel();
			if (b_sel != null && b_sel.intValue() == 1) {
				addr = ac;
			}
		}
		if (addr == null) {
			Toast.makeText(this, R.string.b_must_sel_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		}

		g_acc_man = "" + addr.getLinkman();
		g_acc_phone = addr.getPhone();
		g_acc_addr = addr.getAddress();

		// A non-empty g_zqaddr in the incoming bundle takes the place of the selected address.
		if (!"".equals(fbundle.getString("g_zqaddr"))) {
			g_acc_addr = fbundle.getString("g_zqaddr");
		}

		// Encoding happens before the empty check below, so that check runs on the encoded text.
		g_acc_addr = JsonRNT.getInstance().rntEncode(g_acc_addr);

		// Goods type and insured fee are reset on every call and are not taken from the address.
		g_acc_goodstype = "";
		g_acc_feeinsured = 0.0;
		g_acc_city = addr.getCity();
		g_acc_postcode = addr.getPost_code();

		if ("".equals(g_acc_man)) {
			Toast.makeText(this, R.string.b_must_input_acc_man, Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("".equals(g_acc_phone)) {
			Toast.makeText(this, R.string.b_must_input_acc_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("".equals(g_acc_addr)) {
			Toast.makeText(this, R.string.b_must_input_acc_addr, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Runs only after Initginfos has passed. It copies the carrier details from fbundle and adds
	 * the selected address fields, and the result comes back under NEXT_CCTYPE.
	 */
	private void Order_Three_SelInfo() {
		if (Initginfos()) {
			Intent dialogIntent = new Intent(this, JiyunInfoSelActivity.class);
			// 定义一个Bundle对象用于存储数据
			Bundle data = new Bundle();
			data.putString("g_piece", fbundle.getString("g_piece"));
			data.putString("g_weight", fbundle.getString("g_weight"));
			data.putString("g_ccs", fbundle.getString("g_ccs"));
			data.putString("g_co", fbundle.getString("g_co"));
			data.putString("g_dt", fbundle.getString("g_dt"));
			data.putString("g_fee", fbundle.getString("g_fee"));
			data.putString("g_ccs", fbundle.getString("g_ccs"));

			data.putString("g_acc_man", g_acc_man);
			data.putString("g_acc_phone", g_acc_phone);
			data.putString("g_acc_addr", g_acc_addr);
			data.putString("g_acc_goodstype", g_acc_goodstype);
			data.putDouble("g_acc_feeinsured", g_acc_feeinsured);
			data.putString("g_acc_city", g_acc_city);
			data.putString("g_acc_postcode", g_acc_postcode);
			data.putString("g_site_id", fbundle.getString("g_site_id"));
			dialogIntent.putExtras(data);
			startActivityForResult(dialogIntent, NEXT_CCTYPE);
		}
	}

	/**
	 * Sleeps about 100 ms off the main thread, then onPostExecute ends the list's refresh
	 * animation; an interrupt just ends the sleep early.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			lv_pull2refresh.onRefreshComplete();
		}
	}

	/**
	 * Opens the address editor in edit mode for this row's id. The position comes from the adapter
	 * tag, so it indexes laddr directly with no header offset, and a RESULT_OK under request 52
	 * reloads the list.
	 */
	private void editAccAddr(Integer position) {
		AccAddr addr = laddr.get(position);
		Intent i = new Intent(this, CustAddrDtlActivity.class);
		Bundle b = new Bundle();
		b.putString("g_op", "edit");
		b.putString("addr_id", addr.getId());
		i.putExtras(b);
		startActivityForResult(i, 52);
	}
}
