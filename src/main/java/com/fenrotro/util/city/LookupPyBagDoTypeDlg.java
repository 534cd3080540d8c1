/*
 * Shows a dialog for picking one BagDoType from a caller-supplied list, grouped by each item's py
 * value. InitDestPros fills mapdata and proarray from lobj before the constructor presets the two
 * fields, either with objname and its group or with the first group's first name. The first field
 * lists the groups and resets the second field to that group's first name; the second lists the
 * names in the displayed group. Confirming writes the second field's text to views.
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

import com.fenrotro.bean.BagDoType;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LookupPyBagDoTypeDlg {
    private String strProvince;//当前所选省的名称（固定）
    private String strCity;//当前所选的城市（固定）
    private String r_destname;
    /**
     * Group name to a List of BagDoType; InitDestPros fills it, and the pickers and
     * findProBydestname read it.
     */
    private HashMap<String, Object> mapdata = new HashMap<String, Object>();
    /**
     * Group names in the map's key order; the group picker's index `which` points into this array.
     */
    private String[] proarray = null;
    private Integer k_no;//当前主客户

    private List<BagDoType> lobj = null;
    private String strCounty;//当前所选县/区的名称（固定）
    static String city1[];
    static String county[];
    public static int   province         = 0;//当前所选拼音分组的序号
    public static int   province_id      = 0;
    public static int   county_id        = 0;

    Dialog  dialog;
    private TextView province_spinner;
    private TextView city_spinner;
    private TextView county_spinner;
    TextView queding;
    TextView quxiao;
    TextView dialog_title;

    /**
     * lobj is grouped once here, and k_no is only stored. A non-blank objname preselects that
     * item.
     */
    public LookupPyBagDoTypeDlg(final Context context, List<BagDoType> lobj, Integer k_no, final TextView views,
                                Display display, String objname) {
        dialog 	= new Dialog(context, R.style.mask_dialog);
        this.lobj = lobj;
        this.k_no = k_no;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_dest_dialog, null);
        dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth()*0.9), LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 0);

        dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.toast_dict_sel_acc);

        // Must come before the presets below, which read mapdata.
        InitDestPros();
        province = 0;

        province_spinner = (TextView)layout.findViewById(R.id.province_spinner);
        city_spinner     = (TextView)layout.findViewById(R.id.city_spinner);
        queding        	 = (TextView)layout.findViewById(R.id.queding);
        quxiao        	 = (TextView)layout.findViewById(R.id.quxiao);

        context.getResources().getStringArray(R.array.province_item);
        // An objname found in no item still fills the second field, with empty group text, which
        // is not a key.
        if (!isEmpty(objname)) {
            province_spinner.setText(findProBydestname	(objname));
            city_spinner.setText(objname);
        } else {
            // With no preset, the first group of HashMap iteration and its first item's name are
            // shown; with an empty lobj both fields keep their layout text.
            if (mapdata.size()>0) {
                String pro_k = mapdata.keySet().iterator().next().toString();
                String city_k = ((BagDoType)((List)mapdata.get(pro_k)).get(0)).getName();
                province_spinner.setText(pro_k);
                city_spinner.setText(city_k);
            }
        }

        queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 把当前选中的类型写回调用方
                r_destname = city_spinner.getText().toString();
                // The field text is returned as shown, so an unmatched preset name also comes
                // back.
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
                builder.setTitle(R.string.toast_dict_sel_pro_py);
                //把proarray中的值列出供选择，选中后放到province_spinner上
                builder.setItems(proarray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String pro_k  = proarray[which];
                            // Each group list starts with one item, so index 0 exists; a failure
                            // shows the data-loss toast and leaves the fields unchanged.
                            String city_k = ((BagDoType)((List)mapdata.get(pro_k)).get(0)).getName();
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
                builder.setTitle(R.string.toast_dict_sel_acc);
                // The group is read from the field text, so the list follows a preset group too.
                String pro_k = province_spinner.getText().toString();
                List<BagDoType> vector = (List<BagDoType>) mapdata.get(pro_k);
                // Group text that is not a key, such as the empty text for an unknown objname,
                // ends the tap with no list and no message.
                if (vector == null) return;
                String[] str_data = new String[vector.size()];
                for (int i = 0; i < vector.size(); i++) {
                    str_data[i] = vector.get(i).getName();
                }
                //把str_data中的值列出供选择，选中后放到city_spinner上
                builder.setItems(str_data, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String pro_k = province_spinner.getText().toString();
                            // which indexes the same list order that str_data was built from.
                            BagDoType di  = (BagDoType) ((List)mapdata.get(pro_k)).get(which);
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
    /**按拼音分组*/
    private void InitDestPros(){
        mapdata.clear();
        new HashMap<String,Object>();

        for (int i = 0; i < lobj.size();i++) {
            BagDoType di  = lobj.get(i);
            String   pro = di.getPy();
            // A py that is null or the literal "null" becomes empty and then a fixed fallback
            // name, so all items without a group share one key. For example, "b", null and "null"
            // give the keys "b" and the fallback.
            if (pro==null||"null".equals(pro)) pro="";
            if ("".equals(pro))   pro="\u5176\u5b83";
            // Items keep their lobj order within a group, and each list is created with its first
            // item, so none is empty.
            if (mapdata.get(pro)==null){
                List<BagDoType> arr = new ArrayList<BagDoType>();
                arr.add(di);
                mapdata.put(pro, arr);
            } else
                ((List<BagDoType>) mapdata.get(pro)).add(di);
        }

        proarray = new String[mapdata.size()];//保存所有分组的名称
        Iterator it = mapdata.keySet().iterator();
        // Pre-increment from -1 puts the first key at index 0.
        Integer i= -1;
        while (it.hasNext())proarray[++i]=it.next().toString();
    }
    /**
     * Returns the normalized py of the first item, in map iteration order, whose name equals
     * destname, or empty text if there is none.
     */
    private String findProBydestname(String destname){
        if (mapdata.size()==0) { return "";}
        Iterator it = mapdata.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,List<BagDoType>> entry = (Map.Entry) it.next();
            List<BagDoType> list = entry.getValue();
            for (BagDoType al:list){
                if (destname.equals(al.getName())){
                    String pro = al.getPy();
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
     * True when any argument is null or only whitespace; false for no arguments.
     */
    protected boolean isEmpty(String... ss) {
        for (String str : ss)
            if (str==null||str.trim().length()<1)
                return true;
        return false;
    }
}
