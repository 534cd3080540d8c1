/*
 * Shows the signed-in customer's saved sender addresses from a local DAO in a paged list. The user
 * can add, edit or delete addresses through custom dialogs, or, when started with ACTION_VIEW,
 * pick one to return to the caller. onCreate loads the first page through getData, and the footer
 * button pulls further pages through updateLoadBtn while isDisplay compares the adapter's count
 * with the page total. Loading, deleting and adding share pagethis and delCount: a deletion lowers
 * the stored total and shifts the next page's start. The dialog's text and area fields are rebound
 * whenever sender_dialog builds a dialog, so submitSend and removeDialog act on the dialog built
 * last.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.adapter.SenderAdapter;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.Page;
import com.fenrotro.db.dao.SenderAddrLocalDao;
import com.fenrotro.db.entity.SenderAddr;
import com.fenrotro.util.city.Alertdialog;
import com.teldavio.jyhk88.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header, add and footer buttons all go through the single onClick below, which dispatches on the
 * view id.
 */
public class SenderListActivity extends BaseActivity implements OnClickListener {

	private ListView list;
	/** 返回和删除按钮 */
	private TextView tv_back, tv_remove;

	/**
	 * Static, so it outlives any one instance, which is why onCreate resets it to true. True means
	 * a row tap opens the edit dialog; false is delete mode, set by the top-right button, where a
	 * tap asks to delete.
	 */
	static public boolean btn_falg = true;
	/** 底部读取数据工具 */
	private Button loadBtn;
	/** 底部读取数据View */
	View btnView;
	/**
	 * Paging state of the latest load, set by getData. isDisplay and updateLoadBtn read it, and
	 * the delete handler lowers its total count.
	 */
	private Page pagethis;

	/** 新增/编辑发件人和删除确认的对话框 */
	Dialog senderdialog, deletedialog;

	/**
	 * Rebound to the newest dialog's fields on every sender_dialog call.
	 */
	private EditText dialog_name, dialog_phone, dialog_address;

	/** 新增发件人event */
	private Button bt_add_sender;
	private TextView topTitle;

	SenderAddrLocalDao senderAddrDaoAddrLocalDao = new SenderAddrLocalDao(this);
	SenderAdapter senderAdapter = null;
	List<SenderAddr> senderAddrList = new ArrayList<SenderAddr>();
	Display display;
	/**
	 * Passed to sender_dialog to choose whether its confirm button adds a new row or updates the
	 * row with the existing id.
	 */
	private final int ADDSENDER = 0, EDITSENDER = 1;

	/**
	 * Counts the rows deleted since the last fresh load. getData subtracts it from the next page's
	 * start offset because each deletion moves later rows up by one. It is reset to 0 whenever
	 * loading restarts from the first page.
	 */
	private int delCount = 0;

	/**
	 * Intent action; ACTION_VIEW puts the screen into pick mode.
	 */
	String local;

	/**
	 * These are tapped like spinners. Their text holds either a placeholder string or a chosen
	 * name, and submitSend treats a placeholder as no selection.
	 */
	private TextView province_spinner, city_spinner, county_spinner;

	/**
	 * Names offered by the city and county pickers. They are replaced whenever a province or city
	 * is chosen or an address is loaded.
	 */
	String[] city1, county;

	/**
	 * Match indices found by loadSpinner; each is 0 when no entry matches.
	 */
	int city_id,county_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senderlist);

		list = (ListView) findViewById(R.id.ListView_senderList);
		bt_add_sender = (Button) findViewById(R.id.bt_add_sender);
		bt_add_sender.setOnClickListener(this);

		tv_back = (TextView) findViewById(R.id.topLeftBtn);
		tv_back.setText(R.string.back);
		tv_back.setBackgroundResource(R.drawable.back_selector);
		tv_back.setOnClickListener(this);

		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.sender_address);
		topTitle.setVisibility(View.VISIBLE);

		tv_remove = (TextView) findViewById(R.id.topRightBtn);
		tv_remove.setBackgroundResource(R.drawable.delete);
		tv_remove.setOnClickListener(this);

		LayoutInflater inflater = getLayoutInflater();
		// The footer is inflated once and reused. It is removed and re-added whenever its text or
		// presence changes.
		btnView = inflater.inflate(R.layout.load_bt, null);
		loadBtn = (Button) btnView.findViewById(R.id.load_btn);
		loadBtn.setOnClickListener(this);
		Page page = new Page();
		delCount = 0;
		// getData fills in this Page's start offset and total count and stores it in pagethis.
		senderAddrList = getData(page);
		senderAdapter = new SenderAdapter(this, senderAddrList,
				R.layout.detaillist, tv_remove);
		senderAdapter.delposition();
		// Kept for the dialogs, which size themselves from its width.
		display = getWindowManager().getDefaultDisplay();
		// Reset because the flag is static and may still be false from an earlier screen.
		btn_falg = true;
		/** get intent value */
		local = getIntent().getAction();

		// Pick mode hides add and delete and registers no long-press delete, so rows can only be
		// selected.
		if (Intent.ACTION_VIEW.equals(local)) {
			tv_remove.setVisibility(View.GONE);
			bt_add_sender.setVisibility(View.GONE);
		} else {
			list.setOnItemLongClickListener(new OnItemLongClickListener() {
				SenderAddr senderAddrTow = null;

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {

					senderAddrTow = (SenderAddr) list
							.getItemAtPosition(position);

					// Only one delete dialog is allowed at a time: a new one is built only if none
					// exists or the last one was dismissed. deleteSender always assigns
					// deletedialog, so it is non-null when show() runs.
					if (deletedialog == null
							|| !deletedialog.isShowing()) {
						deleteSender(senderAddrTow);
						deletedialog.show();
					}
					// Returning true consumes the event, so the item click handler does not
					// also run after the long press.
					return true;
				}
			});
		}
		// The footer is attached before setAdapter, which older Android versions require. Refresh
		// then removes it when everything fits on one page.
		list.addFooterView(btnView);
		list.setAdapter(senderAdapter);
		Refresh(page);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				SenderAddr senderAddrTow = (SenderAddr) list
						.getItemAtPosition(arg2);
				/** 如果是点击获取地址,则不是编辑和删除 */
				if (Intent.ACTION_VIEW.equals(local)) {
					Intent intent = new Intent();
					intent.putExtra("result", senderAddrTow);
					// The chosen address goes back under the extra key "result" with result code
					// 1231.
					SenderListActivity.this.setResult(1231, intent);
					SenderListActivity.this.finish();
				} else {
					if (btn_falg) {
						// Same single-dialog guard as for delete.
						if (senderdialog == null
								|| !senderdialog.isShowing()) {
							sender_dialog(senderAddrTow,
									getString(R.string.edit_sender),
									EDITSENDER);
							senderdialog.show();
						}

						// sender_dialog fills only the area fields, so name, phone and detail
						// address are copied from the row here.
						dialog_name.setText(senderAddrTow.getSender());
						dialog_phone.setText(senderAddrTow.getSenderPhone());
						dialog_address.setText(senderAddrTow.getDetailAddress());
					} else {
						if (deletedialog == null
								|| !deletedialog.isShowing()) {
							deleteSender(senderAddrTow);
							deletedialog.show();
						}
					}
				}
			}
		});
		// With no rows, the footer stays as a label showing the no-data text instead of acting as
		// a load button.
		if (senderAddrList.size() <= 0) {
			list.removeFooterView(btnView);
			loadBtn.setText(R.string.noDeta);
			list.addFooterView(btnView);
		}
	}

	public void deleteSender(final SenderAddr senderAddrTow) {
		// Each call builds a fresh confirmation dialog bound to one address; the caller shows it.
		deletedialog = new Dialog(this, R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.delete_dialog, null);
		// The width is 90% of the screen width, e.g. 972 px on a 1080 px display.
		deletedialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		TextView news = (TextView) layout.findViewById(R.id.dialog_news);
		title.setText(R.string.tle_tip);
		news.setText(R.string.tle_del);
		TextView repair = (TextView) layout.findViewById(R.id.determine);
		repair.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// The row is deleted from the store by id and then from the adapter. The page
					// total is lowered so isDisplay compares against the right count, and delCount
					// moves the next page's start back by one row.
					senderAddrDaoAddrLocalDao.del(senderAddrTow.getId());
					senderAdapter.del(senderAddrTow);
					senderAdapter.notifyDataSetChanged();
					pagethis.setTotalCount(pagethis.getTotalCount() - 1);
					Toast.makeText(SenderListActivity.this,
							R.string.del_success, Toast.LENGTH_SHORT).show();
					senderAdapter.delposition();
					delCount += 1;
				} catch (Exception e) {
				}
				// Dismissed whether or not the deletion went through.
				deletedialog.dismiss();
			}
		});
		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletedialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_sender:
			/** 添加发件人 */
			if (senderdialog == null || !senderdialog.isShowing()) {
				sender_dialog(new SenderAddr(), getString(R.string.create_sender),
						ADDSENDER);
				senderdialog.show();
			}
			break;
		case R.id.topLeftBtn:
			// 返回
			SenderListActivity.this.finish();
			break;
		case R.id.load_btn:
			updateLoadBtn();
			break;
		case R.id.topRightBtn:
			// 更改此处按钮样式
			if (btn_falg) {
				tv_remove.setBackgroundResource(R.drawable.delete1);
				senderAdapter.setShow();
				btn_falg = false;
			} else {
				tv_remove.setBackgroundResource(R.drawable.delete);
				senderAdapter.setHide();
				btn_falg = true;
			}
			break;
		}
	}

	/**
	 * 显示dialog
	 */
	public void sender_dialog(final SenderAddr senderAddr, String button_name,
			final int status) {
		// Each call builds a new dialog and rebinds dialog_name, dialog_phone, dialog_address and
		// the three area fields, so later submitSend and removeDialog calls work on this dialog.
		senderdialog = new Dialog(this,  R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sender_dialog_view, null);

		senderdialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));
		senderdialog.setFeatureDrawableAlpha(0, 0);
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		title.setText(button_name);
		dialog_name = (EditText) layout.findViewById(R.id.dialog_name);
		dialog_phone = (EditText) layout.findViewById(R.id.dialog_phone);
		dialog_address = (EditText) layout.findViewById(R.id.dialog_address);

		TextView repair = (TextView) layout.findViewById(R.id.determine);

		repair.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// status picks the path. ADDSENDER saves a new row; EDITSENDER updates the row
				// whose id was captured when the dialog was built.
				switch (status) {
				case ADDSENDER:
					submitSend(senderdialog, true, null);
					break;
				case EDITSENDER:
					submitSend(senderdialog, false, senderAddr.getId());
					break;
				}
			}
		});

		TextView addClearInfo = (TextView) layout.findViewById(R.id.empty);
		addClearInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the text fields and restores the area placeholders, which also locks the
				// city and county pickers until a province is chosen again.
				removeDialog();

			}
		});

		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				senderdialog.dismiss();
			}
		});
		// 加载省,市,区
		loadSpinner(layout, senderAddr);
	}

	/**
	 * 清空对话框中的输入
	 */
	public void removeDialog() {
		dialog_name.setText("");
		dialog_phone.setText("");
		dialog_address.setText("");
		province_spinner.setText(R.string.tle_tip_province);
		city_spinner.setText(R.string.tle_tip_city);
		county_spinner.setText(R.string.tle_tip_area);

	}

	/**
	 * 保存提交
	 * 
	 * @param dialog
	 * @param isAdd
	 * @param id
	 */
	private void submitSend(DialogInterface dialog, Boolean isAdd, String id) {
		// The checks run in order: name, phone length, area, then detail address. The first
		// failure shows its toast and returns before dismiss, so the dialog stays open with its
		// input. Each failure also sets a private field named mShowing on the dialog's superclass
		// through reflection, ignoring any exception from that lookup.
		if (isEmpty(dialog_name.getText().toString())) {
			Toast.makeText(SenderListActivity.this, R.string.tle_null_name,
					Toast.LENGTH_SHORT).show();
			try {
				Field superField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				superField.setAccessible(true);
				superField.set(dialog, false);
			} catch (Exception e) {
			}
			return;
		}
		// Accepts 6 to 12 characters inclusive: "12345" (5) is rejected and "123456" (6) passes.
		// The characters themselves are not checked.
		if (dialog_phone.getText().toString().length() < 6
				|| dialog_phone.getText().toString().length() > 12) {
			Toast.makeText(SenderListActivity.this, R.string.tle_phone_tip,
					Toast.LENGTH_SHORT).show();
			try {
				Field superField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				superField.setAccessible(true);
				superField.set(dialog, false);
			} catch (Exception e) {
			}
			return;
		}
		String province_spi = province_spinner.getText().toString();
		String city_spi = city_spinner.getText().toString();
		String county_spi = county_spinner.getText().toString();
		// A field still showing its placeholder counts as not chosen.
		if (province_spi.equals(getString(R.string.tle_tip_province))
				|| city_spi.equals(getString(R.string.tle_tip_city))
				|| county_spi.equals(getString(R.string.tle_tip_area))) {
			Toast.makeText(SenderListActivity.this, R.string.tle_null_addr,
					Toast.LENGTH_SHORT).show();
			try {
				Field superField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				superField.setAccessible(true);
				superField.set(dialog, false);
			} catch (Exception e) {
			}
			return;
		}
		if (isEmpty(dialog_address.getText().toString())) {
			Toast.makeText(SenderListActivity.this,
					R.string.tle_null_deatil_addr, Toast.LENGTH_SHORT).show();
			try {
				Field superField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				superField.setAccessible(true);
				superField.set(dialog, false);
			} catch (Exception e) {
			}
			return;
		}
		String customerId = getCustomerInfo().getCustId();
		SenderAddr senderAddr = new SenderAddr();
		senderAddr.setCustomerID(customerId);
		// The pattern strips line breaks and spaces, e.g. "a b\n" becomes "ab".
		senderAddr.setSender(dialog_name.getText().toString()
				.replaceAll("[\\n\\r]*| ", ""));
		senderAddr.setSenderPhone(dialog_phone.getText().toString()
				.replaceAll("[\\n\\r]*| ", ""));
		// Stored as province/city/county joined by '/', the format loadSpinner splits back into
		// three parts.
		String Area = province_spinner.getText().toString() + "/"
				+ city_spinner.getText().toString() + "/"
				+ county_spinner.getText().toString();
		senderAddr.setSenderArea(Area);
		senderAddr.setDetailAddress(dialog_address.getText().toString()
				.replaceAll("[\\n\\r]*| ", ""));

		try {
			// The new row is not inserted into the adapter directly. Instead the list is reloaded
			// from a fresh first page, so delCount restarts at 0 and Refresh recalculates the
			// footer.
			if (isAdd) {
				// add
				Page page = new Page();
				senderAddrDaoAddrLocalDao.add(senderAddr);
				pagethis = null;
				delCount = 0;
				senderAddrList.clear();
				senderAdapter.reducing();
				senderAdapter.notifyDataSetChanged();
				senderAdapter.addAll(getData(page));
				senderAdapter.notifyDataSetChanged();
				senderAdapter.delposition();
				pagethis = page;
				Refresh(page);
				dialog.dismiss();
				Toast.makeText(SenderListActivity.this, R.string.add_success,
						Toast.LENGTH_SHORT).show();
			} else {
				// update
				senderAddr.setId(id);
				senderAddrDaoAddrLocalDao.update(senderAddr);
				senderAdapter.update(senderAddr);
				senderAdapter.notifyDataSetChanged();
				dialog.dismiss();
				Toast.makeText(SenderListActivity.this, R.string.update_success,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * updateLoadBtn 更新加载按钮
	 * 
	 */
	private void updateLoadBtn() {
		// Advances pagethis by one page and appends it, then checks again: if rows remain, the
		// footer is re-added with the load text; otherwise it is removed. E.g. with 10 per page
		// and a total of 23, after page 2 the adapter holds 20 < 23 so the footer stays; after
		// page 3 it goes.
		if (isDisplay()) {
			pagethis.setCurrentPage(pagethis.getCurrentPage() + 1);
			senderAdapter.addAll(getData(pagethis));
			if (isDisplay()) {
				list.removeFooterView(btnView);
				loadBtn.setText(R.string.tle_click_load);
				list.addFooterView(btnView);
			} else {
				list.removeFooterView(btnView);
			}
			senderAdapter.notifyDataSetChanged();
		} else {
			list.removeFooterView(btnView);
		}
	}

	public void Refresh(Page page) {
		// The footer appears only when the total exceeds one page: with 10 per page, 10 rows
		// removes it and 11 rows shows the load button.
		if (page.getTotalCount() <= page.getNumPerPage()) {
			list.removeFooterView(btnView);
		} else {
			list.removeFooterView(btnView);
			loadBtn.setClickable(true);
			loadBtn.setText(R.string.tle_click_load);
			list.addFooterView(btnView);
		}
	}

	private List<SenderAddr> getData(Page page) {
		CustomerInfo customerInfo = getCustomerInfo();
		List<SenderAddr> senderlist = null;
		// Without customer info this returns null and leaves pagethis unchanged.
		if (customerInfo != null) {
			String customerId = getCustomerInfo().getCustId();
			Map<String, Object> param = new HashMap<String, Object>();
			// The start is the requested page's offset minus the rows deleted since the last fresh
			// load. With 10 per page, page 2 and one deletion, it is 10*(2-1)-1 = 9, because the
			// deletion moved the row that was 11th up to 10th.
			page.setStart(page.getNumPerPage()
					* (page.getCurrentPage() - 1)
					- delCount);
			param.put("customerID", customerId);
			param.put("page", page);
			try {
				int count = senderAddrDaoAddrLocalDao.count(param);
				// The total is updated only when rows exist. With zero rows an empty list is
				// returned and the page keeps its previous total.
				if (count > 0) {
					senderlist = senderAddrDaoAddrLocalDao.get(param);
					page.setTotalCount(count);
				} else {
					senderlist = new ArrayList<SenderAddr>();
				}
			} catch (Exception e) {
			}
			pagethis = page;
		}
		return senderlist;
	}

	/**
	 * 判断还有没有可加载的数据
	 * 
	 * @return true 可加载, false 不能加载
	 */
	private boolean isDisplay() {
		// More rows remain while the adapter holds fewer than the total, e.g. 20 loaded of 23.
		if (senderAdapter.getSetSize() < pagethis.getTotalCount()) {
			return true;
		} else {
			return false;
		}
	}

	public void loadSpinner(View layout, SenderAddr senderAddrtwo) {
		final Resources res = getResources();
		final String[] currency = res.getStringArray(R.array.province_item);

		// Reset so that a blank address starts with the first province's cities.
		Alertdialog.province = 0;

		province_spinner = (TextView) layout
				.findViewById(R.id.province_spinner);
		city_spinner = (TextView) layout.findViewById(R.id.city_spinner);
		county_spinner = (TextView) layout.findViewById(R.id.county_spinner);
		// Saved areas are split on '/' into province, city and county. Fewer than three parts, or
		// a failed lookup, falls to the catch and its data-loss toast.
		if (!isEmpty(senderAddrtwo.getSenderArea())) {
			try {
				String str = senderAddrtwo.getSenderArea();
				String[] s = str.split("/");
				province_spinner.setText(s[0]);
				city_spinner.setText(s[1]);
				county_spinner.setText(s[2]);

				// 省份，市，县SQLite没有储存ID，因此需要遍历比较运算
				// 遍历省份
				for (int i = 0; i < currency.length; i++) {
					// Array entries may carry spaces for display, so they are compared with spaces
					// removed on both sides.
					if (currency[i].replace(" ", "").equals(
							s[0].replace(" ", ""))) {
						// The last matching index wins; with no match the province stays 0.
						Alertdialog.province = i;
					}
				}

				// 遍历市
				city1 = res.getStringArray(Alertdialog.city[Alertdialog.province]);
				city_id = 0;
				for (int i = 0; i < city1.length; i++) {
					if (city1[i].replace(" ", "").equals(
							s[1].replace(" ", ""))) {
						city_id = i;
					}
				}
				city_spinner.setText(city1[city_id]);

				// 遍历区县
				county = Alertdialog.switchs(res, city_id);
				// The county list comes from Alertdialog.switchs for the matched city index. The
				// county text is likewise replaced with the matched entry, or with the first entry
				// when nothing matches.
				county_id = 0;
				for (int i = 0; i < county.length; i++) {
					if (county[i].replace(" ", "").equals(
							s[2].replace(" ", ""))) {
						county_id = i;
					}
				}
				county_spinner.setText(county[county_id]);
			} catch (Exception e) {
				Toast.makeText(SenderListActivity.this, R.string.data_Loss,
						Toast.LENGTH_SHORT).show();
			}

		} else {// 没有数据
			province_spinner.setText(getString(R.string.tle_tip_province));
			city_spinner.setText(getString(R.string.tle_tip_city));
			county_spinner.setText(getString(R.string.tle_tip_area));
		}
		// Picking a province reloads the city list and resets city and county to the first entries
		// of their new lists, so no city from another province is left in place.
		province_spinner.setOnClickListener(new OnClickListener() {
			// 点击事件
			public void onClick(View v) {
				// 创建对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SenderListActivity.this);
				builder.setTitle(R.string.tle_tip_province);
				builder.setItems(currency, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						try {
							Alertdialog.province = which;
							province_spinner.setText(currency[which]);
							city1 = res.getStringArray(Alertdialog.city[which]);
							city_spinner.setText(city1[0]);
							county = Alertdialog.switchs(res, 0);
							county_spinner.setText(county[0]);
						} catch (Exception e) {
							Toast.makeText(SenderListActivity.this,
									R.string.data_Loss, Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.create().show();
			}
		});
		final String city = getString(R.string.tle_tip_city);
		city_spinner.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The city picker opens only once the city field holds a name instead of its
				// placeholder, that is, after a province is chosen or an address is loaded.
				if (city_spinner.getText().toString() != null
						&& !city_spinner.getText().toString().equals(city)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SenderListActivity.this);
					builder.setTitle(R.string.tle_tip_city);
					builder.setItems(city1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										city_spinner.setText(city1[which]);
										// Picking a city resets the county to the first entry of
										// that city's list.
										county = Alertdialog.switchs(res, which);
										county_spinner.setText(county[0]);
									} catch (Exception e) {
										Toast.makeText(SenderListActivity.this,
												R.string.data_Loss,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					builder.create().show();

				}
			}
		});
		final String area = getString(R.string.tle_tip_area);
		county_spinner.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Likewise, the county picker waits until a county name has been set.
				if (county_spinner.getText().toString() != null
						&& !county_spinner.getText().toString().equals(area)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SenderListActivity.this);
					builder.setTitle(R.string.tle_tip_area);
					builder.setItems(county,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										county_spinner
												.setText(county[which]);
									} catch (Exception e) {
										Toast.makeText(SenderListActivity.this,
												R.string.data_Loss,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					builder.create().show();
				}
			}
		});
	}
}
