/*
 * Downloads per-company reference data (sites, destinations and problem-type dictionary entries)
 * over HTTP into local database tables. It also queries waybill tracks and drives the small UI
 * that offers those downloads. The GcdsInfo records in lgcds, keyed by a resource-string name,
 * decide whether each download is offered: need_download asks GcdsDao, and the top-right button
 * and popup entries appear only when a download is needed. A click dismisses the popup, shows a
 * progress dialog and runs the matching download_data_* method on a new thread; on success that
 * thread posts to handler_download, which recomputes the button state and shows a toast.
 * InitDownloadVarStatus must run before the popup or any DownloadData_* call, because it sets the
 * context, user id, company number and anchor button they read.
 */
package com.fenrotro.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.bean.Order;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.db.dao.GcdsDao;
import com.fenrotro.db.dao.LocalDestsDao;
import com.fenrotro.db.dao.LocalDictsDao;
import com.fenrotro.db.dao.LocalSitesDao;
import com.fenrotro.db.entity.DestInfo;
import com.fenrotro.db.entity.DictInfo;
import com.fenrotro.db.entity.GcdsInfo;
import com.fenrotro.db.entity.SiteInfo;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Relies on BaseDao for httpinvoke, returnDesc, getJson and ExceptionCode, and for the resultDesc,
 * reqJson and gson members used below.
 */
public class InvokeDao extends BaseDao {

	// msg value with download sites info successful
	public static final int msg_download_site_successful = 2;
	// msg value with download dest successful
	public static final int msg_download_destname_successful = 3;
	// msg value with download problem type successful
	public static final int msg_download_problemtype_successful = 4;

	/**
	 * Set by InitDownloadVarStatus, not by the constructor; it inflates the popup, builds progress
	 * dialogs and shows toasts, so those paths need that call first.
	 */
	private Context ct;
	// current user id: registration id
	private String uid;
	// cooperation company no
	private Integer k_no;
	/**
	 * Anchor for the popup, and the button whose visibility initDownloadCtrlstatus toggles after
	 * each successful download.
	 */
	private TextView topRightBtn;

	/**
	 * Holds the dialog of the latest DownloadData_* call; each call replaces it, and a worker
	 * thread dismisses whichever dialog the field holds when its download ends.
	 */
	protected ProgressDialog queryDialog;

	/**
	 * One accessor per local data set, plus GcdsDao for the per-company records that decide
	 * whether a download is needed.
	 */
	private LocalSitesDao siteDao = null;
	private LocalDestsDao destDao = null;
	private LocalDictsDao dictDao = null;
	private GcdsDao gcdsDao = null;

	/**
	 * Supplies the string names that key lgcds and the dialog and toast texts.
	 */
	private Resources res = null;

	// the map ctrl the fetch data from local database to down-set.
	private Map<String, Object> maplocal = null;
	// local cooperation company dict: search code down-sets
	private ConcurrentHashMap<String, GcdsInfo> lgcds = null;
	

	/**
	 * lgcds starts empty, so need_download returns false for every name until setLgcds is called
	 * or entries are put into the map returned by getLgcds.
	 */
	public InvokeDao(Context ct, Resources res) {
		super(ct);
		this.siteDao = new LocalSitesDao(ct);
		this.gcdsDao = new GcdsDao(ct);
		this.destDao = new LocalDestsDao(ct);
		this.dictDao = new LocalDictsDao(ct);
		this.maplocal = new HashMap<String, Object>();
		this.lgcds = new ConcurrentHashMap<String, GcdsInfo>();
		this.res = res;
		
	}

	/**
	 * Returns the live map, so callers can fill it in place.
	 */
	public ConcurrentHashMap<String, GcdsInfo> getLgcds() {
		return lgcds;
	}

	public void setLgcds(ConcurrentHashMap<String, GcdsInfo> lgcds) {
		this.lgcds = lgcds;
	}

	/**
	 * Returns null when the map is null or holds no entry for key; a null key makes
	 * ConcurrentHashMap.get throw NullPointerException.
	 */
	public GcdsInfo GetCdsByKey(String key) {
		GcdsInfo targetGcdsInfo = null;
		if (lgcds != null) {
			targetGcdsInfo = lgcds.get(key);
		}
		return targetGcdsInfo;
	}

	/**
	 * False for a name with no GcdsInfo; otherwise true unless need_update_data returns -1, so
	 * results of 0 and 1 both mean a download is needed.
	 */
	public Boolean need_download(String cdsName) {
		Boolean mark = false;
		GcdsInfo gcds = GetCdsByKey(cdsName);
		// non cooperation company
		if (gcds == null) {
			return mark;
		}
		// need download data
		if (gcdsDao.need_update_data(gcds).intValue() != -1) {
			mark = true;
		}
		return mark;
	}

	/***************************************************************************
	 * 下载站点文件入本地库
	 **************************************************************************/
	public ResultDesc download_data_sites(String udata, String cdsname) {
		GcdsInfo gcds = null;
		gcds = GetCdsByKey(cdsname);
		String desturl = "http://www.parcelhub.example:8080/phoneGSites.action";
		// If the call fails, desc is returned as httpinvoke built it and the local table is not
		// touched.
		ResultDesc desc = httpinvoke(desturl, udata);
		if (desc.isSuccess()) {
			JSONObject obj = (JSONObject) desc.getData();
			try {
				JSONArray phones = obj.getJSONArray("data");
				// When no GcdsInfo is registered for cdsname, this throws NullPointerException,
				// and the generic catch reports code 107 before any row is deleted.
				Integer cl_k_no = gcds.getK_no();
				// clear current site-list.
				maplocal.clear();
				// maplocal is shared by all three downloads, so it is cleared first to keep a pid
				// key left by a dictionary download out of this delete filter. The delete then
				// removes this company's rows before the fresh ones are inserted.
				maplocal.put("k_no", cl_k_no);
				siteDao.del(maplocal);
				// A missing field in any item throws JSONException (code 106) after the old rows
				// are gone, keeping only the items already added. After the loop, need_update_data
				// is asked again: a result of 1 updates the stored GcdsInfo, and any other value
				// inserts it.
				for (int i = 0; i < phones.length(); i++) {
					JSONObject json = phones.getJSONObject(i);
					SiteInfo site = new SiteInfo();
					site.setId(json.getString("id"));
					site.setK_no(cl_k_no);
					site.setCode(json.getString("code"));
					site.setName(json.getString("name"));
					site.setType(json.getString("type"));
					site.setPro(json.getString("pro"));
					siteDao.add(site);
				}
				// update cooperation company information
				if (gcdsDao.need_update_data(gcds).intValue() != 1) {
					// insert
					gcdsDao.add(gcds);
				} else {
					// modify
					gcdsDao.update(gcds);
				}

			} catch (JSONException e) {
				// Code 106 marks a JSON parse failure and 107 any other failure; the text for each
				// comes from returnDesc.
				desc.setSuccess(false);
				desc.setCode("106");
				desc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				desc.setSuccess(false);
				desc.setCode("107");
				desc.setDesc(returnDesc("107"));
			}
		}
		return desc;
	}
	
	/***************************************************************************
	 * 下载根据站点获取目的地代码
	 * 返回数据说明:data:目的地详细信息
	 **************************************************************************/
	public ResultDesc download_data_dests(String udata, String cdsname) {
		GcdsInfo gcds = null;
		gcds = GetCdsByKey(cdsname);
		// Same flow as download_data_sites: replace this company's destination rows, then insert
		// or update its GcdsInfo record.
		String desturl = "http://www.parcelhub.example:8080/phoneGDest.action";
		ResultDesc desc = httpinvoke(desturl, udata);
		if (desc.isSuccess()) {
			JSONObject obj = (JSONObject) desc.getData();
			try {
				JSONArray phones = obj.getJSONArray("data");
				Integer cl_k_no = gcds.getK_no();
				// clear current dest-list.
				maplocal.clear();
				maplocal.put("k_no", cl_k_no);
				destDao.del(maplocal);
				for (int i = 0; i < phones.length(); i++) {
					JSONObject json = phones.getJSONObject(i);
					DestInfo dest = new DestInfo();
					dest.setId(json.getString("id"));
					dest.setK_no(cl_k_no);
					dest.setCode(json.getString("code"));
					dest.setName(json.getString("name"));
					dest.setSite_id(json.getString("site_id"));
					dest.setSite_name(json.getString("site_name"));
					
					// Both dispatch fields are required in every item; if either is absent, the
					// item raises JSONException and the call returns code 106.
					dest.setDisp_site_id(json.getString("disp_site_id"));
					dest.setDisp_site_name(json.getString("disp_site_name"));
					
					// An empty pro is replaced by a fixed label, so no stored row has an empty
					// pro.
					if ("".equals(json.getString("pro"))) {
						dest.setPro("其它");
					} else {
						dest.setPro(json.getString("pro"));
					}
					destDao.add(dest);
				}
				// update cooperation company information
				if (gcdsDao.need_update_data(gcds).intValue() != 1) {
					// insert
					gcdsDao.add(gcds);
				} else {
					// modify
					gcdsDao.update(gcds);
				}

			} catch (JSONException e) {
				desc.setSuccess(false);
				desc.setCode("106");
				desc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				desc.setSuccess(false);
				desc.setCode("107");
				desc.setDesc(returnDesc("107"));
			}
		}
		return desc;
	}
	
	/***************************************************************************
	 * 下载问题件的原因类型
	 **************************************************************************/
	public ResultDesc download_data_dicts(String udata, String cdsname) {
		GcdsInfo gcds = null;
		gcds = GetCdsByKey(cdsname);
		String desturl = "http://www.parcelhub.example:8080/phoneGDicts.action";
		ResultDesc desc = httpinvoke(desturl, udata);
		if (desc.isSuccess()) {
			JSONObject obj = (JSONObject) desc.getData();
			try {
				// Unlike sites and dests, the company number and pid come from the response body;
				// gcds is used only for the record update after the loop.
				Integer cl_k_no = obj.getInt("k_no");
				String cl_pid = obj.getString("pid");
				JSONArray phones = obj.getJSONArray("data");
				// clear current dict-list.
				maplocal.clear();
				// The delete filter holds both k_no and pid, so only entries under this pid are
				// replaced.
				maplocal.put("k_no", cl_k_no);
				maplocal.put("pid", cl_pid);
				dictDao.del(maplocal);
				for (int i = 0; i < phones.length(); i++) {
					JSONObject json = phones.getJSONObject(i);
					DictInfo dict = new DictInfo();
					dict.setId(json.getString("id"));
					dict.setK_no(cl_k_no);
					dict.setCode(json.getString("code"));
					dict.setName(json.getString("name"));
					dict.setPid(cl_pid);
					dictDao.add(dict);
				}
				// update cooperation company information
				if (gcdsDao.need_update_data(gcds).intValue() != 1) {
					// insert
					gcdsDao.add(gcds);
				} else {
					// modify
					gcdsDao.update(gcds);
				}

			} catch (JSONException e) {
				desc.setSuccess(false);
				desc.setCode("106");
				desc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				desc.setSuccess(false);
				System.out.println(e.toString());
				desc.setCode("107");
				desc.setDesc(returnDesc("107"));
			}
		}
		return desc;
	}

	/***************************************************************************
	 * 轨迹查询
	 **************************************************************************/
	public ResultDesc trackbill(String no) {
		resultDesc = new ResultDesc();

		// Only the bill number varies; the uid and company number are fixed in the payload.
		String udata = "{'uid':'402881da440f7c9501440f7d86140001','bill_no':'" + no + "','kno':" + String.valueOf(202) + "}";
		String url = "http://www.parcelhub.example:8080/phoneGTrackInfo.action";

		resultDesc = httpinvoke(url, udata);
		if (resultDesc.isSuccess()) {
			JSONObject obj = (JSONObject) resultDesc.getData();
			try {
				List<Object> tracks = new ArrayList<Object>();
				// The value is discarded; the call only makes a missing data key throw
				// JSONException, which sets code 106.
				obj.getString("data");
				for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
					JSONObject json = (JSONObject) obj.getJSONArray("data").get(i);
					String jstropt_at = json.getString("opt_at");
					String jstropt_content = json.getString("opt_content");
					Track track = new Track();
					track.setOpt_at(jstropt_at);
					track.setOpt_content(jstropt_content);
					tracks.add(track);
				}
				// On success the data changes from the reply JSONObject to a List of Track.
				resultDesc.setData(tracks);
			} catch (JSONException e) {
				// Only the code changes here; the success flag and data stay as httpinvoke left
				// them.
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/***************************************************************************
	 * 跟踪运单的轨迹信息
	 **************************************************************************/
	public ResultDesc findTrack(String billId) {
		// Posts the bill id inside a ReqJson envelope as a form field named data, instead of going
		// through httpinvoke.
		Order or = new Order();
		or.setBillId(billId);

		// 封装返回结果
		resultDesc = new ResultDesc();
		String orderMan = new Gson().toJson(or);

		reqJson = new ReqJson();
		reqJson.setData_digest("findTrack");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(orderMan);

		String temp = new Gson().toJson(reqJson);

		NameValuePair data_post = new NameValuePair("data", temp);
		NameValuePair[] data = { data_post };
		String url = "http://www.parcelhub.example:8080//phoneGTrackInfo.action";
		String rebData = "";
		try {
			rebData = HttpClientUtil.post(url, data, "UTF-8");
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(rebData);
				String status = getJson(jsonObj, "status");
				String message = getJson(jsonObj, "message");
				// The message field, not status, decides success; otherwise status becomes the
				// result code and is passed to returnDesc.
				if (message.equals("true")) {
					String rebContent = getJson(jsonObj, "data");
					JSONObject jsonObjOut = new JSONObject(rebContent);
					String traces = getJson(jsonObjOut, "traces");
					List<Object> objList = null;
					// A missing or empty traces array gives code 300; only a non-empty one sets
					// success with a List of Track.
					if (traces != null && !traces.equals("[]")) {
						objList = gson.fromJson(traces, new TypeToken<List<Track>>() {}.getType());
						resultDesc.setData(objList);
						resultDesc.setSuccess(true);
					} else {
						resultDesc.setCode("300");
						resultDesc.setDesc(returnDesc("300"));
					}
				} else {
					resultDesc.setCode(status);
					resultDesc.setDesc(returnDesc(status));
				}
			} catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		} catch (Exception e) {
			// Only failures of the HTTP post itself reach here, with code 500; parse failures are
			// caught by the inner handlers first.
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}

	/***************************************************************************
	 * Keeps the download context and binds the download button, which starts
	 * hidden.
	 **************************************************************************/
	public void InitDownloadVarStatus(Context ct, Integer k_no, String uid, TextView topRightBtn) {
		this.ct = ct;
		this.k_no = k_no;
		this.uid = uid;
		this.topRightBtn = topRightBtn;
		// One listener serves this button and the popup entries, dispatching on the view id.
		topRightBtn.setOnClickListener(listener_download);
		// The button stays hidden until a later initDownloadCtrlstatus call finds a data set to
		// download.
		topRightBtn.setVisibility(View.INVISIBLE);
	}

	public void initDownloadCtrlstatus(TextView topRightBtn) {
		String site_M_Name = res.getString(R.string.g_phone_sites);
		String s_M_name = res.getString(R.string.g_phone_dests);
		String dicts_M_Name = res.getString(R.string.g_phone_problem_dicts);

		// Visible when any of the three data sets needs a download; evaluation stops at the first
		// name that does.
		if (need_download(site_M_Name) || need_download(s_M_name) || need_download(dicts_M_Name)) {
			topRightBtn.setVisibility(View.VISIBLE);
		} else {
			topRightBtn.setVisibility(View.INVISIBLE);
		}
	}

	private PopupWindow mPopupDownload;

	/** Show update operator - layout popup */
	public PopupWindow showPopupDownload() {
		View rootView = LayoutInflater.from(ct).inflate(R.layout.popup_download_data, null);
		TextView ctrl = null;
		View ctrl_sp = null;
		// The popup fills the window, and the non-null background drawable lets an outside touch
		// close the focusable popup.
		mPopupDownload = new PopupWindow(rootView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, false);

		mPopupDownload.setFocusable(true);
		mPopupDownload.setBackgroundDrawable(new BitmapDrawable());

		String mname = "";
		ctrl = (TextView) rootView.findViewById(R.id.tv_data_upload_sitename);
		ctrl_sp = rootView.findViewById(R.id.sp_data_upload_sitename);
		mname = res.getString(R.string.g_phone_sites);
		// Entries with nothing to download are removed together with their separator; the rest get
		// listener_download.
		if (!need_download(mname)) {
			ctrl.setVisibility(View.GONE);
			ctrl_sp.setVisibility(View.GONE);
		} else {
			ctrl.setOnClickListener(listener_download);
		}
		mname = "";
		ctrl = (TextView) rootView.findViewById(R.id.tv_data_upload_destname);
		ctrl_sp = rootView.findViewById(R.id.sp_data_upload_destname);
		mname = res.getString(R.string.g_phone_dests);
		if (!need_download(mname)) {
			ctrl.setVisibility(View.GONE);
			ctrl_sp.setVisibility(View.GONE);
		} else {
			ctrl.setOnClickListener(listener_download);
		}
		mname = "";
		ctrl = (TextView) rootView.findViewById(R.id.tv_data_upload_problemtype);
		mname = res.getString(R.string.g_phone_problem_dicts);
		// The problem-type entry has no separator view to hide.
		if (!need_download(mname)) {
			ctrl.setVisibility(View.GONE);
		} else {
			ctrl.setOnClickListener(listener_download);
		}

		// The anchor is the stored topRightBtn, which is attached to the current window.
		mPopupDownload.showAsDropDown(topRightBtn);
		return mPopupDownload;
	}

	public void dismissPopupView() {
		// Does nothing if no popup has been created or it is already closed.
		if (mPopupDownload != null && mPopupDownload.isShowing())
			mPopupDownload.dismiss();
	}

	/**
	 * Runs the download on a worker thread; the handler message is sent only when the ResultDesc
	 * download_data_sites returns reports success.
	 */
	public void DownloadData_sites() {
		final String cdsName = res.getString(R.string.g_phone_sites);
		// E.g. uid "u1" and k_no 5 give {'uid':'u1','bill_no':'…','kno':5}; kno is unquoted, so a
		// null k_no yields kno:null.
		final String udata = "{'uid':'" + this.uid + "','bill_no':'parcelhub','kno':" + this.k_no + "}";

		try {
			// The dialog is built and shown on the calling thread; any exception while setting it
			// up is shown as a toast, and no download starts.
			queryDialog = new ProgressDialog(this.ct);
			queryDialog.setMessage(res.getString(R.string.hint_download_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.8f;
			window.setAttributes(lp);

			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			// The download and database writes run on this thread, and the UI hears of the result
			// only through handler_download. On failure the dialog just closes without a message.
			new Thread() {
				public void run() {
					if (download_data_sites(udata, cdsName).isSuccess())
						handler_download.sendEmptyMessage(InvokeDao.msg_download_site_successful);
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(this.ct, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same as DownloadData_sites for destinations, posting msg_download_destname_successful on
	 * success.
	 */
	public void DownloadData_dests() {
		final String cdsName = res.getString(R.string.g_phone_dests);
		final String udata = "{'uid':'" + this.uid + "','bill_no':'parcelhub','kno':" + this.k_no + "}";

		try {
			queryDialog = new ProgressDialog(this.ct);
			queryDialog.setMessage(res.getString(R.string.hint_download_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.8f;
			window.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			new Thread() {
				public void run() {
					if (download_data_dests(udata, cdsName).isSuccess())
						handler_download.sendEmptyMessage(InvokeDao.msg_download_destname_successful);
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(this.ct, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * @Title: DownloadData_dicts
	 * @Des: 下载问题件类型 
	 */
	public void DownloadData_dicts() {
		final String cdsName = res.getString(R.string.g_phone_problem_dicts);
		// Dictionary requests carry a fixed pid instead of bill_no; download_data_dicts then
		// deletes by the k_no and pid found in the response.
		final String udata = "{'uid':'" + this.uid + "','pid':'08','kno':" + this.k_no + "}";

		try {
			queryDialog = new ProgressDialog(this.ct);
			queryDialog.setMessage(res.getString(R.string.hint_download_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.8f;
			window.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			new Thread() {
				public void run() {
					if (download_data_dicts(udata, cdsName).isSuccess())
						handler_download.sendEmptyMessage(InvokeDao.msg_download_problemtype_successful);
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(this.ct, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	private View.OnClickListener listener_download = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids not listed in the switch fall through without effect.
			int id = v.getId();
			switch (id) {
				case R.id.topRightBtn:
					showPopupDownload();
					break;
				// 站点数据下载
				case R.id.tv_data_upload_sitename:
					dismissPopupView();
					DownloadData_sites();
					break;
				case R.id.tv_data_upload_destname:
					dismissPopupView();
					DownloadData_dests();
					break;
				case R.id.tv_data_upload_problemtype:
					dismissPopupView();
					DownloadData_dicts();
					break;
			}
		}

	};

	private boolean dialogMark = true;

	/** 响应Handler数据 */
	private Handler handler_download = new Handler() {
		// Each success message re-checks the button, since the finished data set may no longer
		// need a download, then shows its toast. The no-argument Handler binds to the Looper of
		// the thread that built this object, so InvokeDao must be created on the UI thread for
		// these view calls.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case InvokeDao.msg_download_site_successful:
					initDownloadCtrlstatus(topRightBtn);
					break;
				case InvokeDao.msg_download_destname_successful:
					initDownloadCtrlstatus(topRightBtn);
					break;
				case InvokeDao.msg_download_problemtype_successful:
					initDownloadCtrlstatus(topRightBtn);
					break;
			}
			hintHandler_donwload(msg);
		}
	};

	/**
	 * Maps each success code to its own toast; any other code shows nothing.
	 */
	private void hintHandler_donwload(android.os.Message msg) {
		switch (msg.what) {
			case InvokeDao.msg_download_site_successful:
				Toast.makeText(ct, R.string.hint_download_site_successful, Toast.LENGTH_SHORT).show();
				break;
			case InvokeDao.msg_download_destname_successful:
				Toast.makeText(ct, R.string.hint_download_dest_ok, Toast.LENGTH_SHORT).show();
				break;
			case InvokeDao.msg_download_problemtype_successful:
				Toast.makeText(ct, R.string.hint_download_ptype_ok, Toast.LENGTH_SHORT).show();
				break;

		}
	}
}
