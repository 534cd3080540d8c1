/*
 * Binds a date picker to a TextView. The constructor prepares a DatePickerDialog opened on today's
 * date, and choosing a date writes it into the view as yyyy-MM-dd. show and isShowing pass through
 * to the dialog.
 */
package com.fenrotro.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DateAlert extends Activity {
    DatePickerDialog datePickerDialog;
    private TextView tview;
    Calendar calendar = Calendar.getInstance();
    public DateAlert(Context context, TextView tview) {
        this.tview = tview;
        // Field initializers, listener among them, run before this constructor body, so the dialog
        // receives a listener that is not null.
        datePickerDialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int date) {
            // 重新赋值
            StringBuffer t = new StringBuffer().append(year + "-");
            // DatePicker months are zero-based. Month 2, day 5 in year Y becomes "Y-03-05", with a
            // leading zero added for months and days below 10.
            int month_true = month + 1;
            if(month_true < 10){
                t.append("0" + month_true + "-");
            } else {
                t.append(month_true + "-");
            }
            StringBuffer t1 = t.append(date < 10 ? "0" + date : date);
            tview.setText(t1.toString());
        }
    };

    public void show() {
        datePickerDialog.show();

    }
    public boolean isShowing() {
        return datePickerDialog.isShowing();
    }
}
