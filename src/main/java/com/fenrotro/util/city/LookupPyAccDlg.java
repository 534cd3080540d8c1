/*
 * Shows a dialog for picking a contact from a caller-supplied AccAddr list, grouped by each
 * contact's py value. InitDestPros builds mapdata (group to contacts, kept in list order) and
 * proarray (group names in map iteration order) from ldest. The constructor then presets the two
 * fields from destname or from the first group. The first field lists the groups and resets the
 * contact field to that group's first linkman; the contact field lists the linkmen of the
 * displayed group. On confirm the chosen name goes to views, and the matching contact's phone and
 * address go to v_phone and v_addr.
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

import com.fenrotro.bean.AccAddr;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按拼音分组选择联系人的对话框，确定后回填电话和地址
 */
public class LookupPyAccDlg {
    private String strProvince;//当前所选省的名称（固定）
    private String strCity;//当前所选的城市（固定）
    private String r_destname;
    /**
     * Group name to a List of AccAddr, built from ldest by InitDestPros and read by both pickers
     * and findProBydestname.
     */
    private HashMap<String, Object> mapdata = new HashMap<String, Object>();
    private String[] proarray = null;
    private Integer k_no;//当前主客户

    /**
     * Kept after grouping so the confirm handler can search it for phone and address.
     */
    private List<AccAddr> ldest = null;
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
     * ldest is grouped at once and searched again on confirm; k_no is only stored. A non-blank
     * destname preselects that contact.
     */
    public LookupPyAccDlg(final Context context, List<AccAddr> ldest, Integer k_no, final TextView views,
                          Display display, String destname, final TextView v_phone, final TextView v_addr) {
        dialog 	= new Dialog(context, R.style.mask_dialog);
        this.ldest = ldest;
        this.k_no = k_no;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_list_dest_dialog, null);
        dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth()*0.9), LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 0);

        dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.toast_dict_sel_acc);

        // Grouping has to exist before the fields are preset below.
        InitDestPros();
        province = 0;

        province_spinner = (TextView)layout.findViewById(R.id.province_spinner);
        city_spinner     = (TextView)layout.findViewById(R.id.city_spinner);
        queding        	 = (TextView)layout.findViewById(R.id.queding);
        quxiao        	 = (TextView)layout.findViewById(R.id.quxiao);

        context.getResources().getStringArray(R.array.province_item);
        // An unknown preset name stays in the contact field with an empty group, which is never a
        // map key, so opening the contact list then shows the data-loss toast.
        if (!isEmpty(destname)) {
            province_spinner.setText(findProBydestname	(destname));
            city_spinner.setText(destname);
        } else {
            // Without a preset, the first group in HashMap iteration order and its first linkman
            // are shown, not necessarily the first contact of ldest.
            if (mapdata.size()>0) {
                String pro_k = mapdata.keySet().iterator().next().toString();
                String city_k = ((AccAddr)((List)mapdata.get(pro_k)).get(0)).getLinkman();
                province_spinner.setText(pro_k);
                city_spinner.setText(city_k);
            }
        }

        queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 把当前选中的联系人及其电话、地址写回调用方
                r_destname = city_spinner.getText().toString();
                views.setText(r_destname);
                // Searches the whole of ldest rather than the displayed group and stops at the
                // first contact whose linkman equals the name, so with duplicate names the
                // earliest one wins. With no match, the phone and address fields keep their old
                // text.
                for (int i=0;i<LookupPyAccDlg.this.ldest.size();i++) {
                    AccAddr ad = LookupPyAccDlg.this.ldest.get(i);
                    if (ad.getLinkman().equals(r_destname)) {
                        v_phone.setText(ad.getPhone());
                        v_addr.setText(ad.getAddress());
                        break;
                    }
                }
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
                            // Each group list is created holding one contact, so index 0 exists;
                            // any failure shows the data-loss toast and leaves the fields
                            // unchanged.
                            String city_k = ((AccAddr)((List)mapdata.get(pro_k)).get(0)).getLinkman();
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
                // The group comes from the field text, so the list also follows a preset group.
                String pro_k = province_spinner.getText().toString();
                List<AccAddr> vector = (List<AccAddr>) mapdata.get(pro_k);
                if (vector == null) {
                    Toast.makeText(context, R.string.data_Loss, Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] str_data = new String[vector.size()];
                for (int i = 0; i < vector.size(); i++) {
                    str_data[i] = vector.get(i).getLinkman();
                }
                //把str_data中的值列出供选择，选中后放到city_spinner上
                builder.setItems(str_data, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String pro_k = province_spinner.getText().toString();
                            // which indexes the same list order that str_data was built from.
                            AccAddr di  = (AccAddr) ((List)mapdata.get(pro_k)).get(which);
                            r_destname   = di.getLinkman();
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

        for (int i = 0; i < ldest.size();i++) {
            AccAddr di  = ldest.get(i);
            String   pro = di.getPy();
            // A py that is null or the literal "null" becomes empty and then a fixed fallback
            // name. For example, py values "a", null and "" give two groups: "a" and the fallback.
            if (pro==null||"null".equals(pro)) pro="";
            if ("".equals(pro))   pro="\u5176\u5b83";
            // Contacts keep their ldest order within a group, and each new group starts with one
            // contact, so no list is empty.
            if (mapdata.get(pro)==null){
                List<AccAddr> arr = new ArrayList<AccAddr>();
                arr.add(di);
                mapdata.put(pro, arr);
            } else
                ((List<AccAddr>) mapdata.get(pro)).add(di);
        }

        proarray = new String[mapdata.size()];//保存所有分组的名称
        Iterator it = mapdata.keySet().iterator();
        // Pre-increment from -1 fills indexes 0 to size-1, in the same order as the key set.
        Integer i= -1;
        while (it.hasNext())proarray[++i]=it.next().toString();
    }
    /**
     * Finds the first contact, in map iteration order, whose linkman equals destname and returns
     * its py normalized as in InitDestPros, so the result matches a key. It returns empty text
     * when nothing matches.
     */
    private String findProBydestname(String destname){
        if (mapdata.size()==0) { return "";}
        Iterator it = mapdata.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,List<AccAddr>> entry = (Map.Entry) it.next();
            List<AccAddr> list = entry.getValue();
            for (AccAddr al:list){
                if (destname.equals(al.getLinkman())){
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
     * True when any argument is null or only whitespace; false when called with no arguments.
     */
    protected boolean isEmpty(String... ss) {
        for (String str : ss)
            if (str==null||str.trim().length()<1)
                return true;
        return false;
    }
}
