/*
 * Renders each freight Bill as a row with the carrier, pieces and weight, the receiver details, a
 * remark, the logo and a fee line tagged with a payment stage. The stage is chosen in order: paid,
 * customer-marked paid awaiting confirmation, unpaid with a nonzero fee, and otherwise packing.
 * Only the unpaid stage shows the right-hand button, and its clicks reach OnItemRightCallback with
 * the row position as the tag. stripUnderlines and URLSpanNoUnderline work together to redraw the
 * link spans in a TextView as bold text with no underline.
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

import com.fenrotro.bean.Bill;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.List;

public class TrackBagsorderAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * 侨运单运费账单列表
	 * */
	private Context context_track;
	private List<Bill> bills;
    private LayoutInflater inflater;
    private int resouce;
    private OnItemRightCallback mCallback;
    
    public TrackBagsorderAdapter(Context context,List<Bill> bills,int resouce,OnItemRightCallback mCallback){
    	this.context_track = context;
    	this.bills = bills;
    	this.resouce = resouce;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.mCallback = mCallback;//自定义监听器
    }
    /**
     * Called for taps on the right-hand button, which is shown only for unpaid rows with a fee;
     * the view's Integer tag gives the position.
     */
    public interface OnItemRightCallback {
        void click(View v);
    }
	@Override
	  public void onClick(View v) {
        mCallback.click(v);
    }
	@Override
	public int getCount() {
		return this.bills.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	  
	@Override
	public View getView(int position, View convertView_, ViewGroup parent) {
		// 将布局转换View对象
		View convertView =convertView_;
		if (convertView == null) {
			convertView = this.inflater.inflate(this.resouce, null);
	 	}
		// 从集合中获取对应索引的Bill对象
		Bill bill = this.bills.get(position);
	 
		bill.getId();
		bill.getK_no();
		bill.getCc();  
		String co_name = bill.getCo_name();
		String piece = bill.getPiece();
		bill.getWeight();
		bill.getFee_freight();
		String rec_at = bill.getRec_at();
		bill.getOrder_type();
		bill.getOpt_at();
		bill.getOpt_content();
		String bill_status = bill.getBill_status();
		String accept_man = bill.getAccept_man();
		String accept_man_phone = bill.getAccept_man_phone();
		String accept_man_address = bill.getAccept_man_address();
		bill.getRem();
		String weight_bill = bill.getWeight_bill();
		String fee_bill = bill.getFee_bill();
		String bill_rem = bill.getBill_rem();
		String b_pay = bill.getB_pay();
		String b_pay_cust = bill.getB_pay_cust();//客户设置已支付
		String bill_sts;//显示当前订单状态
		
		// Example: piece "2" becomes "2件"; a null or empty piece stays empty, so no unit is shown.
		if(piece==null)piece="";
		if(!"".equals(piece))piece+="件";
		// A missing weight or fee defaults to "0" so that parseDouble never gets null or empty
		// text; any other non-numeric text still throws NumberFormatException.
		if(weight_bill==null)weight_bill="";
		if("".equals(weight_bill))weight_bill="0";
		if(fee_bill==null)fee_bill="";
		if("".equals(fee_bill))fee_bill="0";
		
		//重量
		Double dble_wb= Double.parseDouble(weight_bill);
		// A zero or negative weight shows as ?KG; e.g. "1.50" parses to 1.5 and shows 1.5KG.
		weight_bill = "?KG";
		if(dble_wb.floatValue()>0){
			weight_bill=dble_wb+"KG";
		}
		
		//计算费用
		Double dble_fb= Double.parseDouble(fee_bill);
		// A fee of "20" shows 费用:20.0元, while zero or less keeps the question-mark placeholder.
		fee_bill = "费用: ? 元";
		if(dble_fb.floatValue()>0){
			fee_bill="费用:"+dble_fb+"元";
		}
		
		if(b_pay==null)b_pay="0";
		if(b_pay_cust==null)b_pay_cust="0";
		// Example: piece "2件", weight "1.5KG" and no remark give "<rec_at> 2件1.5KG".
		String bill_rem2 = rec_at+" "+piece+weight_bill+(bill_rem==null?"":bill_rem);
		bill_rem = bill_rem2;
		//底部显示项目
		boolean show_right_btn = false;
		// b_pay is checked before b_pay_cust, so a bill that is both paid and customer-marked
		// shows as completed; every later branch overwrites bill_status.
		boolean b_pay1="1".equals(b_pay)?true:false;
		if(b_pay1){
			bill_sts=fee_bill+" 【已完成】";
		}else if("1".equals(b_pay_cust)){
			bill_sts=fee_bill+" 【待付款确认】";
			bill_status = "待付款确认";
		}else if(dble_fb.floatValue()!=0){ //有实际费用的才能支付
			bill_sts=fee_bill+" 【未付款】";
			show_right_btn = true;
		    bill_status = "未付款";
		}else {
			bill_sts=fee_bill+" 【正在打包】";
			bill_status = "已申请";
			
		}
		
		String bill_sts_str = rec_at+" ";
		// bill_status keeps the server value only when b_pay is "1", so this is the only branch
		// that can see "已发件"; a null status there is shown as text.
		if("已发件".equals(bill_status)){
			bill_sts_str="已完成 "+bill_sts_str;
		}else{
			bill_sts_str=bill_status+" "+bill_sts_str;
		}
		
		((TextView)convertView.findViewById(R.id.tv_name)).setText(
					co_name+" "+piece+" "+weight_bill
				);
		((TextView)convertView.findViewById(R.id.tv_bc)).setText(accept_man+" "+accept_man_phone);
		((TextView)convertView.findViewById(R.id.tv_gt)).setText(accept_man_address+"\r\n"+bill_rem);
	 	CircleImageView civ = (CircleImageView)convertView.findViewById(R.id.img_coname);
		String img = bill.getImgname();
		if(img==null)img="";
		img = img.replace(".png", "");
		// No logo fallback is used here: an empty name gives identifier 0, and the reused view
		// keeps its previous image.
		int imgid = context_track.getResources().getIdentifier(img, "drawable", context_track.getPackageName());
		if(imgid>0)
	          civ.setImageResource(imgid);
		((TextView)convertView.findViewById(R.id.tv_status)).setText(bill_sts);
		
		
		TextView tv_right = ((TextView)convertView.findViewById(R.id.tv_right));
		// The listener and tag are set only while the button is visible; INVISIBLE keeps its space
		// so the row layout does not shift, and a hidden button takes no taps.
		if(show_right_btn){
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(this);
			tv_right.setTag(position);
		}else{
			tv_right.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	
	/**--------去掉URL下划线--------*/
	private void stripUnderlines(TextView textView) {
        // Copies the text into a SpannableString and replaces each URLSpan with a
        // URLSpanNoUnderline over the same range, then sets the copy back; text with no links has
        // nothing replaced.
        SpannableString s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    private class URLSpanNoUnderline extends URLSpan {
    	//加粗超文本链接,去掉下划线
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
}
