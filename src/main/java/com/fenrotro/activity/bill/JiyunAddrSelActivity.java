/*
 * Collects the recipient's name, phone, address and remark for a shipment and submits it as an
 * order. queryData fetches saved addresses on a worker thread and the handler fills the fields
 * from the default one. The image click opens a picker built from those addresses. uploaddata
 * checks the fields, sends the order on another thread, and the handler either finishes with
 * RESULT_OK or opens a payment screen whose OK result also finishes this one. Worker threads write
 * result or result_commit before posting a message, and the handler reads them; dialogMark lets a
 * cancelled progress dialog suppress the next reply.
 */
package com.fenrotro.activity.bill;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.fenrotro.util.Trans2PinYin;
import com.fenrotro.util.city.LookupPyAccDlg;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiyunAddrSelActivity extends BaseActivity {
	private Display display;
	private ResultDesc result;
	private DoAccInfo dodict;

	private EditText edtacc_man, edtacc_phone, edtacc_addr, edtacc_remark;
	private ImageView img_acc_man;
	private Button btnupload;
	/**
	 * Static, so it is shared by every instance of this activity; getData assigns it before
	 * queryData uses it.
	 */
	private static JiyunDoAccInfoDao resultDao;
	private TextView topLeftBtn;// 返回键

	/**
	 * Holds the bitmap composed in createDrawable, which the returned drawable wraps.
	 */
	private Bitmap imgTemp;

	private BillsListDao orderDao = null;
	protected EmployeeInfo employee = null;
	private ResultDesc result_commit;

	private String g_acc_man = "";// 联系人名称
	private String g_acc_phone = "";// 电话号码
	private String g_acc_addr = "";// 详细地址
	private String g_acc_rem = "";// 备注
	private List<AccAddr> laddr = null;
	/**
	 * Request code for the payment screen, matched in onActivityResult.
	 */
	private static final int NEXT_PAY = 4;

	// 事件监听
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				// Result code 0 is Activity.RESULT_CANCELED, so the caller sees the back button as
				// a cancel.
				setResult(0, new Intent());
				finish();
			}

			if (id == R.id.img_acc_man) {
				selectacc_addr();
			} else if (id == R.id.btnupload) {
				uploaddata();
			}

		}
	};

	/*
	 * 在对话框展示时，点击返回按钮，对话框消失，同时，后台线程仍在执行
	 */
	private boolean dialogMark = true;

	/**
	 * Copies the bitmap to a new bitmap of the same size and draws the number in bold red near the
	 * centre. Offsets depend on the text length: for one character at size 50 with a 100x80 image,
	 * the text starts at (35, 58). Three or more characters, and also an empty string, use the
	 * smaller size 30 and a y offset of +10.
	 */
	@SuppressWarnings("deprecation")
	private Drawable createDrawable(Bitmap bitmap, String strnumber) {
		// 得到图片宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// A mutable ARGB_8888 bitmap is needed so the Canvas can draw on it; the source resource
		// bitmap is left unchanged.
		imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(imgTemp);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);

		// 绘制图片
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, src, dst, paint);

		// 绘制文本
		Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		textpaint.setTextSize(50);
		textpaint.setTypeface(Typeface.DEFAULT_BOLD);
		textpaint.setColor(Color.RED);
		if (strnumber.length() == 1)
			canvas.drawText(String.valueOf(strnumber),
					((width / 2) - 15),
					((height / 2) + 18), textpaint);
		else if (strnumber.length() == 2)
			canvas.drawText(String.valueOf(strnumber),
					((width / 2) - 28),
					((height / 2) + 18), textpaint);
		else {
			textpaint.setTextSize(30);
			canvas.drawText(String.valueOf(strnumber),
					((width / 2) - 28),
					((height / 2) + 10), textpaint);
		}

		canvas.save();
		canvas.restore();

		return new BitmapDrawable(getResources(), imgTemp);
	}

	/*
	 * 初始化界面，针对界面上的变量进行赋值操作
	 */
	protected void initData() {
		super.initData();
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.jiyun_do_sel_addr);

		// 获取屏幕大小
		display = getWindowManager().getDefaultDisplay();

		// 控件初始化
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		TextView top_title = (TextView) findViewById(R.id.topTitle);
		top_title.setText(R.string.jiyun_addr_sel);

		// 右上角按钮设为不可见
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setVisibility(View.GONE);

		img_acc_man = (ImageView) findViewById(R.id.img_acc_man);
		img_acc_man.setOnClickListener(listener);// 图片点击事件

		edtacc_man = (EditText) findViewById(R.id.edtacc_man);
		edtacc_phone = (EditText) findViewById(R.id.edtphone);
		edtacc_addr = (EditText) findViewById(R.id.edt_acc_addr);
		edtacc_remark = (EditText) findViewById(R.id.edtacc_remark);

		btnupload = (Button) findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);

		CheckBox chx_v = (CheckBox) findViewById(R.id.check_bill);
		chx_v.setVisibility(View.GONE);

		ImageView img_v_xh = (ImageView) findViewById(R.id.img_xh);
		// 动态显示件数
		Drawable mdrawable = createDrawable(

		BitmapFactory.decodeResource(getResources(), R.drawable.xh),
				fbundle.getString("g_piece"));
		img_v_xh.setBackgroundDrawable(mdrawable);

		TextView tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setText(fbundle.getString("g_weight"));

		TextView tv_exp = (TextView) findViewById(R.id.tv_exp_number);
		// Shows the "g_co" value, then the freight label and the "g_fee" value.
		tv_exp.setText(fbundle.getString("g_co") + " " + "运费:"
				+ fbundle.getString("g_fee"));

	}

	/*
	 * 获取信息,尤其是固定数值或变量
	 */
	protected void getData() {
		super.getData();
		// Both DAOs must exist before queryData and uploaddata run their requests.
		resultDao = new JiyunDoAccInfoDao(JiyunAddrSelActivity.this);
		orderDao = new BillsListDao(this);
	}

	/*
	 * 查询数据
	 */
	@Override
	protected void queryData() {
		super.queryData();

		// 进度条
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		// 设置为确定的进度条
		progressDialog.setIndeterminate(false);
		// 设置是否可以取消
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// 设置背景透明度
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.85f;
		dialogWindow.setAttributes(lp);

		// 在对话框展示时，点击返回按钮，对话框消失，同时，后台线程仍在执行
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						dialogMark = false;
					}
				});

		// 展示对话框
		progressDialog.show();

		// 数据请求参数
		final String udata = "{" + uparam_base + "}";

		Thread thread = new Thread() {
			public void run() {
				// Runs the request off the main thread, then posts message 1 so the handler reads
				// result and touches views on the thread that owns it.
				result = resultDao.trackbags(udata);
				handler.sendEmptyMessage(1);
				progressDialog.dismiss();
			}
		};

		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the payment screen closes this one with OK; any other result
		// leaves it open for another try.
		if (requestCode == NEXT_PAY && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * Returns early until the handler has stored dodict. It copies each saved address into a new
	 * AccAddr list. Pinyin keys from the contact name are used only when there are more than 8
	 * entries: 5 addresses all share the key "所有", while 9 each get trans2PinYinOne of their name.
	 */
	private void selectacc_addr() {
		// 地址信息尚未成功加载
		if (dodict == null)
			return;
		laddr = new ArrayList<AccAddr>();
		String py;
		String strpy = "所有";
		Integer p;
		p = dodict.getLaddr().size();
		for (int i = 0; i < dodict.getLaddr().size(); i++) {
			String str = dodict.getLaddr().get(i).getLinkman();
			if (p > 8)
				py = Trans2PinYin.trans2PinYinOne(str);
			else
				py = strpy;
			AccAddr lf = new AccAddr();
			lf.setPy(py);
			lf.setLinkman(str);
			lf.setPhone(dodict.getLaddr().get(i).getPhone());
			lf.setAddress(dodict.getLaddr().get(i).getAddress());
			laddr.add(lf);
		}

		// Passes the name, phone and address fields and the current name text to the picker
		// dialog.
		new LookupPyAccDlg(JiyunAddrSelActivity.this, laddr, fk_no, edtacc_man,
				display, edtacc_man.getText().toString(), edtacc_phone,
				edtacc_addr);

	}

	/**
	 * Checks name, phone and address in that order, and the first empty one shows a toast and
	 * stops. The remark is optional, and text of only spaces passes because only the empty string
	 * is rejected.
	 */
	private void uploaddata() {
		g_acc_man = edtacc_man.getText().toString();// 联系人
		g_acc_phone = edtacc_phone.getText().toString();// 电话号码
		g_acc_addr = edtacc_addr.getText().toString();// 详细地址
		g_acc_rem = edtacc_remark.getText().toString();// 备注

		if ("".equals(g_acc_man)) {
			Toast.makeText(this, R.string.b_must_input_acc_man,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(g_acc_phone)) {
			Toast.makeText(this, R.string.b_must_input_acc_phone,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(g_acc_addr)) {
			Toast.makeText(this, R.string.b_must_input_acc_addr,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The request body is built by joining text in single quotes, so the field order and the
		// blank fields are part of the message; typed text has its backslashes and quote
		// characters escaped.
		String addstr = "";
		addstr = "'k_no':'" + fk_no + "','co':'" + fbundle.getString("g_co")
				+ "','accman':'" + escapeValue(g_acc_man) + "','accphone':'" + escapeValue(g_acc_phone)
				+ "','accaddr':'" + escapeValue(g_acc_addr) + "','ccs':'"
				+ fbundle.getString("g_ccs") + "','cctype':'" + ""
				+ "','pro':'" + "" + "','city':'" + "" + "','pc':'" + ""
				+ "','dt':'" + fbundle.getString("g_dt") + "','goodstype':'"
				+ "" + "','feeinsured':'" + "" + "','rem':'" + escapeValue(g_acc_rem)
				+ "','feeno':''";

		// The order fields come after the base parameters, joined by a comma, inside one pair of
		// braces.
		final String udata = "{" + uparam_base + "," + addstr + "}";
		try {
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));

			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);

			Window dialogWindow = queryDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.alpha = 0.8f;
			dialogWindow.setAttributes(lp);

			queryDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							dialogMark = false;
						}
					});

			queryDialog.show();

			// Commits on a worker thread and then posts msg_upload_successful so the result is
			// handled on the handler's thread.
			new Thread() {
				public void run() {
					result_commit = orderDao.commitorder(udata);
					handler.sendEmptyMessage(msg_upload_successful);
					queryDialog.dismiss();
				}
			}.start();

		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	AlertDialog mLoading;
	public static final int msg_upload_successful = 11;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 查询地址信息
				// A cancelled dialog makes the handler skip this one reply and reset the flag, so
				// the next request is handled normally.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}

				// Storing dodict enables the address picker, and the default address fills the
				// three fields.
				if (result.isSuccess()) {
					dodict = (DoAccInfo) result.getData();

					edtacc_man.setText(dodict.getDefaddr().getLinkman());
					edtacc_phone.setText(dodict.getDefaddr().getPhone());
					edtacc_addr.setText(dodict.getDefaddr().getAddress());

				} else {
					Toast.makeText(JiyunAddrSelActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;

			case msg_upload_successful:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}

				if (result_commit.isSuccess()) {
					Toast.makeText(JiyunAddrSelActivity.this,
							R.string.hint_commit_order_successful,
							Toast.LENGTH_SHORT).show();

					Bill Value = (Bill) result_commit.getData();
					HashMap<String, String> mdata = (HashMap<String, String>) result_commit
							.getData_three();
					// The order needs payment only when "b_order_need_pay" is "1", which opens the
					// payment screen. Otherwise the activity closes with RESULT_OK at once.
					if ("1".equals(mdata.get("b_order_need_pay"))) {
						String b_order_id = Value.getId();
						String b_pay_url = mdata.get("pay_link");
						jiyunWebPay(b_order_id, b_pay_url);
					} else {
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}
				} else {
					Toast.makeText(JiyunAddrSelActivity.this,
							result_commit.getDesc(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Backslashes are escaped first so those added for quotes are not doubled; for example O'Neil
	 * becomes O\'Neil.
	 */
	private static String escapeValue(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}

	/**
	 * Sends the fee, remark, order id and the fixed pay type "pt_do" to the payment screen and
	 * waits for its result under NEXT_PAY.
	 */
	private void jiyunWebPay(String b_order_id, String b_pay_url) {
		Intent intent = new Intent(this, JiyunWebPayActivity.class);
		Bundle mbundle = new Bundle();
		mbundle.putString("g_fee", fbundle.getString("g_fee"));
		mbundle.putString("g_acc_rem", g_acc_rem);
		mbundle.putString("g_orderid", b_order_id);
		mbundle.putString("g_paytype", "pt_do");
		intent.putExtras(mbundle);
		startActivityForResult(intent, NEXT_PAY);
	}
}
