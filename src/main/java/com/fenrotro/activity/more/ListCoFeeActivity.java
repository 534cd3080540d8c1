/*
 * Shows a list of freight fees for a chosen destination, weight and, optionally, a collection
 * site. queryData makes the first load. It fetches the settings pairs, the site list, the
 * destination list and the fees, and message 2 on the handler puts them on screen. After that, any
 * change to the destination or site text, or a tap on the weight icon, runs CalcCo_Fee. CalcCo_Fee
 * posts Calc_cofee, which refills the same fee list in place. Destinations and sites come from
 * picker activities that receive their lists as JSON and reply through onActivityResult. Both
 * background paths share dialogMark, result and the list behind the adapter.
 */
package com.fenrotro.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelDestInfoActivity;
import com.fenrotro.activity.SelJiyunDepotActivity;
import com.fenrotro.adapter.ListCofeeAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.JiyunCoFeeDao;
import com.fenrotro.dao.JiyunDoCoInfoDao;
import com.fenrotro.db.entity.DestInfo;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class ListCoFeeActivity extends BaseActivity {
    /**
     * Only the int value of msg_select_destname is used below, as a picker result code;
     * msg_upload_successful is not referenced in this class.
     */
    public static final int msg_upload_successful=11;
    public static final int msg_select_destname=21;
    /**
     * Used as the handler's message code for a finished fee calculation.
     */
    public static final int Calc_cofee=54;
    /**
     * Request code for the depot picker; its reply is handled in onActivityResult.
     */
    public static final int OP_SEL_DEPOT=0x3d;
    private static final int GET_CODE = 0;
    protected EmployeeInfo employee=null;
    AlertDialog mLoading;
    private RelativeLayout layout_site;
    /**
     * Weight sent as 'wt'. It is set to 1 in initData and re-parsed from edt_weight before each
     * request.
     */
    private Double g_weight=0.0;
    private String g_dt="";
    /**
     * Built once from the first loaded DoCoInfo and reused for every later destination pick.
     */
    private List<DestInfo> ldest=null;
    private List<Dict> lsite=new ArrayList<Dict>();
    /**
     * The value of the "b_jiyun_site_more" pair; only "1" reveals the site row.
     */
    private String b_site_more="0";
    /**
     * Sent as 'cc_site_id' by CalcCo_Fee. It starts empty and is filled from the "site_id" pair or
     * from the depot picker.
     */
    private String g_site_id="";
    private View viewline_site;
    private TextView edt_destname;
    private EditText edt_weight;
    private EditText edt_site_name;
    private ImageView img_dt;
    /**
     * The same list object the adapter displays, so Calc_cofee can refill it and call
     * notifyDataSetChanged.
     */
    private List<TrafficCoFee> cofees = null;
    private PullToRefreshListView lv_pull2refresh;
    private ListCofeeAdapter cofeeadapter;
    private ResultDesc result;
    private static JiyunDoCoInfoDao resultDao;
    private static JiyunCoFeeDao cofeedao;

    private DoCoInfo dodict;
    /**
     * Key/value settings from the last successful load, searched by getKvs.
     */
    private List<WebKv> lkvs=new ArrayList<WebKv>();

    /**
     * Sets the pull, refreshing and release texts separately for the top end (pull down) and the
     * bottom end (pull up).
     */
    private void initIndicator() {
        ILoadingLayout startLabels = lv_pull2refresh
                .getLoadingLayoutProxy(true, false);
        if(startLabels ==null){
            System.out.println("error");
        }
        startLabels.setPullLabel(getString(R.string.pull_down_to_load));
        startLabels.setRefreshingLabel(getString(R.string.loading));
        startLabels.setReleaseLabel(getString(R.string.release_to_load));

        ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getString(R.string.loading));
        endLabels.setReleaseLabel(getString(R.string.release_to_load));
    }

    private void initpull2fresh(){
        // BOTH enables pulling at both ends, so both OnRefreshListener2 callbacks can fire.
        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
        lv_pull2refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // A pull down repeats the whole first load. GetDataTask only closes the
                        // refresh indicator after about 100 ms and does not wait for the reload.
                        queryData();
                        new GetDataTask().execute();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        //下拉到底部，需要新的数据
                        new GetDataTask().execute();
                    }
                });

    }
    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.list_cofee);
        TextView tlb_back = (TextView) findViewById(R.id.topLeftBtn);
        tlb_back.setBackgroundResource(R.drawable.nav_back);
        tlb_back.setOnClickListener(listener);
        TextView tops = (TextView) findViewById(R.id.topTitle);
        tops.setText(R.string.more_calcfee);

        lv_pull2refresh=(PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
        initpull2fresh();

        //收货地
        layout_site = (RelativeLayout) findViewById(R.id.layout_site);
        viewline_site = (View)findViewById(R.id.viewline_site);

        edt_site_name=(EditText) findViewById(R.id.edt_site_name);
        // A null key listener stops typing while clicks still reach listener, so the value can
        // only come from the depot picker.
        edt_site_name.setKeyListener(null);
        edt_site_name.setOnClickListener(listener);
        ImageView img_site_name = (ImageView) findViewById(R.id.img_site_name);
        img_site_name.setOnClickListener(listener);

        //目的地
        img_dt = (ImageView) findViewById(R.id.img_dt);
        img_dt.setOnClickListener(listener);
        // The default weight of 1 matches the "1" written into edt_weight below.
        g_weight=(double)1;
        edt_destname=(EditText) findViewById(R.id.edt_destname);
        edt_weight=(EditText) findViewById(R.id.edt_weight);
        edt_destname.setKeyListener(null);
        edt_destname.setOnClickListener(listener);
        edt_weight.setText("1");
        ImageView img_weight = (ImageView) findViewById(R.id.img_weight);
        img_weight.setOnClickListener(listener);
        // Both watchers are added after the initial texts are set. Any later text change,
        // including one made by a picker result, can start a fee calculation.
        edt_site_name.addTextChangedListener(textWatcher);
        edt_destname.addTextChangedListener(textWatcher);
    }
    @Override
    protected void getData() {
        super.getData();
        resultDao=new JiyunDoCoInfoDao(this);
        cofeedao=new JiyunCoFeeDao(this);
    }

    @Override
    protected void queryData() {
        super.queryData();
        String tmp = edt_weight.getText().toString();
        // An empty field counts as a weight of 0.0.
        g_weight=Double.parseDouble("".equals(tmp)?"0.0":tmp);
        g_dt = edt_destname.getText().toString();
        ProgressDialog weixindialog = new ProgressDialog(ListCoFeeActivity.this);
        weixindialog.setMessage(getString(R.string.tle_loading));
        weixindialog.setIndeterminate(false);
        weixindialog.setCancelable(true);
        weixindialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = weixindialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.85f;
        dialogWindow.setAttributes(lp);
        weixindialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        weixindialog.show();
        // Example: weight 2.5 and destination X give "'wt':'2.5','dt':'X'". The default weight
        // gives '1.0', because a Double prints with a decimal.
        String otherinfo = "'wt':'"+g_weight+"','dt':'"+g_dt+"'";
        final String uparam = "{"+uparam_base+","+otherinfo+"}";
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread; result is a shared field, so whichever load request
                // finishes last is what the handler reads.
                result = resultDao.trackDos(uparam);
                //引用外部类的私有实例变量。限定方法，即把外部类的实例引用添加到内部类之上
                ListCoFeeActivity.this.handler.sendEmptyMessage(2);
                weixindialog.dismiss();
            }
        }.start();
    }

    /**
     * Set to false when a progress dialog is cancelled. The next message that arrives is then
     * dropped and the flag resets to true, so only the cancelled request's reply is ignored.
     */
    private boolean dialogMark=true;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to the first load. It replaces lkvs but appends to lsite, and it builds a
                // fresh adapter over the returned fee list.
                case 2://处理运费
                    if (dialogMark) {
                    lkvs.clear();
                    if (result.isSuccess()) {
                            lkvs.addAll((List<WebKv>)result.getData_three());
                            lsite.addAll((List<Dict>)result.getData_two());
                            dodict = (DoCoInfo)result.getData();
                            cofees = dodict.getLfee();
                            g_dt=dodict.getDt();
                            // This setText fires textWatcher. With a non-empty destination, that
                            // starts a recalculation straight after the load.
                            edt_destname.setText(g_dt);
                        b_site_more=getKvs("b_jiyun_site_more");
                        // The site row is shown only here. It stays in whatever visibility the
                        // layout gives it until a load returns "1".
                        if("1".equals(b_site_more)){
                            g_site_id=getKvs("site_id");
                            edt_site_name.setText(getKvs("site_name"));
                            layout_site.setVisibility(View.VISIBLE);
                            viewline_site.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On failure an empty list is shown, so later Calc_cofee messages have a
                        // list to clear and refill.
                        cofees = new ArrayList<TrafficCoFee>();
                        Toast.makeText(ListCoFeeActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    cofeeadapter=new ListCofeeAdapter(ListCoFeeActivity.this,cofees,R.layout.layout_cofee_list_item);
                    lv_pull2refresh.setAdapter(cofeeadapter);
                }else{
                    dialogMark=true;
                }
                    break;
                case Calc_cofee:
                    // A calculation can finish before any load has. In that case an empty list and
                    // adapter are created first so the refill below has a target.
                    if (dialogMark) {
                        ResultDesc cres = (ResultDesc) msg.obj;
                        if(cofeeadapter==null){
                            cofees = new ArrayList<TrafficCoFee>();
                            cofeeadapter=new ListCofeeAdapter(ListCoFeeActivity.this,cofees,R.layout.layout_cofee_list_item);
                            lv_pull2refresh.setAdapter(cofeeadapter);
                        }
                        if(cres.isSuccess()){
                            // Refills the list the adapter already holds so notifyDataSetChanged
                            // shows the new rows; the adapter is created above if message 2 has
                            // not done so yet.
                            cofees.clear();
                            cofees.addAll((List<TrafficCoFee>)cres.getData());
                        }else{
                            // Clearing keeps the list attached to the adapter, so the adapter
                            // shows no rows.
                            cofees.clear();
                            Toast.makeText(ListCoFeeActivity.this, cres.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                        cofeeadapter.notifyDataSetChanged();
                    } else {
                        dialogMark = true;
                    }
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        // Runs for edits to both the site and destination fields. With an empty destination there
        // is nothing to price, so no request is sent.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String tmp = edt_destname.getText().toString();
            String tmp1 = edt_weight.getText().toString();
            if("".equals(tmp)){
                return;
            }
            if(tmp1!=null&&"".equals(tmp)){
                return;
            }
            CalcCo_Fee();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topLeftBtn:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.edt_destname:
                case R.id.img_dt:
                    selectdest_name();
                    break;
                case R.id.edt_site_name:
                case R.id.img_site_name:
                    select_site_name();
                    break;
                case R.id.img_weight:
                    CalcCo_Fee();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Hides the keyboard, reads the weight and destination, shows a translucent cancellable dialog
     * and asks the server for fees off the UI thread. The answer comes back as a Calc_cofee
     * message that carries its own ResultDesc.
     */
    private void CalcCo_Fee(){
        edt_weight.clearFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_weight.getWindowToken(), 0);
        String tmp = edt_weight.getText().toString();
        try {
            // Text that is not a number ends the call before any dialog or request, with no
            // message to the user.
            g_weight=Double.parseDouble("".equals(tmp)?"0.0":tmp);
        } catch (NumberFormatException e) {
            return;
        }
        g_dt = edt_destname.getText().toString();
        ProgressDialog weixindialog = new ProgressDialog(ListCoFeeActivity.this);
        weixindialog.setMessage(getString(R.string.tle_loading));
        weixindialog.setIndeterminate(false);
        weixindialog.setCancelable(true);
        weixindialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = weixindialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.85f;
        dialogWindow.setAttributes(lp);
        weixindialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        weixindialog.show();
        // Example: weight 3, destination X and site 7 give "'wt':'3.0','dt':'X','cc_site_id':'7'".
        // Before a site is known, cc_site_id is sent as ''.
        String otherinfo = "'wt':'"+g_weight+"','dt':'"+g_dt+"','cc_site_id':'"+g_site_id+"'";
        final String uparam = "{"+uparam_base+","+otherinfo+"}";
        new Thread() {
            @Override
            public void run() {
                ResultDesc cres = cofeedao.trackCofees(uparam);
                //引用外部类的私有实例变量。限定方法，即把外部类的实例引用添加到内部类之上
                ListCoFeeActivity.this.handler.obtainMessage(Calc_cofee, cres).sendToTarget();
                weixindialog.dismiss();
            }
        }.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: GET_CODE may reload or recalculate depending on the result code, 53 is
        // the destination picker and OP_SEL_DEPOT is the depot picker.
        switch (requestCode) {
            case GET_CODE:
                if (resultCode == RESULT_OK) {
                    queryData();
                }else if(resultCode==msg_select_destname){
                    g_dt = edt_destname.getText().toString();
                    CalcCo_Fee();
                }
                break;
                case 53:
                    if(resultCode==RESULT_OK){
                        String g_name= data.getExtras().getString("g_name");
                        // Setting the text already starts textWatcher's calculation. The
                        // comparison with g_dt only decides whether a further CalcCo_Fee runs from
                        // here.
                        edt_destname.setText(g_name);
                        if(edt_destname.getText().toString().equals(g_dt)){
                            break;
                        }
                        String tmp = edt_weight.getText().toString();
                        g_weight=Double.parseDouble("".equals(tmp)?"0.0":tmp);
                        g_dt = edt_destname.getText().toString();
                        CalcCo_Fee();
                    }
                    break;
                case OP_SEL_DEPOT:
                    if(resultCode==RESULT_OK){
                        // g_site_id is stored before the name is set, so the calculation started
                        // by the text watcher already sends the new site id.
                        g_site_id= data.getExtras().getString("g_id");
                        String g_name= data.getExtras().getString("g_name");
                        edt_site_name.setText(g_name);
                    }
                    break;
            default:
                break;
        }
    }
    /**
     * Does nothing until a load has produced dodict. The destination list is copied once and sent
     * to SelDestInfoActivity as JSON under "go_lobj".
     */
    private void selectdest_name(){
        if(dodict==null){
            return;
        }
        if(ldest==null){
            ldest=new ArrayList<DestInfo>();
            ldest.addAll(dodict.getLdest());
        }
        Intent intent = new Intent(ListCoFeeActivity.this, SelDestInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("go_lobj", new Gson().toJson(ldest));
        intent.putExtras(bundle);
        startActivityForResult(intent, 53);
    }
    /**
     * Linear scan of lkvs. It returns the value of the first pair whose key matches, or "" when
     * none does, for example before any load.
     */
    private String getKvs(String k){
        for(int i=0;i<lkvs.size();i++){
            WebKv vk=lkvs.get(i);
            if(k.equals(vk.getK())){
                return vk.getV();
            }
        }
        return "";
    }
    /**
     * Waits about 100 ms in the background and then ends the pull-to-refresh animation on the UI
     * thread. It loads no data itself.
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
    /**
     * Sends the sites collected by the load to SelJiyunDepotActivity as JSON. Before any load the
     * list is empty.
     */
    private void select_site_name(){
        Intent intent = new Intent(ListCoFeeActivity.this, SelJiyunDepotActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("go_lobj", new Gson().toJson(lsite));
        intent.putExtras(bundle);
        startActivityForResult(intent, OP_SEL_DEPOT);
    }
}
