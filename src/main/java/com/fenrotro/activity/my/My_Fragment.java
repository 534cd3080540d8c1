/*
 * Runs the account tab: it builds a fixed list of navigation entries, shows them in a
 * pull-to-refresh list and fetches the user's account summary to fill the coupon and points
 * labels. Worker threads write their replies into shared fields (resultMyInfo, resultDesc, bean,
 * ver_server) and then post a message code to the handler, which reads those fields on the
 * handler's thread, so each field is written before its code is sent. dialogMark links the
 * progress dialogs to the handler: cancelling a dialog clears it, and the next reply handled under
 * code 2 or the share code resets it and is dropped. queryData's worker uses mgruinfoDao, which
 * getData creates, so getData must run first.
 */
package com.fenrotro.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.ComesActivity;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.SendsActivity;
import com.fenrotro.activity.main.Base_Fragment;
import com.fenrotro.activity.more.ListCoAddrActivity;
import com.fenrotro.activity.more.ListCoFeeActivity;
import com.fenrotro.activity.more.ListCoLinksActivity;
import com.fenrotro.activity.more.ListCoNewsActivity;
import com.fenrotro.activity.more.ListFeeBacksActivity;
import com.fenrotro.activity.more.ListWeightVActivity;
import com.fenrotro.adapter.NavAdapter;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.dao.UpdateVersionDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.dialog.ShareAlert;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class My_Fragment extends Base_Fragment {

	/**
	 * Holds the entries in lobj, shifted down one row, so click positions are one more than list
	 * indexes.
	 */
	private PullToRefreshListView lv_pull2refresh;

	/**
	 * Navigation entries built by initObjs; the adapter and the item click handler both index into
	 * it.
	 */
	private List<NavEntity> lobj = new ArrayList<NavEntity>();
	/**
	 * Created on the first reply handled under code 2, so the list stays empty until the first
	 * account reply arrives, whether it succeeded or not.
	 */
	private NavAdapter itemAdapter = null;
    /**
     * Reply of the last update check, written by checkUpdate's worker thread.
     */
    private ResultDesc resultDesc;
    private UpdateVersionDao updateDao;
    /**
     * Version record from the last successful update check; getUpdateInfo reads it.
     */
    private UpdateVersion bean;
    /**
     * Static, so every instance shares it; each call to getData replaces it with a new one bound
     * to the current activity.
     */
    private static MgrUInfoDao mgruinfoDao;
	/**
	 * Version number shown by untipUpdate; in the up-to-date branch it is set before the message
	 * is posted, so the toast shows the value just compared.
	 */
	private Integer ver_server=1001;
	public static final int WAIT = 1000;
	/**
	 * Shared by the account query and the share-link request; whichever worker finishes last
	 * leaves its reply here for the handler.
	 */
	private ResultDesc resultMyInfo ;
	private int mExtarFlag = 0;
	private List<WebKv> kvs = null;
	private RelativeLayout layout_coupon;
	
	/**
	 * Cleared by a dialog's cancel listener; the handler then skips one reply and sets it back to
	 * true.
	 */
	private boolean dialogMark = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Message code for the share-link reply; it must differ from 2, TIP_UPDATE, TIP_UnUPDATE and
	 * WAIT, which share the same handler switch.
	 */
	public final static int msg_sharedata_successful = 0x3D; // 查询共享地址

	/**
	 * Sets the text of both loading indicators: the proxy from (true, false) covers only the
	 * pull-down header, and the proxy from (false, true) covers only the pull-up footer.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时
		startLabels.setRefreshingLabel(getString(R.string.loading));// 正在刷新
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示松开刷新

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时
		endLabels.setRefreshingLabel(getString(R.string.loading));// 正在刷新
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示松开刷新

	}

	private void initPullToRefreshListView() {

		// BOTH enables pulling down and pulling up, which call onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置指示器的文本提示
		initIndicator();

		// 设置刷新时执行的监听器
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Stamps the current date and time, in abbreviated form, as the header's
						// last-updated text before reloading.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 执行刷新
						queryData();
						// Ends the refresh animation after a short pause without waiting for the
						// account reply; the progress dialog covers the wait instead.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up loads nothing new; it only runs the task that closes the
						// indicator.
						new GetDataTask().execute();
					}

				});

		// 列表项点击时按类名打开对应页面
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
											int position, long id) {

						// The one-row shift matches the row the pull-to-refresh list places before
						// the entries, e.g. tapping position 1 opens lobj entry 0.
						NavEntity nav_obj = lobj.get(position - 1);
						if ("OPShare".equals(nav_obj.getNav_class()) ) {
							share_coupon();
						} else if("".equals(nav_obj.getNav_class()) || "divide".equals(nav_obj.getNav_class())) {

						} else {
							Class<?> name = null;
							try {
								// The entry's class string must be a fully qualified activity
								// class name; a name that cannot be loaded is logged and the tap
								// is ignored.
								name = Class.forName(nav_obj.getNav_class());
								System.out.println("class name:"
										+ name.getClass().getName());
								Intent intent = new Intent(getActivity(), name);
								startActivity(intent);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}

						}

					}

				});

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View footer = inflater.inflate(R.layout.express_result_footer, null);

		// Passing false makes the footer unselectable, so taps on it do not reach the item click
		// handler as an entry.
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);

	}

	@Override
	protected View initData(LayoutInflater inflater) {
		View main = inflater.inflate(R.layout.my, null);

		// 顶部
		TextView topLeftBtn = (TextView) main.findViewById(R.id.topLeftBtn);
		TextView topTitle = (TextView) main.findViewById(R.id.topTitle);
		topTitle.setText(R.string.tab_my);
		TextView topRightBtn = (TextView) main.findViewById(R.id.topRightBtn);
		topRightBtn.setText(R.string.b_logout);
		topRightBtn.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) main
				.findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();

		layout_coupon = (RelativeLayout) main.findViewById(R.id.layout_coupon);

		layout_coupon.setOnClickListener(listener);

			TextView tvuname = (TextView) main.findViewById(R.id.tvuname);
			tvuname.setText(employee.getUname());

		return main;
	}

	/**
	 * Appends the seven entries in display order; the first three are in group 0, and the entry
	 * named divide with an empty class begins group 1, which holds the rest. Each call appends
	 * again to lobj.
	 */
	private void initObjs() {
		NavEntity nentity = null;

		nentity = new NavEntity();
		nentity.setName("中转站地址");
		nentity.setHint("您的专属收货地址");
		nentity.setImg_nav("");
		nentity.setImg_hint("");
		nentity.setNav_class("com.fenrotro.activity.more.ListCoAddrActivity");
		nentity.setNav_group("0");
		lobj.add(nentity);


		nentity = new NavEntity();
		nentity.setName("用户管理");
		nentity.setHint("邮箱设置");
		nentity.setImg_nav("");
		nentity.setImg_hint("");
		nentity.setNav_class("com.fenrotro.activity.my.ListUserInfoActivity");
		nentity.setNav_group("0");
		lobj.add(nentity);

		nentity = new NavEntity();
		nentity.setName("收货地址");
		nentity.setHint("您的最终收货地址");
		nentity.setImg_nav("");
		nentity.setImg_hint("");
		nentity.setNav_class("com.fenrotro.activity.my.ListAddrActivity");
		nentity.setNav_group("0");
		lobj.add(nentity);

		nentity = new NavEntity();
		nentity.setName("divide");
		nentity.setHint("");
		nentity.setImg_nav("");
		nentity.setImg_hint("");
		nentity.setNav_class("");
		nentity.setNav_group("1");
		lobj.add(nentity);

		nentity = new NavEntity();
		nentity.setName("联系我们");
		nentity.setHint("联系信息");
		nentity.setImg_nav("");
		nentity.setImg_hint("");
		nentity.setNav_class("com.fenrotro.activity.more.ListCoLinksActivity");
		nentity.setNav_group("1");
		lobj.add(nentity);

		nentity = new NavEntity();
		nentity.setName("密码管理");
		nentity.setHint("修改密码");
		nentity.setImg_nav("");
		nentity.setImg_hint("");
		nentity.setNav_class("com.fenrotro.activity.my.ListUserPwdActivity");
		nentity.setNav_group("1");
		lobj.add(nentity);

		nentity = new NavEntity();
		nentity.setName("更多");
		nentity.setHint("运费计算、最新消息、版本更新");
		// The hint is swapped when the stored setting, read under the key from the b_googleplay
		// string resource, equals "1"; any other value keeps the first hint.
		if ("1".equals(KDCommon.getInstance().getStr(getResources().getString(R.string.b_googleplay)))) {
			nentity.setHint("运费计算、体积计算、最新消息");
		}
		nentity.setImg_nav("");
		nentity.setImg_hint("");
		nentity.setNav_class("com.fenrotro.activity.more.OtherActivity");

		nentity.setNav_group("1");
		lobj.add(nentity);
	}

	@Override
	protected void getData() {
		super.getData();
		mgruinfoDao = new MgrUInfoDao(getActivity());
		initObjs();
	}

	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.tle_loading));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// An alpha of 0.85 makes the dialog window slightly see-through.
		lp.alpha = 0.85f;
		window.setAttributes(lp);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		dialog.show();

		// 构建json字符串
		final String udata_info = "{" + uparam_base
				+ "}";

		new Thread() {
			public void run() {
				// The reply is stored before the message is sent so that the handler never reads
				// an older reply under this code.
				resultMyInfo = mgruinfoDao.trackMyInfo(udata_info);
				handler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		}.start();
	}

	/**
	 * Compares the server's newest version id with the installed version code off the main thread
	 * and reports the outcome through TIP_UPDATE or TIP_UnUPDATE.
	 */
	private void checkUpdate() {

		updateDao = new UpdateVersionDao(getActivity());
		MyApplication myApp = (MyApplication) getActivity().getApplication();

		final int ver_i = myApp.getVersionCode_i();
		final String ver_s = myApp.getVersionCode_s();

		// parseInt throws NumberFormatException if the app_kno resource is not a whole number.
		final Integer k_no = Integer.parseInt(getResources().getString(
				R.string.app_kno));

		new Thread() {
			public void run() {
				resultDesc = updateDao.findMaxUpdateVersion(ver_s, k_no);

				// A failed lookup posts no message, so the user sees nothing.
				if (!resultDesc.isSuccess()) {
					return;
				}
				bean = (UpdateVersion) resultDesc.getData();

				int ver_sev = bean.getId();

				// Example: installed 12 and server 15 post TIP_UPDATE and store 15; a server value
				// of 12 stores 12 and posts TIP_UnUPDATE, so the toast shows "(12)".
				if (ver_sev > ver_i) {// 服务器上有更新的版本
					handler.sendEmptyMessage(TIP_UPDATE);
					ver_server = ver_sev;
				} else {
					ver_server = ver_i;
					handler.sendEmptyMessage(TIP_UnUPDATE);
				}
			}
		}.start();

	}

	public final static int TIP_UPDATE = 3;
	public final static int TIP_UnUPDATE = 4;

	public void tipUpdate() {
	}

	private void untipUpdate() {
		Toast.makeText(
				getActivity(),
				"你当前已经是最新版本("
						+ ver_server + ")", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the pull-to-refresh indicator: it sleeps about 100 ms off the main thread, then
	 * onPostExecute calls onRefreshComplete on the main thread; an interrupted sleep still
	 * completes.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Built when the fragment is constructed, so it delivers messages on that thread's looper; the
	 * worker threads in this class post to it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WAIT:
					break;

				case TIP_UPDATE:
					tipUpdate();
					break;

				case TIP_UnUPDATE:
					untipUpdate();
					break;

				case 2:
					if(!dialogMark){
						dialogMark=true;
						return;
					}
					// A screen left before the reply has no activity to show it in.
					if(getActivity() == null){
						return;
					}
					// On success the labels are filled from the reply; on failure the server's
					// description is shown and the labels keep their previous text.
					if(resultMyInfo.isSuccess()){
						initQueryData();
					}else{
						Toast.makeText(getActivity(), resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
					}
					if (itemAdapter == null) {
						itemAdapter = new NavAdapter(getActivity(), lobj,
								R.layout.layout_list_item_nav,
								R.layout.layout_list_item_nav_divide);
						lv_pull2refresh.setAdapter(itemAdapter);
					}
					break;
					case msg_sharedata_successful:
						if(!dialogMark){
							dialogMark=true;
							return;
						}
                        // Only a failed share-link request is reported; a successful reply shows
                        // nothing here.
                        if(!resultMyInfo.isSuccess()){
                            Toast.makeText(getActivity(), resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
                        }


						break;

				default:
					break;
			}
		}

	};

	/**
	 * Reads the first object of the reply's data array and writes the coupon count, coupon total
	 * and points into the inflated view; an empty array or a JSONException leaves the labels
	 * unchanged.
	 */
	private void initQueryData() {

		if(resultMyInfo==null){
			return;
		}

		JSONObject data;
		try {
			data = (JSONObject) resultMyInfo.getData();

			if(data.getJSONArray("data").length()==0) {
				return;
			}

			JSONObject obj = (JSONObject) data.getJSONArray("data").get(0);
			obj.getString("ucode").replaceAll("会员","");
			Double uscore = KDCommon.parseDouble(obj.getString("uscore"));
			String uc_cnt = "" + obj.getString("uc_cnt");
			// An empty coupon count shows as 0.
			if("".equals(uc_cnt)) uc_cnt="0";
			Double uc_money = KDCommon.parseDouble(obj.getString("uc_money"));
			obj.getString("unew_money");

			TextView tvcoupon_value = (TextView) view.findViewById(R.id.tvcoupon_value);
			// intValue truncates, e.g. count "3" and money 25.8 give "3张共25元".
			tvcoupon_value.setText(uc_cnt+"张共"+uc_money.intValue()+"元");

			TextView tvvantages_value = (TextView) view.findViewById(R.id.tvvantages_value);
			tvvantages_value.setText(""+uscore.intValue());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Dispatches clicks by view id, opening the matching screen for most ids; the logout button
	 * asks before quitting, and shap_update starts the version check instead.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.topRightBtn:
					exit();
					break;

				case R.id.layout_usermgr:

					break;
				case R.id.layout_coupon:

					Intent intentr = new Intent(getActivity(),
							ListCouponActivity.class);
					startActivity(intentr);

					break;

				case R.id.shap_userinfo:


					Intent intent = new Intent(getActivity(),
							ListUserInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.shap_changepwd:


					Intent intent7 = new Intent(getActivity(),
							ListUserPwdActivity.class);
					startActivity(intent7);
					break;

				case R.id.shap_feeback:


					Intent intent9 = new Intent(getActivity(),
							ListFeeBacksActivity.class);
					startActivity(intent9);
					break;
				case R.id.shap_coaddr:

					Intent intent8 = new Intent(getActivity(),
							ListCoAddrActivity.class);
					startActivity(intent8);

					break;

				case R.id.shap_colxfs:

					Intent intentLx = new Intent(getActivity(),
							ListCoLinksActivity.class);
					startActivity(intentLx);

					break;
				case R.id.shap_calcfee:

					Intent intentfee = new Intent(getActivity(),
							ListCoFeeActivity.class);
					startActivity(intentfee);

					break;

				case R.id.shap_calcw_v:
					Intent intentw_v = new Intent(getActivity(),
							ListWeightVActivity.class);
					startActivity(intentw_v);


					break;

				case R.id.shap_news:
					Intent intentnews = new Intent(getActivity(),
							ListCoNewsActivity.class);
					startActivity(intentnews);
					break;



				case R.id.shap_update:
					checkUpdate();
					break;


				case R.id.shap_comes:
					Intent intentc = new Intent(getActivity(),
							ComesActivity.class);
					startActivity(intentc);


					break;

				case R.id.shap_sends:
					Intent intents = new Intent(getActivity(),
							SendsActivity.class);
					startActivity(intents);


					break;

				default:
					break;
			}
		}
	};






	/**
	 * Requires bean from a successful checkUpdate; joins the version name and update text with a
	 * CRLF between them.
	 */
	private String getUpdateInfo() {
		String verStr = bean.getVersionName();
		String content = bean.getUpdateText();
		String msg = getString(R.string.tle_soft_message) + " " + verStr
				+ "\r\n" + getString(R.string.tle_update_content) + content;

		return msg;

	}


	/**
	 * Linear search returning the value of the first pair whose key matches, or "" if none does;
	 * kvs must not be null.
	 */
	private String getKvs(String k) {
		String v = "";
		for (WebKv kv : kvs) {
			if (k.equals(kv.getK())) {
				v = kv.getV();
				break;
			}

		}
		return v;

	}


	/**
	 * Works like queryData, but adds the channel as a single-quoted member, e.g. "qq" gives
	 * {<uparam_base>,'uchannel':'qq'}, and posts the share code. Its reply replaces the account
	 * reply in resultMyInfo.
	 */
	private void getcouponurl(final String uchannel) {


		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.tle_loading));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		dialog.show();

		// 构建json字符串

		String paramStr = "'uchannel':'"+uchannel+"'";
		final String udata_info = "{" + uparam_base + ","+paramStr+"}";
		new Thread() {
			public void run() {
				resultMyInfo = mgruinfoDao.trackMyShareLink(udata_info);
				handler.sendEmptyMessage(msg_sharedata_successful);
				dialog.dismiss();
			}
		}.start();
	}


	/**
	 * Opens the share sheet and maps each tapped option's view id to a channel name for
	 * getcouponurl. Both switches run on every click, and an id absent from both does nothing.
	 */
	private void share_coupon() {
		ShareAlert.showAlert(getActivity(),
				"http://www.baidu.com",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.layout_public_webchat:
								getcouponurl("public_webchat");

								break;

							case R.id.layout_public_qq:
								getcouponurl("public_qq");
								break;


						}



						switch (view.getId()) {
							case R.id.layout_webchat:
								getcouponurl("webchat");

								break;

							case R.id.layout_qq:
								getcouponurl("qq");
								break;

							case R.id.layout_whatsapp:
								getcouponurl("whatsapp");

								break;
							case R.id.layout_line:
								getcouponurl("line");
								break;


							case R.id.layout_facebook:
								getcouponurl("facebook");
								break;

							case R.id.layout_twitter:
								getcouponurl("twitter");

								break;


						}

					}
				});

	}

	/**
	 * Appends the current millisecond count to type, e.g. "img" gives "img" followed by the
	 * digits; a null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System
				.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	public static boolean isNullOrEmpty(String paramString) {
		return (paramString == null) || ("".equals(paramString));
	}
	/**
	 * Sends a plain-text share to the named package only if it is installed; imagePath goes in as
	 * the text extra, and an empty value sends the intent without extras. Returns true when the
	 * intent was started, false when the package is absent.
	 */
	public static boolean sendWhatsApp(Context context, String imagePath) {
		if (checkApkExist(context, "com.whatsapp")) {// 手机中是否存在whatsapp
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage("com.whatsapp");// 设置选择的包
			intent.setType("text/plain");
			if (!isNullOrEmpty(imagePath)) {
				intent.putExtra(Intent.EXTRA_TEXT, imagePath);// 文字分享内容
				intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
			}
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for an unknown package, which is turned into
	 * false; the GET_UNINSTALLED_PACKAGES flag also matches packages removed with their data kept.
	 */
	private static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			if (context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * Shows a non-cancellable confirmation; confirming finishes the activity and then ends the
	 * whole process with System.exit, while cancelling only closes the dialog.
	 */
	private void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.exit_app);

        builder.setMessage(getString(R.string.exit_details));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(R.string.btn_affirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    getActivity().finish();
                    	System.exit(0);

                    }
                }).setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setCancelable(false);
		AlertDialog dlg_exit = builder.show();

		Window main = dlg_exit.getWindow();

		  Display d = getActivity().getWindowManager().getDefaultDisplay();

		  // The buttons exist only after show(), so they are widened here; BUTTON1 and BUTTON2 are
		  // the positive and negative buttons, e.g. a 1080-pixel-wide display gives each 432
		  // pixels.
		  Button btn = dlg_exit.getButton(DialogInterface.BUTTON1);
		  btn.setWidth((int)(d.getWidth() * 0.40));//设置按钮的宽度:屏幕宽度的0.4
		  btn = dlg_exit.getButton(DialogInterface.BUTTON2);
		  btn.setWidth((int)(d.getWidth() * 0.40));//设置按钮的宽度:屏幕宽度的0.4
	}

}
