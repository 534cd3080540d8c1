/*
 * An AlertDialog.Builder that shows a single-choice list, writes the tapped entry into a TextView,
 * and closes. The title is set only when it is not blank.
 */
package com.fenrotro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class RadioDialog extends AlertDialog.Builder {
     private String title;//标题
     private String[] dataSource;//数据源
     private TextView textView;
     public RadioDialog(Context context, String title, String[] dataSource, TextView textView) {
          super(context);
          this.title = title;
          this.dataSource = dataSource;
          this.textView = textView;
     }
@Override
public AlertDialog show() {
    if(null != title){
         if (title.trim().length() > 0) {
              super.setTitle(title);
         }
    }
    
     // Index 0 only marks the first item as checked. textView changes only when an item is tapped.
     super.setSingleChoiceItems(this.dataSource, 0, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
               textView.setText(dataSource[which]);
               dialog.dismiss();
          }
     });

	return super.show();
}
}
