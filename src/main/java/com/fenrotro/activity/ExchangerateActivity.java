/*
 * Lets the user enter a source currency, an amount, a query date and a target currency, then looks
 * up the conversion and shows the answer. Every tappable row goes through one click listener,
 * which opens a choice dialog or date picker bound to that row's TextView, clears the form, or
 * calls submitQuery. submitQuery checks the fields in a fixed order, shows a progress dialog and
 * runs CurrencyDao.findRate on a worker thread. The reply is stored in resultDesc, and a QUERY
 * message hands it to queryHandler on the main thread, which shows either the data or the failure
 * text.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.Currency;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.CurrencyDao;
import com.fenrotro.util.DateAlert;
import com.fenrotro.util.RadioDialog;
import com.teldavio.jyhk88.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExchangerateActivity extends BaseActivity {

	private CurrencyDao currencyDao;
	private TextView topLeftBtn;
	private RelativeLayout currency_layout;
	private RelativeLayout queryDate_layout;
	private RelativeLayout exchange_layout;

	/** 币种 */
	private TextView currency;
	/** 金额 */
	private EditText money;
	/** 查询日期 */
	private TextView queryDate;
	/** 兑换币种 */
	private TextView exchange;
	/** 查询 */
	private LinearLayout inquiry_layout;
	/** 重置 */
	private LinearLayout reset_layout;
	/** 币种列表 */
	private AlertDialog radioAlertDialog;
	/** 日期选择框 */
	private DateAlert dateAlert;

	/** 查询中 */
	private ProgressDialog queryDialog;

	/**
	 * Written by the worker thread in submitQuery and read by queryHandler once the QUERY message
	 * arrives, so it holds the most recent reply.
	 */
	private ResultDesc resultDesc;
	/** 查询结果 */
	private LinearLayout resultLayout;
	private TextView result;

	/** 查询消息 */
	public static final int QUERY = 0;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs before every branch, so the keyboard is closed before a dialog opens or a query
			// starts.
			hideInputMethod(ExchangerateActivity.this);
			switch (v.getId()) {
			case R.id.topLeftBtn:// 返回
				finish();
				break;
			case R.id.currency_layout:// 币种
				// The currency and target-currency rows share this one dialog field, so while
				// either list is open, a tap on either row opens nothing new.
				if (radioAlertDialog == null || !radioAlertDialog.isShowing()) {
					String[] menus = getResources().getStringArray(
							R.array.currency_array);
					// The selection dialog is given the currency TextView as the view it works on,
					// and submitQuery later reads the choice back from that view's text.
					RadioDialog radioDialog = new RadioDialog(
							ExchangerateActivity.this,
							getString(R.string.toast_select_currency), menus,
							currency);
					radioAlertDialog = radioDialog.show();
				}
				break;
			case R.id.queryDate_layout:// 选择日期
				// A new DateAlert is built on each open, so it always starts from the text
				// currently in queryDate.
				if (dateAlert == null || !dateAlert.isShowing()) {
					dateAlert = new DateAlert(ExchangerateActivity.this,
							queryDate);
					dateAlert.show();
				}
				break;
			case R.id.exchange_layout:// 兑换币种
				if (radioAlertDialog == null || !radioAlertDialog.isShowing()) {
					String[] menus = getResources().getStringArray(
							R.array.currency_array);
					RadioDialog radioDialog = new RadioDialog(
							ExchangerateActivity.this,
							getString(R.string.toast_select_currency), menus,
							exchange);
					radioAlertDialog = radioDialog.show();
				}
				break;
			// The query date is not cleared, so it keeps whatever value was last shown (today's
			// date by default).
			case R.id.reset_layout:// 重置
				currency.setText("");
				money.setText("");
				exchange.setText("");
				// INVISIBLE rather than GONE keeps the result area's space in the layout, so the
				// form does not shift.
				resultLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.inquiry_layout:// 查询
				submitQuery();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exchangerate);

		((TextView) findViewById(R.id.topTitle))
				.setText(R.string.exchange_rate_inquiry);

		currencyDao = new CurrencyDao(this);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		currency_layout = (RelativeLayout) findViewById(R.id.currency_layout);
		currency_layout.setOnClickListener(listener);

		queryDate_layout = (RelativeLayout) findViewById(R.id.queryDate_layout);
		queryDate_layout.setOnClickListener(listener);

		exchange_layout = (RelativeLayout) findViewById(R.id.exchange_layout);
		exchange_layout.setOnClickListener(listener);

		currency = (TextView) findViewById(R.id.currency);
		money = (EditText) findViewById(R.id.money);
		queryDate = (TextView) findViewById(R.id.queryDate);
		exchange = (TextView) findViewById(R.id.exchange);

		reset_layout = (LinearLayout) findViewById(R.id.reset_layout);
		reset_layout.setOnClickListener(listener);

		inquiry_layout = (LinearLayout) findViewById(R.id.inquiry_layout);
		inquiry_layout.setOnClickListener(listener);

		resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
		result = (TextView) findViewById(R.id.tv_result);

		// Defaults the date to today in the same yyyy-MM-dd pattern that submitQuery parses back.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(new Date());
		queryDate.setText(date);
	}

	/** 提交查询 */
	private void submitQuery() {
		// A progress dialog that is still showing means a lookup is running, so a second tap does
		// nothing. Cancelling the dialog hides it and lets a new lookup start.
		if (queryDialog != null && queryDialog.isShowing()) {// 如果正在查询...
			return;
		}

		String current_currency = currency.getText().toString();
		if (current_currency == null || current_currency.trim().length() < 1) {
			Toast.makeText(this, R.string.toast_select_currency,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String moneyText = money.getText().toString();
		if (moneyText == null || moneyText.trim().length() < 1) {
			Toast.makeText(this, R.string.toast_input_money, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// A parse failure leaves the value at 0, so "abc", "0" and "0.0" all get the same toast.
		// Negative values and forms such as "1e3" (1000) pass.
		double moneyDouble = 0;
		try {
			moneyDouble = Double.parseDouble(moneyText);
		} catch (Exception e) {
		}

		if (moneyDouble == 0) {
			Toast.makeText(this, R.string.toast_input_money_correct,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String convert_currency = exchange.getText().toString();
		if (convert_currency == null || convert_currency.trim().length() < 1) {
			Toast.makeText(this, R.string.toast_select_exchange,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String date = queryDate.getText().toString();

		// The date string parses to midnight of that day. For today's date, midnight is not after
		// now, so today passes and only later days are refused. A string that does not parse skips
		// this check.
		Date myDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (myDate.before(format.parse(date))) {
				Toast.makeText(this, R.string.date_error, Toast.LENGTH_SHORT)
						.show();
				new DateAlert(this, queryDate);
				return;
			}
		} catch (ParseException e) {
		}

		// The two currencies are compared by their displayed text, so picking the same list entry
		// on both rows is refused.
		if (current_currency.equals(convert_currency)) {
			Toast.makeText(this, R.string.conversion_same, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.tip_on_query));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window window = queryDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;// 透明度
		window.setAttributes(wl);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		queryDialog.show();

		// The bean carries the raw money text rather than the parsed double, and the date is read
		// again from the view.
		final Currency bean = new Currency();
		bean.setCurrentCurrency(current_currency);
		bean.setConvertCurrency(convert_currency);
		bean.setDate(queryDate.getText().toString());
		bean.setMoney(moneyText);

		// The DAO call runs off the main thread. The Handler was created on the main thread, so
		// the QUERY message brings the result back there, where the views can be updated.
		new Thread() {
			@Override
			public void run() {
				resultDesc = currencyDao.findRate(bean);
				queryDialog.dismiss();
				handler.sendEmptyMessage(QUERY);
			}
		}.start();
	}

	/**
	 * Shows the reply's data as text in the result area when it succeeded. Otherwise it hides the
	 * area and shows the reply's description as a toast.
	 */
	private void queryHandler() {
		if (!resultDesc.isSuccess()) {
			resultLayout.setVisibility(View.INVISIBLE);
			Toast.makeText(this, resultDesc.getDesc(), Toast.LENGTH_SHORT)
					.show();
		} else {
			resultLayout.setVisibility(View.VISIBLE);
			result.setText(resultDesc.getData().toString());
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY:
				queryHandler();
				break;
			}
		}
	};

}
