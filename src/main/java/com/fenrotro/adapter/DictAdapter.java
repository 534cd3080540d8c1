/*
 * Backs a list of dictionary entries that mixes ordinary rows with separator rows. An entry whose
 * name is exactly "divide" inflates the divider layout and nothing more. Any other entry inflates
 * the row layout and shows its name and remark, each passed through KDCommon.getStr first.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Dict;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.util.List;

public class DictAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Dict> lobj;
    private int resouce;
    private int resouce_divide;

    public DictAdapter(Context context, List<Dict> lobj, int resouce, int resouce_divide) {
        this.context = context;
        this.lobj = lobj;
        this.resouce = resouce;
        this.resouce_divide = resouce_divide;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.lobj.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lobj.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Dict nextDict;

        if (lobj.size() > (position + 1)) {
            nextDict = ((Dict) lobj.get(position + 1));
        }

        Dict d = (Dict) lobj.get(position);

        // The divider check comes before any field is read, so a separator entry needs only its
        // name set.
        if ("divide".equals(d.getName())) {
            System.out.println("divide_OKOKOKOK");
            // Both layouts are inflated fresh on every call instead of reusing convertView, so a
            // divider view is never handed back for an ordinary row, or the reverse.
            return this.inflater.inflate(this.resouce_divide, null);
        }

        View v = this.inflater.inflate(this.resouce, null);

        String id = d.getId();
        String code = d.getCode();
        String name = d.getName();
        String rem = d.getRem();

        // Each field goes through getStr before it can reach setText, so the TextViews show
        // getStr's result rather than the raw field.
        code = KDCommon.getInstance().getStr(code);
        name = KDCommon.getInstance().getStr(name);
        rem = KDCommon.getInstance().getStr(rem);

        ((TextView) v.findViewById(R.id.tv_name))
                .setText(name);

        ((TextView) v.findViewById(R.id.tv_hint))
                .setText(rem);

        return v;
    }

    /**
     * Link span drawn with fake bold and no underline; stripUnderlines puts it in place of plain
     * URLSpans.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Rebuilds the TextView text as a SpannableString, swapping each URLSpan for an underline-free
     * one over the same range, then sets it back.
     */
    private void stripUnderlines(TextView textView) {
        SpannableString s = new SpannableString(textView.getText());

        URLSpan[] spans = (URLSpan[]) s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
}
