/*
 * Hosts two tabs, an order tab and a "wlcx" tab, in the container R.id.pg, and switches between
 * them by detaching one fragment and attaching the other. onCreate builds the header, wires the
 * tab layouts in initViews, then selects the order tab in setCurrentFragment. A tab click goes
 * through onClick, then setTabSelection, which highlights the tab, then switchFragment, which
 * changes fragments. The helpers add their steps to one pending transaction, mFragmentTransaction,
 * which commitTransactions commits and clears. The static curFragmentTag records which tab is
 * showing.
 */
package com.fenrotro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenrotro.fragment.BaseFragment;
import com.fenrotro.fragment.OrderFragment;
import com.fenrotro.fragment.WlcxFragment;
import com.teldavio.jyhk88.R;

/**
 * The activity itself handles clicks on the two tab layouts; the separate listener field handles
 * the header buttons.
 */
public class OrderListActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "OrderListActivity";

    /**
     * Every transaction helper uses this, so it must be assigned before setCurrentFragment runs.
     */
    private FragmentManager fragmentManager;


    /**
     * 跟题名称控件
     */
    private TextView tv_order, tv_wlcx;
    /**
     * 跟题图片
     */
    private ImageView img_order, img_wlcx;
    /**
     * 跟题布局
     */
    private View layout_order, layout_wlcx;
    /**
     * Null means no transaction is pending; ensureTransaction creates one on demand and
     * commitTransactions resets it to null after committing.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Being static, it is shared by all instances and survives activity recreation within the
     * process, so setCurrentFragment sets it again on each onCreate.
     */
    public static String curFragmentTag;

    private WlcxFragment wlcxFragment;
    public OrderFragment orderFragment;


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clicks on txtdobag are accepted but do nothing.
                case R.id.txtdobag:
                    break;
                case R.id.btn_accout:
                    // The cast throws ClassCastException if the application object is not a
                    // MyApplication.
                    MyApplication myApplication = (MyApplication) getApplication();
                    myApplication.showLeftMenu();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(R.layout.layout_taborder);

        ImageView btnaccount = (ImageView) findViewById(R.id.btn_accout);
        btnaccount.setOnClickListener(listener);

        TextView tltleil = (TextView) findViewById(R.id.topTitle);
        tltleil.setText(R.string.tab_bagsends);

        // initViews must run before setCurrentFragment, because clearSelection and the
        // highlighting there use the views it finds.
        initViews();
        fragmentManager=this.getSupportFragmentManager();
        setCurrentFragment();
    }

    private void initViews() {

        layout_order =findViewById(R.id.layout_order);
        layout_wlcx =findViewById(R.id.layout_wlcx);
        img_order = (ImageView) findViewById(R.id.img_order);
        img_wlcx = (ImageView) findViewById(R.id.img_wlcx);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_wlcx = (TextView) findViewById(R.id.tv_wlcx);

        layout_order.setOnClickListener(this);
        layout_wlcx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_order:

                System.out.println("click good " + getString(R.string.tbs_paystatus));
                setTabSelection(getString(R.string.tbs_paystatus));
                break;
            case R.id.layout_wlcx:

                System.out.println("click good " + getString(R.string.tbs_wlcx));
                setTabSelection(getString(R.string.tbs_wlcx));
                break;
            default:
                break;
        }
    }

    /**
     * 默认选中订单tab页并添加其Fragment。
     */
    private void setCurrentFragment(){
        clearSelection();
        // detachFragment and attachFragment below reuse this transaction, because
        // ensureTransaction only creates one when the field is null.
        mFragmentTransaction=fragmentManager.beginTransaction();
        img_order.setBackgroundResource(R.drawable.hint_viewpage_selected);
        tv_order.setTextColor(Color.parseColor("#fdcd00"));
        Fragment restored = fragmentManager.findFragmentByTag(getString(R.string.tbs_paystatus));
        if (orderFragment == null && restored instanceof OrderFragment) {
            // Fragments restored with the activity are reused: the order tab is shown again and
            // the other tab is detached.
            orderFragment = (OrderFragment) restored;
            detachFragment(fragmentManager.findFragmentByTag(getString(R.string.tbs_wlcx)));
            attachFragment(R.id.pg, orderFragment, getString(R.string.tbs_paystatus));
            this.commitTransactions();
        }
        // This runs only when no fragment was restored. The order fragment is added under the
        // tbs_paystatus tag, so getFragment can find it by that tag later.
        if (orderFragment == null) {
            orderFragment = new OrderFragment();
            mFragmentTransaction.add(R.id.pg, orderFragment, getString(R.string.tbs_paystatus));
            this.commitTransactions();
        }
        // If this is not reset, a static tag left by an earlier instance could make switchFragment
        // skip the order tab.
        curFragmentTag =getString(R.string.tbs_paystatus);
    }

    /**
     * 根据传入的tag参数来设置选中的tab页。
     *
     * @param tag 每个tab页对应的标签。
     */
    public void setTabSelection(String tag) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();

        // 开启一个Fragment事务
        mFragmentTransaction=fragmentManager.beginTransaction();

        Log.e("setTagSele","currentTag"+curFragmentTag+"-----tag----"+tag);
        if (TextUtils.equals(tag,getString(R.string.tbs_paystatus))) {
            // 当点击了订单tab时，改变控件的图片和文字颜色
            img_order.setBackgroundResource(R.drawable.hint_viewpage_selected);
            tv_order.setTextColor(Color.parseColor("#fdcd00"));
            if (orderFragment == null) {
                // 如果orderFragment为空，则创建一个
                orderFragment = new OrderFragment();
            }
        } else if (TextUtils.equals(tag,getString(R.string.tbs_wlcx))) {
            // 当点击了wlcx tab时，改变控件的图片和文字颜色
            img_wlcx.setBackgroundResource(R.drawable.hint_viewpage_selected);
            tv_wlcx.setTextColor(Color.parseColor("#fdcd00"));
            Log.e("OrderListActivity", "contact");
            if (wlcxFragment == null) {
                // 如果wlcxFragment为空，则创建一个
                wlcxFragment = new WlcxFragment();

            }
        }


        // switchFragment gets the fragment through getFragment(tag), which looks it up by tag in
        // the manager or builds a new one.
        switchFragment(tag);
    }

    public void switchFragment(String tag){

        // If the tab is already showing, the method returns before anything is committed, and the
        // transaction begun by setTabSelection stays pending.
        if (TextUtils.equals(tag, curFragmentTag)) {
            Log.e("switchFragment", "curTag == tag");
            return;
        }
        if (curFragmentTag != null) {
            // Example: switching from tbs_paystatus to tbs_wlcx detaches the order fragment, then
            // attaches the wlcx fragment, or adds it if it is new. The tag is updated and one
            // commit covers both steps.
            detachFragment(getFragment(curFragmentTag));
        }
        attachFragment(R.id.pg, getFragment(tag), tag);
        curFragmentTag = tag;
        Log.e(" after switchFrag", "currenttag--->" + curFragmentTag);
        commitTransactions();
    }

    private void detachFragment(Fragment f) {
        // Null fragments and fragments already detached are skipped, so detaching twice adds
        // nothing to the transaction.
        if (f != null && !f.isDetached()) {
            Log.d("detachFragment-->", f.getTag());
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    private FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = fragmentManager.beginTransaction();
            // The fade is set only on transactions created here. Transactions begun by
            // setCurrentFragment or setTabSelection are returned as they are, without it.
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        return mFragmentTransaction;
    }

    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            // A detached fragment is attached again with its existing view state. A fragment never
            // added is added with the tag. A fragment already added and attached is left as it is.
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            }
        }
    }

    private void commitTransactions() {
        // An empty transaction is not committed and the field is not cleared, so later steps go
        // into the same transaction.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    private Fragment getFragment(String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        // Only tags with no fragment in the manager fall back to BaseFragment.newInstance with the
        // application context.
        if (f == null) {

            f = BaseFragment.newInstance(this.getApplicationContext(), tag);
        }
        return f;
    }


    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Puts both tabs back to the unselected drawable and grey text; callers then highlight the
        // chosen tab.
        img_order.setBackgroundResource(R.drawable.hint_viewpage);
        tv_order.setTextColor(Color.parseColor("#666666"));
        img_wlcx.setBackgroundResource(R.drawable.hint_viewpage);
        tv_wlcx.setTextColor(Color.parseColor("#666666"));
    }

}
