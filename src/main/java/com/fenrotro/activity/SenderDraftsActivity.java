/*
 * Lists the current customer's saved sender drafts and lets the user open one in AddOrdersActivity
 * or, in edit mode, tick drafts and delete them. onCreate builds the title bar and the bottom
 * choose/delete bar. onResume reloads drafts from SenderDraftsDao and builds lists, a list of maps
 * parallel to senderDrafts whose "flag" entry ("true" or "false") records the tick. The edit
 * button toggles rightBtnStatus and the adapter's checkboxes, and deleteStatus enables delete only
 * while some flag is "true". The confirm dialog removes flagged rows from the database and from
 * both lists.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.adapter.DraftsAdapter;
import com.fenrotro.db.dao.SenderDraftsDao;
import com.fenrotro.db.entity.SenderDrafts;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SenderDraftsActivity extends BaseActivity implements View.OnClickListener {

	private TextView topTitle;
	private TextView topLeftBtn;
	private TextView topRightBtn;
	
	private ListView draftsList;
	/**
	 * Holds drafts in the same order as lists, so one position indexes both; it starts empty so
	 * that prompt() can run before the first load.
	 */
	private List<SenderDrafts> senderDrafts = new ArrayList<SenderDrafts>();
	private DraftsAdapter draftsAdapter;
	private Button delete_btn, choose;
	private ArrayList<HashMap<String, String>> lists;
	boolean select; // true时点击选择按钮全选 false时取消全选
	private RelativeLayout chooseLayout,prompt; // 底部布局 删除,选择
	private SenderDraftsDao senderDraftsDao = new SenderDraftsDao(this);
	private Display display;
	/**
	 * true is normal mode, where a tap opens the draft; false is edit mode, where a tap toggles
	 * its checkbox.
	 */
	private boolean rightBtnStatus = true; // 右上角按钮的转换
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sender_drafts);
		topTitle = (TextView) findViewById(R.id.topTitle); 
		topTitle.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.sender_draft);
		
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn); // 返回
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(this);

		topRightBtn = (TextView) findViewById(R.id.topRightBtn); // 编辑
		topRightBtn.setText(R.string.edit);
		topRightBtn.setBackgroundResource(R.drawable.top_right_btn_selector);
		topRightBtn.setOnClickListener(this);

		display = this.getWindowManager().getDefaultDisplay(); 
		chooseLayout = (RelativeLayout) findViewById(R.id.chooseLayout); 
		delete_btn = (Button) findViewById(R.id.delete_btn); // 删除选项
		delete_btn.setEnabled(false); // 删除按钮 刚开始不能点
		delete_btn.setTextColor(Color.GRAY); // 修改删除按钮的文字颜色
		delete_btn.setOnClickListener(this);

		choose = (Button) findViewById(R.id.choose); // 未选择

		choose.setOnClickListener(this);
		prompt = (RelativeLayout) findViewById(R.id.prompt); // 暂无信息
		// select starts true, so the first press of choose ticks every row.
		select = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftBtn: // 返回按钮
			finish();
			break;
		case R.id.topRightBtn: // 编辑完成按钮
		
			if (rightBtnStatus) { // 点击时候执行转换
				rightBtnStatus = false;
				topRightBtn.setText(R.string.complete);
				// draftsAdapter is created in onResume, which runs before the user can press this
				// button.
				draftsAdapter.setShow();
				chooseLayout.setVisibility(View.VISIBLE);
			} else {
				rightBtnStatus = true;
				topRightBtn.setText(R.string.edit);
				draftsAdapter.setHide();
				chooseLayout.setVisibility(View.GONE);
				// Leaving edit mode rechecks the empty notice, since deletions shrink
				// senderDrafts.
				prompt();// 判断是否显示暂无信息
			}
			break;
		case R.id.choose: // 底部选择所有按钮
			if (select) {
				select = false;
				// Ticks are stored only in the maps in lists, so every flag is set here and
				// dataChanged then notifies the adapter.
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).put("flag", "true");
				}
				choose.setText(R.string.no_choose);// 全选
			} else {
				select = true;
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).put("flag", "false");
				}
				choose.setText(R.string.choose);
			}
			deleteStatus();// 删除按钮状态
			dataChanged(); // 刷新列表
			break;
		case R.id.delete_btn: // 底部删除按钮
			deleteSenderDrafts();
			break;
		}
	}

	/**
	 * 修改删除按钮的状态
	 */
	public void deleteStatus() {
		// An empty list leaves the button disabled. Otherwise the loop enables it at the first
		// "true" flag and stops, so it ends disabled only when every flag is "false"; with flags
		// false, true, false it is enabled on the second row.
		if (lists.size() <= 0) { // 没有数据 状态
			delete_btn.setEnabled(false);
			delete_btn.setTextColor(Color.GRAY);
		}

		for (int i = 0; i < lists.size(); i++) {
			// 判断有没有选中条目
			if (lists.get(i).get("flag").equals("true")) { // 有被选中条目 状态
				delete_btn.setEnabled(true);
				delete_btn.setTextColor(Color.WHITE);
				break;
			} else { // 没有条目被选中 状态
				delete_btn.setEnabled(false);
				delete_btn.setTextColor(Color.GRAY);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取草稿数据条目
		try {
			// If the lookup throws, senderDrafts keeps its previous contents (empty on the first
			// resume) and the screen is built from those.
			senderDrafts = senderDraftsDao.get(getCustomerInfo().getCustId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断草稿箱里是否有内容
		prompt();
		draftsList = (ListView) findViewById(R.id.draftsList);
		// lists is rebuilt on every resume with each flag set to "false", so ticks do not survive
		// leaving the screen.
		lists = new ArrayList<HashMap<String, String>>();
		// 将数据库查询出来的数据 放到集合里
		for (SenderDrafts senderDrafts1 : senderDrafts) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", senderDrafts1.getId());
			map.put("Name", senderDrafts1.getSenderName());
			map.put("Time", senderDrafts1.getSaveTime());
			map.put("flag", "false"); // 增加标识 控制删除按钮的状态
			lists.add(map);
		}
		// 传入Hashmap集合到适配器 并显示到列表
		draftsAdapter = new DraftsAdapter(SenderDraftsActivity.this, lists, R.layout.sender_drafts_list);
		draftsList.setAdapter(draftsAdapter);
		draftsList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 设置点击事件
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes senderDrafts and lists alike because both were filled
						// in the same order.
						SenderDrafts senderDraft = senderDrafts.get(position); // 通过position得到一个草稿信息
						if (rightBtnStatus) { // 非编辑状态下点击就跳到下单界面,并把寄件人信息传递过去
							Bundle bundle = new Bundle();
							bundle.putSerializable("class", senderDraft);
							Intent intent = new Intent(SenderDraftsActivity.this, AddOrdersActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else { // 不然就在列表上显示对勾
							// The row's ViewHolder comes from the view tag; the checkbox is
							// toggled directly and its new state copied into that row's flag.
							DraftsAdapter.ViewHolder viewHolder = (DraftsAdapter.ViewHolder) view.getTag();
							viewHolder.draftsDelete.toggle(); // 改变CheBox的状态
							if (viewHolder.draftsDelete.isChecked()) {// 如果是被选中状态，则将这个标示cb的值为true
								lists.get(position).put("flag", "true");
							} else {// 否则将适配器中存放该条目的HashMap的cb的值为false
								lists.get(position).put("flag", "false");
							}
							deleteStatus();// 修改删除按钮的状态
						}
					}
				});
	}

	/**
	 * 刷新列表
	 */
	private void dataChanged() {
		draftsAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除草稿箱
	 */
	@SuppressWarnings("deprecation")
	public void deleteSenderDrafts() {
		// 删除确认对话框
		final Dialog savedialog = new Dialog(this, R.style.mask_dialog);
		

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
		// The dialog is 90% of the screen width, so 1080 px gives 972 px; getWidth is the
		// deprecated call the annotation covers.
		savedialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.FILL_PARENT));
		TextView titleTextView = (TextView) layout.findViewById(R.id.dialog_title); // 标题
		TextView newsTextView = (TextView) layout.findViewById(R.id.dialog_news); // 内容
		titleTextView.setText(R.string.tle_tip);
		newsTextView.setText(R.string.tle_del);
		TextView determine = (TextView) layout.findViewById(R.id.determine); // 确定按钮
		determine.setText(R.string.btn_affirm);
		determine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// 遍历集合 查出里面标识为true的条目
					int index = 0;
					// index counts only kept rows, so it always matches the current element's
					// position in the shrinking senderDrafts. With flags true, false, true: the
					// first removes senderDrafts[0] with index 0, the second raises index to 1,
					// and the third removes senderDrafts[1], leaving only the middle draft.
					for (Iterator<HashMap<String, String>> it = lists.iterator(); it.hasNext();) {
						HashMap<String, String> map = it.next();
						if (map.get("flag").equals("true")) {
							// 匹配到数据库表中对应的条目，并对其进行删除
							senderDraftsDao.del((String) map.get("id"));
							// 删除集合中该条目
							it.remove();
							// 保持草稿列表与显示列表的位置一致
							senderDrafts.remove(index);
						} else {
							index++;
						}
					}
					deleteStatus(); // 调用一次修改状态 删除被点击的条目后给底部的删除按钮灰色状态
					draftsAdapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
				// Dismissal is outside the try block, so the dialog closes even if deletion stops
				// partway.
				savedialog.dismiss();
			}
		});

		TextView cancel = (TextView) layout.findViewById(R.id.cancel);
		cancel.setText(R.string.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savedialog.dismiss();
			}
		});
		savedialog.show();
	}

	/**
	 * 判断草稿箱里是否有内容
	 */
	public void prompt() {
		// Only ever shows the notice and hides the edit button; nothing in this method reverses
		// that when drafts exist.
		if (senderDrafts.size() <= 0) {
			prompt.setVisibility(View.VISIBLE);
			topRightBtn.setVisibility(View.GONE); // 隐藏编辑按钮
		}
	}
}
