/*
 * Lets the user pick a site from a two-level list, province first, then a site in that province.
 * The constructor loads the sites matching k_no from the DAO into mapdata, grouped by province. It
 * fills in starting texts, shows the dialog and wires four text views. A tap on the province or
 * site view opens a list dialog whose items come from mapdata, looked up by the province text on
 * screen. Confirm copies the site text into the caller's TextView.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.db.dao.LocalSitesDao;
import com.fenrotro.db.entity.SiteInfo;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择网点控件
 */
public class LookupSiteDlg {
    TextView dialog_title;
    TextView queding;
    TextView quxiao;
    Dialog dialog;
    private Integer k_no;
    private LocalSitesDao infoDao = null;
    /**
     * Keys are province names, where a null, "null" or empty province is stored as "其它". Values
     * are List<SiteInfo> in DAO order. Both list handlers look lists up by the province view's
     * text, so that text has to match a key exactly.
     */
    private HashMap<String, Object> mapdata = new HashMap<String, Object>();
    /**
     * Holds the map keys in HashMap iteration order. The index passed to the province list's click
     * handler indexes into this array.
     */
    private String[] proarray = null;
    private String r_destname;
    private String strProvince;
    private String strCity;
    private String strCounty;

    static String[] city1 = null;
    static String[] county =null;


    /**
     * Static, so it is shared by every instance. Each constructor resets it to 0, and a province
     * pick sets it to the chosen index.
     */
    public static int province = 0;
    public static int province_id = 0;
    public static int county_id = 0;
    /**
     * 这个是省份的 选择
     */
    private TextView province_spinner;

    /**
     * 这个是城市的 选择
     */
    private TextView city_spinner;

    /**
     * 这个是区域您县镇的选择
     */
    private TextView county_spinner;

    /**
     *
     * @param context 上下文
     * @param k_no 查询网点的条件
     * @param infoDao 网点库
     * @param views 确定后显示所选网点的控件
     * @param display 当前屏幕
     * @param destName 已经选择过的网点，如果有
     */
    public LookupSiteDlg(final Context context, LocalSitesDao infoDao, Integer k_no, final TextView views, Display display,String destName) {
        dialog = new Dialog(context,R.style.mask_dialog);
        this.infoDao=infoDao;
        this.k_no=k_no;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_dest_dialog, null);
        //控制Dialog的尺寸
        dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth()*0.9), LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.toast_dict_sel_site);

        // This has to run before the starting texts are chosen, because both branches below read
        // mapdata.
        InitInfoPros();

        province=0;
        province_spinner = (TextView) layout.findViewById(R.id.province_spinner);
        city_spinner = (TextView) layout.findViewById(R.id.city_spinner);

        queding = (TextView) layout.findViewById(R.id.queding);
        quxiao = (TextView) layout.findViewById(R.id.quxiao);

        context.getResources();
        // A non-blank destName gives its own province. If no site has that name, the province text
        // becomes "" and the site list later opens empty.
        if(!isEmpty(destName))
        {
            String proName=findProBydestname(destName);
            province_spinner.setText(proName);
            city_spinner.setText(destName);
        }else{
            // Otherwise the first key from the HashMap iterator and its first site are used. A key
            // is only ever added together with a site, so get(0) cannot fail here. With no sites,
            // both views keep their layout text.
            if(mapdata.size()>0)
            {
                String proName=mapdata.keySet().iterator().next().toString();
                String cityName=((List<SiteInfo>)mapdata.get(proName)).get(0).getName();
                province_spinner.setText(proName);
                city_spinner.setText(cityName);
            }
        }


        //设置点击确定按钮的点击动作
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the displayed name goes back to the caller, not the SiteInfo.
                r_destname=city_spinner.getText().toString();
                views.setText(r_destname);
                dialog.dismiss();
            }
        });
        //退出操作
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The listeners below are set in this same call on the UI thread, so they are in place
        // before any tap can be handled.
        dialog.show();
        //省份的选择触发
        province_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.toast_dict_sel_pro);
                builder.setItems(proarray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            String proName = proarray[i];
                            // Picking a province resets the site text to that province's first
                            // site, so the two texts stay consistent. Any exception shows the
                            // data_Loss toast and leaves both texts as they were.
                            String name1 = ((List<SiteInfo>)mapdata.get(proName)).get(0).getName();

                            province_spinner.setText(proName);
                            city_spinner.setText(name1);
                            province = i;
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                });
                builder.create().show();

            }
        });

        /**
         * 城市的监听
         */
        city_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.toast_dict_sel_dest);

                // A province text that is not a key, such as "", gives an empty list instead of a
                // null pointer.
                String proName=province_spinner.getText().toString();
                List<SiteInfo> data=(List<SiteInfo>)mapdata.get(proName);
                if(data==null)
                {
                    data=new ArrayList<SiteInfo>();
                }
                String[] citysname=new String[data.size()];
                for(int i=0;i<data.size();i++)
                {
                    citysname[i]=data.get(i).getName();
                }

                builder.setItems(citysname, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            String proName=province_spinner.getText().toString();
                            // The index matches citysname because both come from the same list in
                            // the same order.
                            SiteInfo data=((List<SiteInfo>)mapdata.get(proName)).get(i);
                            r_destname=data.getName();
                            city_spinner.setText(r_destname);
                        } catch (Exception e) {
                            Toast.makeText(context,  R.string.data_Loss, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                });
                builder.create().show();
            }

        });

    }



    /**
     * 按省份分组加载网点
     */
    private void InitInfoPros()
    {
        // With no DAO, mapdata stays empty and proarray stays null.
        if(infoDao==null)
        {
            return;
        }
        mapdata.clear();
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("k_no",k_no);
        List<SiteInfo> data=null;
        try{
            // A DAO failure is logged and treated as an empty result.
            data=this.infoDao.get(params);
        }catch(Exception ex){
            ex.printStackTrace();
            data=new ArrayList<SiteInfo>();
        }
        for(int i=0;i<data.size();i++)
        {
            SiteInfo site=data.get(i);
            String proname=site.getPro();
            // A province of null, "null" or "" is grouped under "其它" in all three cases.
            if(proname==null || "null".equals(proname))
            {
                proname="";
            }
            if("".equals(proname))
            {
                proname = "其它";
            }
            List<SiteInfo> tempdata=null;
            if(mapdata.get(proname) == null)
            {
                tempdata=new ArrayList<SiteInfo>();
                mapdata.put(proname,tempdata);
            }else{
                tempdata=(List<SiteInfo>)mapdata.get(proname);
            }
            tempdata.add(site);
        }
        proarray = new String[mapdata.size()];
        // idx starts at -1, so the pre-increment writes slot 0 first. For example, three keys fill
        // indices 0, 1 and 2.
        Integer idx=-1;
        Iterator<String> keys=mapdata.keySet().iterator();
        while(keys.hasNext())
        {
            String key=keys.next();
            proarray[++idx]=key.toString();
        }

    }
    /**
     * Returns the province of the first site named destname, normalised the same way as in
     * InitInfoPros, or "" if none matches. The search follows HashMap order, so a name found in
     * two provinces resolves to whichever comes first.
     */
    private String findProBydestname(String destname)
    {
        if(this.mapdata.size()==0)
        {
            return "";
        }
        Iterator<Map.Entry<String, Object>> set=this.mapdata.entrySet().iterator();
        while(set.hasNext())
        {
            Map.Entry<String, Object> entry=set.next();
            List<SiteInfo> data=(List<SiteInfo>)entry.getValue();
            for(int i=0;i<data.size();i++)
            {
                if(destname.equals(data.get(i).getName()))
                {
                    String proname=data.get(i).getPro();
                    if(proname==null || "null".equals(proname))
                    {
                        proname="";
                    }
                    if("".equals(proname))
                    {
                        proname = "其它";
                    }
                    return proname;
                }
            }
        }
        return "";
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
    /**
     * 判断是否有为空的值
     */
    protected  boolean isEmpty(String... vals){
        // Returns true as soon as any value is null or blank after trimming. Called with no
        // values, it returns false.
        boolean isEmpty = false;
        for(String val : vals){
            if(val == null || val.trim().length()<1){
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

}
