/*
 * Shows the user's list of bags in a pull-to-refresh list and keeps it in step with the server
 * through two DAOs. Loading and deleting both show a progress dialog, run the DAO call on a plain
 * thread, store the response in the shared field result and post a message code to handler, which
 * updates lobj on the UI thread and redraws the count and weight summary. The adapter is built
 * once around lobj, so every reload mutates that same list instead of replacing it. Adding and
 * editing open BagsInputActivity for a result, and a RESULT_OK return triggers a fresh query.
 */
package com.fenrotro.activity.bag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.main.Base_Fragment;
import com.fenrotro.adapter.TrackBagsAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.city.LookupReadNewsDlg;
import com.teldavio.jyhk88.R;
import com.teldavio.umengpush.MsgDlgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bags_Fragment extends Base_Fragment implements TrackBagsAdapter.OnBagItemRightCallback {
    /**
     * Request codes for BagsInputActivity; onActivityResult reloads for either one.
     */
    private static final int ADD_CODE = 0;
    private static final int EDIT_CODE = 1;
    /**
     * Static, so every instance shares the DAO objects that the latest getData call created.
     */
    private static BagsListDao bagDao= null;
    private static KhanDao dataDao=null;
    /**
     * Message codes posted by the delete thread; handler treats 2 as the result of a full query.
     */
    public static final int DELETEGET_DATA = 13;
    public static final int DELETE_DATA = 14;
    private static final int READ_NEWS = 15;

    private List<Bag> lobj;
    private List<Dict> lreadnews;
    private PullToRefreshListView lv_pull2refresh;
    private TextView txthint;
    private TrackBagsAdapter itemAdapter=null;
    /**
     * Written by the worker threads and read by handler after the matching message arrives, so
     * each message must be handled before the next DAO call overwrites it.
     */
    private ResultDesc result;
    /**
     * Row index chosen by a long press, kept here so the confirm button of the delete dialog can
     * read it later.
     */
    private Integer g_itemindex=0;
    /**
     * Cleared when the user cancels a progress dialog; handler then drops the next message it gets
     * and sets the flag back to true.
     */
    private boolean dialogMark = true;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // btn_add and topRightBtn share one action, opening the input screen in add mode.
            switch(v.getId()){
                case R.id.btn_add:
                case R.id.topRightBtn:
                    BagsInput();
                    break;
                case R.id.topLeftBtn:
                    showLeftMenu();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void initIndicator() {
        // The first proxy covers the pull-down header and the second the pull-up footer, so each
        // direction gets its own labels.
        ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
        if(startLabels == null){System.out.println("error"); }
        startLabels.setPullLabel(getString(R.string.pull_down_to_load));
        startLabels.setRefreshingLabel(getString(R.string.loading));
        startLabels.setReleaseLabel(getString(R.string.release_to_load));

        ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getString(R.string.loading));
        endLabels.setReleaseLabel(getString(R.string.release_to_load));
    }

    private void initPullToRefreshListView(){
        // BOTH enables pull-down and pull-up; the refresh listener below has to handle both
        // callbacks.
        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
        lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String s = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示上次更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(s);
                // A pull-down reloads from the server, while GetDataTask only closes the refresh
                // indicator after about 100 ms, without waiting for the query.
                queryData(); //下拉刷新数据
                new GetDataTask().execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up loads nothing; it only ends the refresh animation.
                new GetDataTask().execute();
            }
        });

        lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        lv_pull2refresh.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
                // The list position is shifted down by one before it is used as an index into
                // lobj, so position 1 maps to lobj.get(0).
                DeleteDialog(position-1);
                // Returning false leaves the event unconsumed, and the item click listener does
                // nothing.
                return false;
            }

        });

        // 初始化列表尾部控件
        View layout = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).
                inflate(R.layout.express_result_footer, null);
        // The footer is added as not selectable, so taps on it produce no item clicks.
        this.lv_pull2refresh.getRefreshableView().addFooterView(layout, null, false);
    }

    private void DeleteDialog(Integer index) {
        g_itemindex = index ;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确定删除该记录？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the index stored when the dialog opened, so deletion targets the row that
                // was long-pressed.
                Bag m = lobj.get(g_itemindex);
                String mailcode = m.getCc();
                deletedata(mailcode);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.show();
        dialog.getWindow();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        // The buttons exist only after show(), so they are resized here rather than on the
        // builder; each is set to 40% of the display width, e.g. 432 px on a 1080 px screen.
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegtive = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        int w = (int)(width *0.4);
        btnPositive.setWidth(w);
        btnNegtive.setWidth(w);

    }


    /**
     * Counts the bags whose status differs from the literal below and adds up every bag's weight,
     * whatever its status. For weights 1.5, 2.25 and an empty value read as "0", the total before
     * RoundEx is 3.75. A weight that is not numeric makes parseDouble throw.
     */
    public void refreshTopTitle(){
        Double tot_wgt=0.0,wgt=0.0;
        Integer xs=0;
        for(Bag item : lobj){
            if(!"未到件".equals(item.getCc_status())){
                xs++;
            }
            wgt = Double.parseDouble(KDCommon.getInstance().getStr(item.getWeight(),"0"));
            tot_wgt+=wgt;
        }
        tot_wgt = KDCommon.getInstance().RoundEx(tot_wgt,2);
        // Shows counted bags over all bags, then the rounded total weight.
        txthint.setText("共"+xs+"/"+lobj.size()+"件包裹, 总重量:"+ tot_wgt+"KG");
    }

    @Override
    protected View initData(LayoutInflater inflater) {
        View rootview = inflater.inflate(R.layout.bags_list, null);

        //left,center,right btn
        TextView TxtLeft = (TextView)rootview.findViewById(R.id.topLeftBtn);
        TxtLeft.setBackgroundResource(R.drawable.nav_logo);

        TextView TxtTitle = (TextView)rootview.findViewById(R.id.topTitle);
        // replaceAll treats "pers" as a regular expression and puts the inherited short app name
        // in its place.
        TxtTitle.setText(getResources().getString(R.string.tab_bagslist).replaceAll("pers", fapp_name_short));

        TextView TxtRight = (TextView)rootview.findViewById(R.id.topRightBtn);
        TxtRight.setBackgroundResource(R.drawable.nav_new);
        TxtRight.setOnClickListener(listener);

        lv_pull2refresh = (PullToRefreshListView) rootview.findViewById(R.id.lv_pull2refresh);
        initPullToRefreshListView();

        txthint = (TextView) rootview.findViewById(R.id.txthint);

        return rootview;
    }

    @Override
    protected void getData(){
        super.getData();
        // Creates the DAOs and the two lists; queryData, deletedata and handler all dereference
        // them, so this has to run first.
        bagDao = new BagsListDao(getActivity());
        dataDao = new KhanDao(getActivity());
        lobj = new ArrayList<Bag>();
        lreadnews = new ArrayList<Dict>();
    }

    @Override
    protected void queryData(){
        super.queryData();

        // 创建progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        // Cancel is allowed only by the back key, not by touching outside, and cancelling only
        // sets dialogMark; the thread keeps running.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.85f;
        window.setAttributes(wl);

        progressDialog.setOnCancelListener (new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface arg0) {
                dialogMark = false;
            }
        });

        progressDialog.show();

        // The request is a single-quoted JSON-like string: the inherited base parameters plus
        // uq_type 0.
        String udata_info = "{" + uparam_base + ",'uq_type':'0'"+ "}";
        new Thread(){
            public void run(){
                result = dataDao.queryBags(udata_info);
                // Code 2 sends handler to the full reload branch, which reads result as written
                // just above.
                handler.sendEmptyMessage(2);
                progressDialog.dismiss();
            }
        }.start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit both reload the whole list on success; a cancelled screen leaves it
        // unchanged.
        if((requestCode == ADD_CODE || requestCode == EDIT_CODE) && resultCode == Activity.RESULT_OK) {
            queryData();//初始化数据
        }
    }

    private void showReadNewsInfo(){
        new LookupReadNewsDlg(Bags_Fragment.this, lreadnews, getActivity().getWindowManager().getDefaultDisplay());
    }

    private void BagsInput(){
        Intent intent = new Intent(getActivity(),BagsInputActivity.class);

        Bundle bundle = new Bundle();
        // The only extra sent in add mode is the activity's toString under "uid"; edit mode sends
        // g_op "edit" instead.
        bundle.putString("uid", getActivity().toString()) ;
        intent.putExtras(bundle);

        startActivityForResult(intent, ADD_CODE);
    }

    private void sendNotification(String title,String messageBody,String msg_id) {
        System.out.println("messageBody = "+messageBody);
        Intent intent = new Intent(getActivity(), MsgDlgActivity.class);
        intent.putExtra("msg_id", msg_id);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable once, and CLEAR_TOP brings an existing
        // MsgDlgActivity to the top.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getActivity(), channelId)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "jiyun",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The id is fixed at 0, so each call replaces the notification shown by the previous one.
        int notificationId = 0;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void deletedata(String mailcode) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.85f;
        window.setAttributes(wl);

        progressDialog.setOnCancelListener (new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface arg0) {
                dialogMark = false;
            }
        });

        progressDialog.show();
        // The bag is identified by its cc code, added to the same base parameters used for
        // queries.
        String ud_cc = "'cc':'"+mailcode+"'";
        String udata_info = "{" + uparam_base + "," + ud_cc + "}";
        // 查询
        String udata_get = "{" + uparam_base + ",'uq_type':'0'"+ "}";
        new Thread(){
            public void run(){
                // After a successful delete the list is fetched again with trackbags, and
                // DELETEGET_DATA then replaces lobj with that response.
                result = bagDao.deletebag(udata_info);
                handler.sendEmptyMessage(DELETE_DATA);
                if(result.isSuccess()){
                    result = bagDao.trackbags(udata_get);
                    handler.sendEmptyMessage(DELETEGET_DATA);
                }
                else{
                    handler.sendEmptyMessage(DELETE_DATA);
                }
                progressDialog.dismiss();
            }
        }.start();

    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    // A cancelled dialog swallows this message; a null activity means the fragment
                    // is detached and there is nothing to update.
                    if(!dialogMark){dialogMark=true;return;}
                    if(getActivity() == null){return;}
                    // Both lists are emptied before filling, so a failed query leaves an empty
                    // list and mr stays 0.
                    lobj.clear();lreadnews.clear();
                    int mr = 0;
                    if(result.isSuccess()){
                        lobj.addAll((List<Bag>) result.getData());
                        // data_three must be a map whose b_jiyun_site_more entry is a numeric
                        // string; it is parsed and passed to the adapter only when the adapter is
                        // first created.
                        mr = Integer.parseInt((String) ((HashMap<String, Object>) result.getData_three()).get("b_jiyun_site_more"));
                        lreadnews.addAll((List<Dict>) result.getData_four());
                    }
                    else{
                        Toast.makeText(getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    // The adapter keeps a reference to lobj, so later loads only need
                    // notifyDataSetChanged.
                    if (itemAdapter == null) {
                        itemAdapter = new TrackBagsAdapter(getActivity(), lobj, R.layout.layout_item_bag, mr, Bags_Fragment.this);
                        lv_pull2refresh.setAdapter(itemAdapter);
                    } else {
                        itemAdapter.notifyDataSetChanged();
                    }
                    refreshTopTitle();
                    // A non-empty lreadnews opens the read-news dialog after each successful load.
                    if(lreadnews.size()>0){
                        showReadNewsInfo();
                    }
                    break;
                case DELETE_DATA:
                    if(!dialogMark){dialogMark=true;return;}
                    // A failed delete only shows the server's description; the list stays
                    // unchanged.
                    if(!result.isSuccess()) {
                        Toast.makeText(getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DELETEGET_DATA:
                    if(!dialogMark){dialogMark=true;return;}
                    if(result.isSuccess()){
                        lobj.clear(); lobj.addAll((List<Bag>) result.getData());
                    }
                    else{
                        // Here lobj is cleared in place, so the adapter and refreshTopTitle both
                        // see the same empty list.
                        lobj.clear();
                        Toast.makeText(getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    // Assumes the list has already been loaded once, since itemAdapter is created
                    // only by message 2.
                    itemAdapter.notifyDataSetChanged();
                    refreshTopTitle();
                    break;
                default:break;
            }
        }
    };

    @Override
    public void click(View v){
        // The view's tag is cast to Integer and used as the index of the bag in lobj.
        Bag m = lobj.get((Integer)v.getTag());
        switch (v.getId()){
            case R.id.layout_right:
                // Opens the input screen in edit mode, prefilled with the bag's code, carrier
                // name, goods type and status.
                Intent intent = new Intent(getActivity(), BagsInputActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("g_op", "edit");
                bundle.putString("g_cc", m.getCc()) ;
                bundle.putString("g_coname", m.getTraffic_co_name()) ;
                bundle.putString("g_goodstype", m.getGoods_type()) ;
                bundle.putString("g_ccstatus", m.getCc_status()) ;
                intent.putExtras(bundle);
                startActivityForResult(intent, EDIT_CODE);
                break;
            default:break;
        }
    }

    /**
     * Only ends the refresh animation: the background step sleeps about 100 ms, and onPostExecute
     * runs on the UI thread, where onRefreshComplete must be called.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try{
                Thread.sleep(100);
            }catch(InterruptedException e){ }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            lv_pull2refresh.onRefreshComplete();
        }
    }

}
