/*
 * Shows the signed-in customer's saved recipient addresses from a local database as a paged list,
 * and lets the user add, edit and delete them through custom dialogs. getData fills a Page with
 * the start offset and total count, Refresh and updateLoadBtn decide whether the footer load
 * button is shown, and the adapter holds the rows on screen. The static btn_falg switches a tap
 * between editing and deleting, and delCount moves the next page's offset back by the rows deleted
 * since the last reload. Started with the VIEW action, the screen only picks an address and
 * returns it to the caller.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.adapter.ReceiverAdapter;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.Page;
import com.fenrotro.db.dao.ReceiverAddrLocalDao;
import com.fenrotro.db.entity.ReceiverAddr;
import com.fenrotro.util.city.Alertdialog;
import com.teldavio.jyhk88.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiverListActivity extends BaseActivity implements OnClickListener {
	private ListView list;
	private TextView tv_back;
	private TextView topTitle;
	private TextView tv_remove;
	private Button bt_add_receiver;
	private EditText dialog_name;
	private EditText dialog_phone;
	private EditText dialog_address;
	private Button loadBtn;
	/**
	 * Each dialog is rebuilt by receiver_dialog or deleteReceiver just before it is shown. The
	 * null and isShowing checks at the call sites keep a new dialog from replacing one that is
	 * already on screen.
	 */
	Dialog adddialog,deletedialog;
	View btnView;
	/**
	 * Intent action read in onCreate. When it equals the VIEW action, the list acts as a picker.
	 */
	String local;
	ReceiverAddrLocalDao receiverAddrLocalDao = new ReceiverAddrLocalDao(this);
	ReceiverAdapter receiverAdapter = null;
	List<ReceiverAddr> receiverAddrList=new ArrayList<ReceiverAddr>();
	final private int ADDRECEIVER = 0;
	final private int EDITRECEIVER = 1;
	/**
	 * Page used by the last getData call. updateLoadBtn advances it, and a delete lowers its total
	 * count.
	 */
	private Page pagethis;
	int city_id;
	int county_id;
	/**
	 * Static, so every instance shares it. True means a tap opens the edit dialog; false, set by
	 * the top-right button, means a tap asks to delete. onCreate resets it to true.
	 */
	public static boolean btn_falg = true;
	private TextView province_spinner;
	private TextView city_spinner;
	private TextView county_spinner;
	/**
	 * Current county and city name arrays for the pickers, replaced whenever a province or city is
	 * chosen or an address is loaded.
	 */
	String[] county;
	String[] city1;
	Display display;
	/**
	 * Rows deleted since the list was last loaded from the first page. getData subtracts it from
	 * the start offset.
	 */
	private int delCount;
	
	public ReceiverListActivity(){
		delCount=0;
		county_id=0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiverlist);
		list = (ListView) findViewById(R.id.ListView_senderList);
		bt_add_receiver = (Button) findViewById(R.id.bt_add_receiver);
		bt_add_receiver.setOnClickListener(this);
		
		tv_back = (TextView) findViewById(R.id.topLeftBtn);
		tv_back.setText(R.string.back);
		tv_back.setBackgroundResource(R.drawable.back_selector);
		tv_back.setOnClickListener(this);
		
		topTitle=(TextView) findViewById(R.id.topTitle);
		topTitle.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.recipient_address);
		
		tv_remove = (TextView) findViewById(R.id.topRightBtn);
		tv_remove.setBackgroundResource(R.drawable.delete);
		tv_remove.setOnClickListener(this);
		
		btnView = this.getLayoutInflater().inflate(R.layout.load_bt, null);
		
		loadBtn =(Button) btnView.findViewById(R.id.load_btn);
		
		display=this.getWindowManager().getDefaultDisplay();
		
		// A fresh Page starts at its default page. getData stores it in pagethis, so Refresh below
		// and later paging share the same object.
		Page page = new Page();
		delCount=0;
		receiverAddrList = getData(page);
        receiverAdapter = new ReceiverAdapter(this, receiverAddrList,R.layout.detaillist,tv_remove);
		receiverAdapter.delposition();
		btn_falg=true;
		local = this.getIntent().getAction();
		// Picker mode hides removal and adding and sets no long-press handler, so rows can only be
		// chosen.
		if("android.intent.action.VIEW".equals(local)){
			tv_remove.setVisibility(View.GONE);
			bt_add_receiver.setVisibility(View.GONE);
		}else{
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				ReceiverAddr receiverAddrTow=null;
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					receiverAddrTow = (ReceiverAddr) list.getItemAtPosition(position);
					// A delete is offered only when no delete dialog is on screen. deleteReceiver
					// builds deletedialog, and this listener shows it.
					if(deletedialog == null || !deletedialog.isShowing()){
						deleteReceiver(receiverAddrTow);
						deletedialog.show();
					}
					// Returning true consumes the long-press event, so no item click follows.
					return true;
				}
			});
		}
		
		// The footer is attached here, and Refresh then removes it, re-adding it only when the
		// total exceeds one page.
		list.addFooterView(btnView);
		list.setAdapter(receiverAdapter);
		Refresh(page);
		
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    	
	    	@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {

	    		ReceiverAddr receiverAddr = (ReceiverAddr) list.getItemAtPosition(position);
				if ("android.intent.action.VIEW".equals(local)) {
					Intent intent = new Intent();
					// ReceiverAddr must be Serializable or Parcelable to go into the extra. The
					// caller receives it with result code 1232, and this screen closes.
					intent.putExtra("result", receiverAddr);
					setResult(1232, intent);
					finish();
				}else{
					if(btn_falg){
						if( (adddialog==null) || (!adddialog.isShowing()) ){
					        receiver_dialog(receiverAddr, getString(R.string.tle_edit_receiver), EDITRECEIVER);
							adddialog.show();
				        }
						// receiver_dialog rebinds dialog_name, dialog_phone and dialog_address to
						// the new dialog's views, so they are filled only after it returns.
						dialog_name.setText(receiverAddr.getReceiver());
						dialog_phone.setText(receiverAddr.getReceiverPhone());
						dialog_address.setText(receiverAddr.getDetailAddress());
					}else{
						if(deletedialog==null || !deletedialog.isShowing()){
							deleteReceiver(receiverAddr);
							deletedialog.show();
						}
					}
				}
			}
        });
		// With no saved rows, the footer is put back with the no-data text, so the list shows that
		// message instead of being blank.
		if (receiverAddrList.size() <= 0) {
			list.removeFooterView(btnView);
			loadBtn.setText(R.string.noDeta);
			list.addFooterView(btnView);
		}
	}

	/**
	 * Builds a fresh confirmation dialog, 90% of the display width, for one address but does not
	 * show it; callers call show on deletedialog.
	 */
	public void deleteReceiver(final ReceiverAddr receiverAddr) {
		deletedialog=new Dialog(this, R.style.mask_dialog);
		LinearLayout deleteview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
		deletedialog.setContentView(deleteview, new LinearLayout.LayoutParams((int)(display.getWidth()*0.9), LayoutParams.FILL_PARENT));
		TextView title=(TextView) deleteview.findViewById(R.id.dialog_title);
		TextView news=(TextView) deleteview.findViewById(R.id.dialog_news);
		title.setText(R.string.tle_tip);
		news.setText(R.string.tle_del);
		
		TextView determine=(TextView) deleteview.findViewById(R.id.determine);
		determine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The row is removed from the database first, then from the adapter. The page
					// total drops by one, and delCount rises so that the next page's offset
					// accounts for rows that moved up after the deletion.
					receiverAddrLocalDao.del(receiverAddr.getId());
					receiverAdapter.del(receiverAddr);
					receiverAdapter.notifyDataSetChanged();
					receiverAdapter.delposition();
					pagethis.setTotalCount(pagethis.getTotalCount()-1);
					delCount++;
					Toast.makeText(ReceiverListActivity.this, R.string.del_success, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
				// The dialog is dismissed whether or not the delete succeeded.
				deletedialog.dismiss();
			}
		});
		
		TextView cancel=(TextView) deleteview.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deletedialog.dismiss();
			}
		});
	}
	
	/**
	 * Runs only while fewer rows are shown than the total. It moves pagethis to the next page,
	 * appends that page, and keeps the footer only if rows still remain. Example: with a total of
	 * 25 and 10 per page, after page 2 the adapter holds 20 and the footer stays; after page 3 it
	 * holds 25 and the footer is removed.
	 */
	private void updateLoadBtn() {
		if (isDisplay()) {
			pagethis.setCurrentPage(pagethis.getCurrentPage() + 1);
			receiverAdapter.addAll(getData(pagethis));
			if (isDisplay()) {
				list.removeFooterView(btnView);
				loadBtn.setText(R.string.tle_click_load);
				list.addFooterView(btnView);
			} else {
				list.removeFooterView(btnView);
			}
			receiverAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_receiver:
			if( (adddialog==null) || (!adddialog.isShowing()) ){
				ReceiverAddr receiverAddr = new ReceiverAddr();
		        receiver_dialog(receiverAddr, getString(R.string.create_receiver), ADDRECEIVER);
				adddialog.show();
	        }
			break;
		case R.id.topLeftBtn:
			finish();
			break;
		case R.id.load_btn:
			updateLoadBtn();
			break;
		// Toggles delete mode: the icon changes, the adapter's setShow or setHide is called, and
		// btn_falg flips so that taps switch between editing and deleting.
		case R.id.topRightBtn:
			if(btn_falg){
				tv_remove.setBackgroundResource(R.drawable.delete1);
				receiverAdapter.setShow();
				btn_falg=false;
			}else{
				tv_remove.setBackgroundResource(R.drawable.delete);
				receiverAdapter.setHide();
				btn_falg=true;
			}
			break;
		}
	}
	
	/**
	 * Builds a new add or edit dialog and rebinds the three text fields and three area views to
	 * it; callers must call show on adddialog. status decides whether confirming adds a row or
	 * updates the one with receiverAddr's id.
	 */
	public void receiver_dialog(final ReceiverAddr receiverAddr,final String title,final int status){
		adddialog = new Dialog(ReceiverListActivity.this,R.style.mask_dialog);
        LinearLayout dialogview = (LinearLayout) LayoutInflater.from(ReceiverListActivity.this).inflate(R.layout.receiver_dialog_view, null);
        adddialog.setContentView(dialogview, new LinearLayout.LayoutParams((int)(display.getWidth()*0.9), LayoutParams.FILL_PARENT));
        adddialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        TextView txt_title=(TextView) dialogview.findViewById(R.id.dialog_title);
        txt_title.setText(title);
		//收件人信息
		dialog_name=(EditText) dialogview.findViewById(R.id.dialog_name);
		dialog_phone=(EditText) dialogview.findViewById(R.id.dialog_phone);
		dialog_address=(EditText) dialogview.findViewById(R.id.dialog_address);
		TextView determine=(TextView) dialogview.findViewById(R.id.determine);
		determine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(status){
				case ADDRECEIVER:
					submitSend(adddialog, true, null);
					break;
				case EDITRECEIVER:
					submitSend(adddialog, false,receiverAddr.getId());
					break;
				}
			}
		});
		//清空按钮
		TextView empty=(TextView) dialogview.findViewById(R.id.empty);
		// The clear button resets the form through removeDialog without closing the dialog.
		empty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeDialog();
			}
		});
		TextView cancel=(TextView) dialogview.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adddialog.dismiss();
			}
		});
		// Fills the province, city and county views from receiverAddr's stored area and wires up
		// their pickers.
		loadSpinner(dialogview,receiverAddr);
	}
	
	/**
	 * Restores the placeholder texts, which submitSend treats as no area chosen, so a cleared form
	 * cannot be submitted until an area is picked again.
	 */
	public void removeDialog(){
		dialog_name.setText("");
		dialog_phone.setText("");
		dialog_address.setText("");
		province_spinner.setText(R.string.tle_tip_province);
		city_spinner.setText(R.string.tle_tip_city);
		county_spinner.setText(R.string.tle_tip_area);
	}
	
	/**
	 * Checks the form in order and stops at the first failure with a toast. It returns before
	 * dismiss, so the dialog stays open with the entered text.
	 */
	private void submitSend(DialogInterface adddialog,boolean islistadd,String rid){
		String receiver=dialog_name.getText().toString();
		if(isEmpty(receiver)){
			Toast.makeText(ReceiverListActivity.this, R.string.tle_null_name, Toast.LENGTH_SHORT).show();
			try {
				Field field = adddialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(adddialog,Boolean.valueOf(false));
			} catch (Exception e) {

			}
			return;
		}
		String phone=dialog_phone.getText().toString();
		// The length is checked on the raw text before spaces are stripped. Five characters are
		// rejected and 6 to 12 are accepted, so " 12345" passes and is stored as "12345".
		if(!(phone.length() >= 6 && phone.length() <= 12)){
			Toast.makeText(ReceiverListActivity.this, R.string.tle_phone_tip, Toast.LENGTH_SHORT).show();
			try {
				Field field = adddialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(adddialog,Boolean.valueOf(false));
			} catch (Exception e) {

			}
			return;
		}
		String province=province_spinner.getText().toString();
		String city=city_spinner.getText().toString();
		String county=county_spinner.getText().toString();
		// An area that still shows any placeholder text counts as not chosen.
		if( province.equals( getString(R.string.tle_tip_province) ) || 
			city.equals(getString(R.string.tle_tip_city)) || 
			county.equals(getString(R.string.tle_tip_area))){
			Toast.makeText(ReceiverListActivity.this, R.string.tle_null_addr, Toast.LENGTH_SHORT).show();
			try {
				Field field = adddialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(adddialog,Boolean.valueOf(false));
			} catch (Exception e) {

			}
			return;
		}
		String detailAddr=dialog_address.getText().toString();
		if(isEmpty(detailAddr)){
			Toast.makeText(ReceiverListActivity.this, R.string.tle_null_deatil_addr, Toast.LENGTH_SHORT).show();
			try {
				Field field = adddialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(adddialog,Boolean.valueOf(false));
			} catch (Exception e) {

			}
			return;
		}
		String customerID=getCustomerInfo().getCustId();
		ReceiverAddr receiverAddr=new ReceiverAddr();
		receiverAddr.setCustomerID(customerID);
		// The pattern removes every space and line break; for example, "Ann  Lee" followed by a
		// line break becomes "AnnLee".
		receiverAddr.setReceiver(dialog_name.getText().toString().replaceAll("[\\n\\r]*| ", ""));
		receiverAddr.setReceiverPhone(dialog_phone.getText().toString().replaceAll("[\\n\\r]*| ", ""));
		// Stored as province, city and county joined by slashes. loadSpinner splits on the same
		// character when editing.
		receiverAddr.setReceiverArea(province_spinner.getText().toString()+"/"+city_spinner.getText().toString()+"/"+county_spinner.getText().toString());
		receiverAddr.setDetailAddress(dialog_address.getText().toString().replaceAll("[\\n\\r]*| ", ""));

		try {
			if(islistadd){
				// 维护收件人信息
				Page page = new Page();
				// After an add, paging restarts: the list is emptied, the first page is reloaded
				// with delCount at zero, and Refresh sets the footer from the new total.
				receiverAddrLocalDao.add(receiverAddr);
				pagethis=null;
				delCount=0;
				receiverAddrList.clear();
				receiverAdapter.reducing();
				receiverAdapter.notifyDataSetChanged();
				receiverAdapter.addAll(getData(page));
				receiverAdapter.notifyDataSetChanged();
				receiverAdapter.delposition();
				pagethis=page;
				Refresh(page);
				adddialog.dismiss();
				Toast.makeText(ReceiverListActivity.this, R.string.add_success, Toast.LENGTH_SHORT).show();
			}else{
				// The id of the row being edited is put on the new object before the DAO and
				// adapter updates.
				receiverAddr.setId(rid);
				receiverAddrLocalDao.update(receiverAddr);
				receiverAdapter.update(receiverAddr);
				receiverAdapter.notifyDataSetChanged();
				adddialog.dismiss();
				Toast.makeText(ReceiverListActivity.this, R.string.update_success, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Shows the load footer only when the total exceeds one page. For example, 8 rows with 10 per
	 * page removes it, while 25 rows re-adds it as clickable. Removing it first keeps it from
	 * being added twice.
	 */
	public void Refresh(Page page) {
		if (page.getTotalCount() <= page.getNumPerPage()) {
			list.removeFooterView(btnView);
			 
		} else {
			list.removeFooterView(btnView);	
			
			loadBtn.setClickable(true);
			loadBtn.setText(R.string.tle_click_load);
			list.addFooterView(btnView);
		}
	}

	/**
	 * 账号依赖，初始化数据
	 */
	private List<ReceiverAddr> getData(Page page) {
		// Returns null when there is no customer or when the count or query throws. pagethis is
		// updated only when a customer exists.
		CustomerInfo customerInfo = getCustomerInfo();
		List<ReceiverAddr> datalist=null;
		if (customerInfo != null) {
			String customerID = getCustomerInfo().getCustId();
			Map<String, Object> params = new HashMap<String, Object>();
			// The offset is the page's first row minus the rows deleted since the last reload. For
			// example, page 3 with 10 per page and 1 deletion starts at 10*2-1 = 19.
			page.setStart((page.getNumPerPage()*(page.getCurrentPage()-1))-delCount);
			params.put("customerID", customerID);
			params.put("page", page);
			try {
				int total = receiverAddrLocalDao.count(params);
				// 获取联系人信息
				if (total > 0) {
					// The total is written to the page only when it is positive, so an empty
					// result keeps the page's previous total.
					datalist = receiverAddrLocalDao.get(params);
					page.setTotalCount(total);
				}else {
					datalist=new ArrayList<ReceiverAddr>();
				}
			} catch (Exception e) {

			}
			pagethis = page;
		}	
		return datalist;
	}

	/**
	 * True while the adapter's getSetSize is below the stored total, meaning more pages remain.
	 */
	private boolean isDisplay() {
		return (receiverAdapter.getSetSize() < pagethis.getTotalCount()) ? true
				: false;
	}
	
	/**
	 * Resets the static province index. For an existing address, it shows the address's three
	 * parts and looks up their indices so the city and county pickers open on the matching lists;
	 * a new address shows placeholders instead.
	 */
	public void loadSpinner(View view,ReceiverAddr receiverAddr) {
		Alertdialog.province=0;
		final Resources res = ReceiverListActivity.this.getResources();
		final String[] currency = res.getStringArray(R.array.province_item);
		province_spinner=(TextView) view.findViewById(R.id.province_spinner);
		city_spinner=(TextView) view.findViewById(R.id.city_spinner);
		county_spinner=(TextView) view.findViewById(R.id.county_spinner);
		if (!isEmpty(receiverAddr.getReceiverArea())) {
			try {
				// The area needs at least three slash-separated parts. With fewer, an index error
				// is thrown and caught below with a data-loss toast.
				String[] address = receiverAddr.getReceiverArea().split("/");
				province_spinner.setText(address[0]);
				city_spinner.setText(address[1]);
				county_spinner.setText(address[2]);
				// 省
				for (int i = 0; i < currency.length; i++) {
					if (currency[i].replace(" ", "").equals(address[0].replace(" ", ""))) {
						Alertdialog.province = i;
					}
				}
				// Alertdialog.city maps the province index to a city array resource. The province
				// index is stored in the static Alertdialog.province before the city and county
				// lookups.
				city1 = res.getStringArray(Alertdialog.city[Alertdialog.province]);
				// 市
				city_id = 0;
				for (int i = 0; i < city1.length; i++) {
					if (city1[i].replace(" ", "").equals(address[1].replace(" ", ""))) {
						// `city_id` ends up holding the index of the matching city, and is
						// passed to `Alertdialog.switchs` below to get the county list.
						city_id = i;
					}
				}
				// If the stored city is not in the province's list, the first city is shown
				// instead; the same holds for the county below.
				city_spinner.setText(city1[city_id]);
				// 区
				county = Alertdialog.switchs(res, city_id);
				county_id = 0;
				for (int i = 0; i < county.length; i++) {
					if (county[i].replace(" ", "").equals(address[2].replace(" ", ""))) {
						county_id = i;
					}
				}
				county_spinner.setText(county[county_id]);
			} catch (Exception e) {
				Toast.makeText(ReceiverListActivity.this, R.string.data_Loss, Toast.LENGTH_SHORT).show();
			}
		}else{
			province_spinner.setText(getString(R.string.tle_tip_province));
			city_spinner.setText(getString(R.string.tle_tip_city));
			county_spinner.setText(getString(R.string.tle_tip_area));
		}
		
		province_spinner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing a province resets city and county to the first entries of the new
				// lists, so the three stay consistent.
				AlertDialog.Builder builder = new AlertDialog.Builder(ReceiverListActivity.this);
				builder.setTitle(R.string.tle_tip_province);
				builder.setItems(currency, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Alertdialog.province = which;
							province_spinner.setText(currency[which]);
							city1 = res.getStringArray(Alertdialog.city[which]);
							city_spinner.setText(city1[0]);
							county = Alertdialog.switchs(res, 0);
							county_spinner.setText(county[0]);
						} catch (Exception e) {
							Toast.makeText(ReceiverListActivity.this, R.string.data_Loss, Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.create().show();
			}
		});
		
		final String city=getString(R.string.tle_tip_city);
		city_spinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city list opens only when a city is shown rather than the placeholder, since
				// city1 is filled only after a province is chosen or loaded.
				if (city_spinner.getText().toString() != null && !city_spinner.getText().toString().equals(city)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReceiverListActivity.this);
					builder.setTitle(R.string.tle_tip_city);
					builder.setItems(city1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								city_spinner.setText(city1[which]);
								county = Alertdialog.switchs(res, which);
								county_spinner.setText(county[0]);
							} catch (Exception e) {
								Toast.makeText(ReceiverListActivity.this, R.string.data_Loss, Toast.LENGTH_SHORT).show();
							}
						}
					});
					builder.create().show();
				}
			}
		});
		
		final String area=getString(R.string.tle_tip_area);
		county_spinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Likewise, the county list needs a chosen city, which fills county first.
				if (county_spinner.getText().toString() != null && !county_spinner.getText().toString().equals(area)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReceiverListActivity.this);
					builder.setTitle(R.string.tle_tip_area);
					builder.setItems(county, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								county_spinner.setText(county[which]);
							} catch (Exception e) {
								Toast.makeText(ReceiverListActivity.this, R.string.data_Loss, Toast.LENGTH_SHORT).show();
							}
						}
					});
					builder.create().show();
				}
			}
		});
	}
}
