/*
 * Shows a dialog for picking one destination of the current customer, with destinations grouped by
 * their province text. InitDestPros loads the records once into mapdata (group name to a list of
 * DestInfo) and proarray (group names in the map's iteration order). The constructor then fills
 * the two fields: a given destname with its group from findProBydestname, or else the first group
 * and its first member. Tapping the province field lists proarray and resets the city field;
 * tapping the city field lists the names in the group now shown. Confirming copies the city
 * field's text into the caller's TextView, and cancelling only closes the dialog.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.db.dao.LocalDestsDao;
import com.fenrotro.db.entity.DestInfo;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按省分组选择目的地的对话框
 */
public class LookupDestDlg {
    private String strProvince;//当前所选省的名称（固定）
    private String strCity;//当前所选的城市（固定）
    private String r_destname;

    private LocalDestsDao destDao = null;
    /**
     * Maps a group name to a List of DestInfo. Only InitDestPros writes it; both pickers and
     * findProBydestname read it.
     */
    private HashMap<String, Object> mapdata = new HashMap<String, Object>();
    /**
     * Group names in the key order mapdata had when it was built, so the index `which` from the
     * province picker points into this array.
     */
    private String[] proarray = null;
    private Integer k_no;//当前主客户

    private String strCounty;//当前所选县/区的名称（固定）
    static String city1[];
    static String county[];
    /**
     * Index of the group last chosen in the province picker, reset to 0 by the constructor; being
     * static, it belongs to the class rather than to one dialog.
     */
    public static int   province         = 0;//省、直辖市、自治区
    public static int   province_id      = 0;//省
    public static int   county_id        = 0;//地区

    Dialog  dialog;
    private TextView province_spinner;
    private TextView city_spinner;
    private TextView county_spinner;
    TextView queding;
    TextView quxiao;
    TextView dialog_title;
    /**
     * views receives the chosen name on confirm, display sizes the dialog, and a non-blank
     * destname preselects that destination.
     */
    public LookupDestDlg(final Context context, final LocalDestsDao destDao, Integer k_no, final TextView views,
                         Display display, String destname) {
        dialog 	= new Dialog(context, R.style.mask_dialog);
        this.destDao = destDao;
        this.k_no = k_no;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_dest_dialog, null);
        // Width is 90% of the display width, so a 720 px display gives 648 px; height fills the
        // parent.
        dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth()*0.9), LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 0);

        dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.toast_dict_sel_dest);

        // Must run before the fields are filled below, because both branches read mapdata.
        InitDestPros();
        province = 0;

        province_spinner = (TextView)layout.findViewById(R.id.province_spinner);
        city_spinner     = (TextView)layout.findViewById(R.id.city_spinner);
        county_spinner   = (TextView)layout.findViewById(R.id.county_spinner);
        queding        	 = (TextView)layout.findViewById(R.id.queding);
        quxiao        	 = (TextView)layout.findViewById(R.id.quxiao);

        context.getResources().getStringArray(R.array.province_item);
        // A preset name keeps its text even when no record has it. findProBydestname then yields
        // empty text, which InitDestPros never uses as a key, so opening the city list shows the
        // data-loss toast.
        if (!isEmpty(destname)) {
            province_spinner.setText(findProBydestname	(destname));
            city_spinner.setText(destname);
        } else {
            // With no preset, the group shown is whichever key the HashMap iterator returns first,
            // not necessarily the group of the first record loaded. With no records both fields
            // keep their layout text.
            if (mapdata.size()>0) {
                String pro_k = mapdata.keySet().iterator().next().toString();
                String city_k = ((DestInfo)((List)mapdata.get(pro_k)).get(0)).getName();
                province_spinner.setText(pro_k);
                city_spinner.setText(city_k);
            }
        }

        queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 把当前选中的目的地写回调用方
                r_destname = city_spinner.getText().toString();
                // The field text is returned as it is, so a preset name that matches no record is
                // still written back.
                views.setText(r_destname);
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        province_spinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.toast_dict_sel_pro);
                //把proarray中的值列出供选择，选中后放到province_spinner上
                builder.setItems(proarray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String pro_k  = proarray[which];
                            // Every group list is created holding one record, so index 0 exists,
                            // and choosing a group always replaces the city field with its first
                            // member. Any failure shows the data-loss toast and leaves the fields
                            // unchanged.
                            String city_k = ((DestInfo)((List)mapdata.get(pro_k)).get(0)).getName();
                            province_spinner.setText(pro_k);
                            city_spinner.setText(city_k);
                            province=which;
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.create().show();
            }
        });
        city_spinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.toast_dict_sel_dest);
                // The group is read back from the field's text, so the list follows whatever group
                // is displayed, including a preset one.
                String pro_k = province_spinner.getText().toString();
                List<DestInfo> vector = (List<DestInfo>) mapdata.get(pro_k);
                // Null when the displayed text is not a key, for example the empty text returned
                // for an unknown destname.
                if (vector == null) {
                    Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] str_data = new String[vector.size()];
                for (int i = 0; i < vector.size(); i++) {
                    str_data[i] = vector.get(i).getName();
                }
                //把str_data中的值列出供选择，选中后放到city_spinner上
                builder.setItems(str_data, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String pro_k = province_spinner.getText().toString();
                            // which indexes the same list, in the same order, that str_data was
                            // built from.
                            DestInfo di  = (DestInfo) ((List)mapdata.get(pro_k)).get(which);
                            r_destname   = di.getName();
                            city_spinner.setText(r_destname);
                        } catch (Exception e) {
                            Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }
    /**初始化省*/
    private void InitDestPros(){
        // Without a DAO, mapdata stays empty and proarray stays null.
        if (destDao == null) {
            return ;
        }
        mapdata.clear();
        Map<String,Object> map = new HashMap<String,Object>();
        // Query filter limiting the records to the destinations of customer k_no.
        map.put("k_no", k_no);
        List<DestInfo> ldest = null;
        try {
            ldest = destDao.get(map);//当前客户的目的地表
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < ldest.size();i++) {
            DestInfo di  = ldest.get(i);
            String   pro = di.getPro();
            // Group text that is null or the literal string "null" becomes empty and then a fixed
            // fallback name, so all such records share one group. For example, pros "A", null and
            // "null" give two keys: "A" and the fallback.
            if (pro==null||"null".equals(pro)) pro="";
            if ("".equals(pro))   pro="\u5176\u5b83";
            // Records keep their load order within each group, and each new group's list starts
            // with its first record, so no list is empty.
            if (mapdata.get(pro)==null){
                List<DestInfo> arr = new ArrayList<DestInfo>();
                arr.add(di);
                mapdata.put(pro, arr);
            } else
                ((List<DestInfo>) mapdata.get(pro)).add(di);
        }

        proarray = new String[mapdata.size()];//保存所有的省的名称
        Iterator it = mapdata.keySet().iterator();
        // Starts at -1 because of the pre-increment, so three groups land at indexes 0, 1 and 2.
        Integer i= -1;
        while (it.hasNext())proarray[++i]=it.next().toString();
    }
    /**
     * Returns the group of the first record, in map iteration order, whose name equals destname.
     * The group is normalized as in InitDestPros so that it matches a key, and empty text comes
     * back when nothing matches.
     */
    private String findProBydestname(String destname){
        if (mapdata.size()==0) { return "";}
        Iterator it = mapdata.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,List<DestInfo>> entry = (Map.Entry) it.next();
            List<DestInfo> list = entry.getValue();
            for (DestInfo di:list){
                if (destname.equals(di.getName())){
                    String pro = di.getPro();
                    if (pro==null||"null".equals(pro))
                        pro="";
                    if ("".equals(pro))
                        pro="\u5176\u5b83";
                    return pro;
                }
            }
        }
        return "";
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    /**
     * True as soon as any argument is null or only whitespace, such as "  "; false when called
     * with no arguments.
     */
    protected boolean isEmpty(String... ss) {
        for (String str : ss)
            if (str==null||str.trim().length()<1)
                return true;
        return false;
    }
}
