/*
 * Sends the invitation by SMS to contacts chosen from the phone's address book. RequseData reads
 * every phone row from the contacts provider into sortItems, one SortModel per row. A tap on a row
 * flips that model's state and redraws the list. The send button requires at least one checked
 * model and then passes the whole list to SendInvitationAction, whose JSON reply arrives on the
 * handler.
 */
package com.brivobex.view.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.SendInvitationAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SortModel;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机通讯录选联系人，通过短信发送请柬（wedding/qj_send）
 */
public class SelectContectActivity extends BaseActivity {
	private ListView contect_lv;
	/**
	 * Filled from the phone-number table, so a contact with two numbers gives two entries; the
	 * state flag on each entry holds the selection.
	 */
	private List<SortModel> sortItems = new ArrayList<SortModel>();
	private ContectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contect);
		init();
		// Loads contacts on the main thread right after init, because the list view must exist
		// before the adapter is attached.
		RequseData();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("选择联系人");
		Button send = (Button) findViewById(R.id.next_ci_btn);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OR stops calling getState once one checked entry is found; the result only
				// tells whether any entry is checked.
				boolean checked = false;
				for (SortModel item : sortItems) {
					checked = checked || item.getState();
				}
				if (!checked) {
					CommonUtils.showShortToast(SelectContectActivity.this, "请选择联系人");
					return;
				}
				startProgressDialog();
				// The full list is passed, unchecked entries included, each with its own state
				// flag.
				new SendInvitationAction(handler).SendInvitation(sortItems);
			}
		});
		contect_lv = (ListView) findViewById(R.id.contect_lv);
		contect_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The model is the only holder of checked state, because the row's CheckBox does
				// not take clicks; notifyDataSetChanged then redraws it.
				sortItems.get(position).setState(!sortItems.get(position).getState());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void RequseData() {
		// The null selection returns every phone row, with only the name and number columns,
		// sorted by display name.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// A null cursor leaves the list empty, which leads to the toast below.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SortModel item = new SortModel();
				item.setName(cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				item.setNumber(cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				sortItems.add(item);
			}
			// Closed once all rows have been copied into SortModel objects.
			cursor.close();
		}
		if (sortItems.size() == 0) {
			CommonUtils.showShortToast(this, "通讯录里没有联系人");
		}
		// The adapter is created only after loading, so it reads the finished list.
		adapter = new ContectAdapter();
		contect_lv.setAdapter(adapter);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			// Success needs a parseable reply whose error_code is "1"; unparseable text or any
			// other code shows "发送失败" and keeps the screen open.
			case 0:
				JSONObject jo = Common.StringToJson(msg.obj.toString());
				if (jo != null && "1".equals(jo.optString("error_code"))) {
					CommonUtils.showShortToast(SelectContectActivity.this, "发送成功");
					finish();
				} else {
					CommonUtils.showShortToast(SelectContectActivity.this, "发送失败");
				}
				break;
			default:
				// Every other message code is shown as the text of obj.
				CommonUtils.showShortToast(SelectContectActivity.this, msg.obj.toString());
				break;
			}
		}
	};

	class ContectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sortItems.size();
		}

		@Override
		public Object getItem(int position) {
			return sortItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckBox checkBox;
			if (convertView == null) {
				// Each row is a bare CheckBox, so a recycled convertView is always one created
				// here and the cast below holds.
				checkBox = new CheckBox(SelectContectActivity.this);
				checkBox.setTextColor(getResources().getColor(R.color.standard_text));
				// 由整行的点击来改选中状态
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
			} else {
				checkBox = (CheckBox) convertView;
			}
			checkBox.setText(sortItems.get(position).getName() + "  " + sortItems.get(position).getNumber());
			// Set from the model on every bind, so a recycled row does not keep another contact's
			// check mark.
			checkBox.setChecked(sortItems.get(position).getState());
			return checkBox;
		}
	}
}
