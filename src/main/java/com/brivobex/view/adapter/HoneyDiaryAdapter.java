/*
 * Lists diary entries from a HoneyDiaryResponse. Each row shows a year, a month/day date, the mood
 * as title and the content, plus a label telling whether the entry's user_id matches the
 * response's uid.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.entity.HoneyDiaryResponse;
import com.brivobex.utils.DateUtil;

public class HoneyDiaryAdapter extends BaseAdapter {
	private HoneyDiaryResponse bean = null;
	private Context context;

	public HoneyDiaryAdapter(HoneyDiaryResponse dataBean, Context ct) {
		bean = dataBean;
		context = ct;
	}

	@Override
	public int getCount() {

		// A null reg list means no rows.
		return bean.reg == null ? 0 : bean.reg.size();
	}

	@Override
	public Object getItem(int position) {

		// Rows read bean.reg by position, so getItem just returns the position and getItemId is
		// always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are looked up once per inflated row and kept in the Holder tag for recycled rows.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.honeydiary_item, parent, false);
			holder.year = (TextView) convertView.findViewById(R.id.tv_year_hi);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date_hi);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_hi);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_hi);
			holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// diary_time must be a numeric string, or Long.valueOf throws. cutTime is asked for parts
		// 0, 1 and 2, and parts 1 and 2 are joined with a slash, so 5 and 12 give "5/12".
		Long time = Long.valueOf(bean.reg.get(position).diary_time);
		String myYear = String.valueOf(DateUtil.cutTime(time, 0));
		String myMonth = String.valueOf(DateUtil.cutTime(time, 1));
		String myDate = String.valueOf(DateUtil.cutTime(time, 2));
		String newDate = myMonth + "/" + myDate;
		holder.year.setText(myYear);
		holder.date.setText(newDate);
		holder.title.setText(bean.reg.get(position).diary_mood);
		holder.content.setText(bean.reg.get(position).diary_content);
		// equals is called on bean.uid, so a null uid throws, while a null entry user_id just
		// yields the "(Ta的)" label.
		if (bean.uid.equals(bean.reg.get(position).user_id)) {
			holder.tv_title_name.setText("(我的)");
		} else {
			holder.tv_title_name.setText("(Ta的)");
		}

		return convertView;
	}

	class Holder {
		TextView year, date, title, content,tv_title_name;
	}
}
