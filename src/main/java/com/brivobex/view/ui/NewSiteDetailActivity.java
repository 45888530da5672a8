/*
 * Shows twelve editable rows, each with a name field, a note field and a drop-down for a companion
 * choice, and keeps the user's entries in three parallel arrays indexed by row. onCreate reads a
 * SiteDetail from the "info" extra and stores one more than the "position" extra, then init wires
 * the back button and the list. Each row's views carry their current position as a tag. RowWatcher
 * and the popup's click handler read that tag to pick the array slot to write, and getView writes
 * the slots back into the views, so entries survive row recycling.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SiteDetail;
import com.brivobex.view.adapter.MyspinnerAdapter;

import java.util.ArrayList;

public class NewSiteDetailActivity extends BaseActivity {
	private SiteDetail sd;
	private ImageView commontitle_it_im;
	private ListView site_list;
	private int position;
	MyspinnerAdapter spinnerAdapter;
	ArrayList<String> list;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	/** What each row holds, by position, so a recycled row view shows its own row. */
	private String[] names = new String[12], notes = new String[12], companions = new String[12];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_site_item);
		Intent intent = getIntent();
		sd = (SiteDetail) intent.getSerializableExtra("info");
		// A missing "position" extra gives 0, so the stored value is then 1.
		position = intent.getIntExtra("position", 0) + 1;
		init();
	}

	@Override
	protected void init() {

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewSiteDetailActivity.this.finish();
			}
		});
		site_list = (ListView) findViewById(R.id.site_list);
		site_list.setAdapter(new siteAdapter());
	}

	@Override
	protected void RequseData() {
	}

	class siteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed at 12, the length of names, notes and companions, so every position indexes
			// inside those arrays.
			return 12;

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = View.inflate(NewSiteDetailActivity.this,
						R.layout.plan_site_detail, null);
				holder = new ViewHolder();
				holder.site_num_tv = (TextView) view
						.findViewById(R.id.site_num_tv);
				holder.site_count = (TextView) view
						.findViewById(R.id.site_count);
				holder.colse_iv = (ImageView) view.findViewById(R.id.colse_iv);
				holder.frind_tv = (TextView) view.findViewById(R.id.frind_tv);
				holder.spinnerid = (LinearLayout) view
						.findViewById(R.id.spinnerid);
				holder.name_hint_et = (EditText) view
						.findViewById(R.id.name_hint_et);
				holder.site_name_ed = (EditText) view
						.findViewById(R.id.site_name_ed);
				// Watchers are attached only when a row view is first inflated. A recycled view
				// keeps them, and they follow the row through the tags set below.
				holder.name_hint_et.addTextChangedListener(new RowWatcher(holder.name_hint_et, notes));
				holder.site_name_ed.addTextChangedListener(new RowWatcher(holder.site_name_ed, names));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Tags must be set before setText. setText fires afterTextChanged, which writes into
			// the slot named by the tag, so a stale tag would copy this row's text into the
			// previous row's slot.
			holder.name_hint_et.setTag(position);
			holder.site_name_ed.setTag(position);
			holder.frind_tv.setTag(position);
			// A slot that was never filled is null, which the EditText shows as empty; the watcher
			// then stores an empty string in that slot.
			holder.name_hint_et.setText(notes[position]);
			holder.site_name_ed.setText(names[position]);
			holder.frind_tv.setText(companions[position]);
			// list and spinnerAdapter are activity fields rebuilt on every bind. showWindow and
			// its item click use whichever was built last, and that always holds the same two
			// choices.
			list = new ArrayList<String>();
			list.add("无同伴");
			list.add("有同伴");
			spinnerAdapter = new MyspinnerAdapter(NewSiteDetailActivity.this,
					list);
			holder.spinnerid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.size() > 0) {

					}
					// Passes this row's own views, so the pick lands in this row's frind_tv and,
					// through its tag, in this row's companions slot.
					showWindow(holder.spinnerid, holder.frind_tv);

				}
			});
			return view;
		}
	}

	// popupwindow的创建
	public void showWindow(View view, TextView txt) {
		// 一个自定义的布局，作为显示的内容
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		ListView listview = (ListView) layout.findViewById(R.id.listView);
		listview.setAdapter(spinnerAdapter);
		popupWindow = new PopupWindow(view);
		// The drop-down is as wide as the row's spinner area it hangs under.
		popupWindow.setWidth(view.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popupWindow外屏幕其它地方消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(view, 0, 0);

		// 设置PopupWindow的View点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long id) {
				txt.setText(list.get(itemPosition));
				// Choice 0 shows as an empty field, so companions stores "" for it and the chosen
				// text for choice 1.
				if (itemPosition == 0) {
					txt.setText("");
				}
				companions[(Integer) txt.getTag()] = txt.getText().toString();
				popupWindow.dismiss();
				// Cleared after dismissing; each tap builds a new popup in showWindow.
				popupWindow = null;

			}
		});
	}

	/** Keeps what is typed in a row's field in texts, at the row's position (the field's tag). */
	class RowWatcher implements TextWatcher {
		private final EditText field;
		private final String[] texts;

		RowWatcher(EditText field, String[] texts) {
			this.field = field;
			this.texts = texts;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The tag is the Integer row position that getView set before any setText call, so
			// this writes to the slot of the row the field shows now.
			texts[(Integer) field.getTag()] = s.toString();
		}
	}

	class ViewHolder {
		TextView site_num_tv;
		TextView site_count;

		TextView frind_tv;

		EditText name_hint_et;
		EditText site_name_ed;
		LinearLayout spinnerid;
		ImageView colse_iv;
	}
}
