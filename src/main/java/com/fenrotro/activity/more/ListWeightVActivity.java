/*
 * Computes a value from the length, width and height typed into three fields and shows it on the
 * commit button. A change in any field triggers textWatcher, which recomputes at once and counts
 * empty or unparsable fields as zero. Pressing the button runs calcWeightV, which first requires
 * all three fields to be non-empty. Both paths multiply the three numbers, divide by g_base, round
 * half-up to two decimals and put the result into the weight_v_def text.
 */
package com.fenrotro.activity.more;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.teldavio.jyhk88.R;

import java.math.BigDecimal;

public class ListWeightVActivity extends BaseActivity {

	public static final int GET_DATA = 1;
    public static final int UPDATA_DATA = 2;
    AlertDialog mLoading;
    
	private static MgrUInfoDao mgruinfoDao;
	private ResultDesc result;
	private EditText edtw_l;
	private EditText edtw_w;
	private EditText edtw_h;
	private Button btnCommit;
	/**
	 * Kept as text and parsed by getbase_i on each use. It must be a non-zero integer: a zero
	 * divisor gives Infinity or NaN, and new BigDecimal rejects those with NumberFormatException.
	 */
	private String g_base = "6000";

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.topLeftBtn: {
					// Tells the calling screen that nothing was chosen before closing.
					setResult(RESULT_CANCELED);
					finish();
					break;
				}
				case R.id.btnCommit: {
					calcWeightV();
					break;
				}
				default: {
					break;
				}
			}
		}
	};

	private boolean dialogMark = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_DATA:
				if (dialogMark == false) {
					dialogMark = true;
					break;
				}
				if (result.isSuccess()) {
					Toast.makeText(ListWeightVActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ListWeightVActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};


    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.list_weightv);

        TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        topLeftBtn.setBackgroundResource(R.drawable.nav_back);
        topLeftBtn.setOnClickListener(listener);

        TextView title = (TextView) findViewById(R.id.topTitle);
        title.setText(R.string.more_calcw_v);
        
        btnCommit = (Button) findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(listener);

        edtw_l = (EditText) findViewById(R.id.edtweight_length);
        edtw_w = (EditText) findViewById(R.id.edtweight_width);
        edtw_h = (EditText) findViewById(R.id.edtweight_height);
        
        edtw_l.addTextChangedListener(textWatcher);
        edtw_w.addTextChangedListener(textWatcher);
        edtw_h.addTextChangedListener(textWatcher);
    }

    @Override
    protected void getData() {
        super.getData();  
    }

    @Override
    protected void queryData() {
        super.queryData();   
    }
   
	private Integer getbase_i() {
		return Integer.parseInt(g_base);
	}
    
    /**
     * The empty checks run in order: length, width, height. The first empty field shows its toast
     * and stops the calculation. Non-empty text that cannot be parsed counts as 0, giving 0.0.
     */
    private void calcWeightV() {
    	String weight_l = edtw_l.getText().toString();
    	String weight_w = edtw_w.getText().toString();
    	String weight_h = edtw_h.getText().toString();
    	Double weight_l_d = 0.0;
    	Double weight_w_d = 0.0;
    	Double weight_h_d = 0.0;
    	if("".equals(weight_l)){
			Toast.makeText(ListWeightVActivity.this, R.string.weight_length_input,Toast.LENGTH_SHORT).show();
			return;
		}else {
				weight_l_d = parseDoubleException(weight_l);
		}
    	if("".equals(weight_w)){
    		Toast.makeText(ListWeightVActivity.this, R.string.weight_width_input,Toast.LENGTH_SHORT).show();
			return;
		}else {
			weight_w_d = parseDoubleException(weight_w);
		}
		if("".equals(weight_h)){
			Toast.makeText(ListWeightVActivity.this, R.string.weight_height_input,Toast.LENGTH_SHORT).show();
			return;
		}else {
			weight_h_d = parseDoubleException(weight_h);
		}
		
		// Example: 30 × 20 × 10 = 6000, and 6000 / 6000 gives 1.0. For 25 × 15 × 10 = 3750, 3750 /
		// 6000 = 0.625, which rounds half-up to 0.63.
		Double sum_d = weight_l_d * weight_w_d * weight_h_d;
		//长*宽*高 cm cm cm
		double wvalue = sum_d / getbase_i();
		BigDecimal w_2; 
		w_2 = new BigDecimal(wvalue).setScale(2, BigDecimal.ROUND_HALF_UP);
		wvalue = w_2.doubleValue();
		
		// Every 0.0 in the weight_v_def text is replaced by the value, e.g. 0.63. If the text has
		// no 0.0, the button shows it unchanged.
		String weightstr = getResources().getString(R.string.weight_v_def).replace("0.0", "" + wvalue);
		btnCommit.setText(weightstr);
    }
    
    /**
     * Unlike calcWeightV, blank fields are not rejected. Any empty field counts as 0, so the shown
     * value stays 0.0 until all three hold numbers.
     */
    private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String weight_l = edtw_l.getText().toString();
			String weight_w = edtw_w.getText().toString();
			String weight_h = edtw_h.getText().toString();
			Double sum_d = parseDoubleException(weight_l) * parseDoubleException(weight_w) * parseDoubleException(weight_h);
			double wvalue = sum_d / getbase_i();
			BigDecimal w_2 = new BigDecimal(wvalue).setScale(2, BigDecimal.ROUND_HALF_UP);
			String weightstr = getResources().getString(R.string.weight_v_def).replace("0.0", ""+w_2.doubleValue());
			btnCommit.setText(weightstr);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Returns 0.0 for any parse failure, including empty or null text. It accepts anything
	 * Double.parseDouble accepts, such as 1e3.
	 */
	public Double parseDoubleException(String percent){
		Double res;
		try{
			 res = Double.parseDouble(percent);
		}catch(Exception e){
			res = 0.0;
		}
		return res;
	}
    
}
