/*
 * Shows a non-cancelable dialog with year, month and day wheels and turns the picked date into
 * epoch seconds. The constructor captures today's date and onCreate centres the wheels on it. Each
 * wheel change passes through onChanged, which resizes the day wheel to the chosen month and then
 * refreshes the stored time. Callers read it with getTime, usually from the save listener.
 */
package com.brivobex.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.pelnemex.widget.NumericWheelAdapter;
import com.pelnemex.widget.OnWheelChangedListener;
import com.pelnemex.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDialog extends Dialog implements OnWheelChangedListener
{
	private WheelView year,month,day;
	private RelativeLayout cancleLayout,saveLayout;
	private Context mContext;
	private TimeDialogAdapter yearAdapter,monthAdapter,dayAdapter;
	private boolean yearStatus = true,monthStatus = true,dayStatus = true;
	/**
	 * Selected date in seconds since the epoch; stays 0 until a wheel changes, because onCreate
	 * sets each wheel before adding its listener and never calls updateTime.
	 */
	private long time;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private Calendar mCalendar;
	private int currentYear,currentMonth,currentDay;
	private View.OnClickListener mSaveListener,mCancleListener;
	private TextView dialogTitle;
	public TimeDialog(Context mContext,View.OnClickListener mSaveClick,View.OnClickListener mCancleClick)
	{
		super(mContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);

		mCalendar = Calendar.getInstance();
		currentYear = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1-12 month used by sumDay and the
		// month wheel.
		currentMonth = mCalendar.get(Calendar.MONTH)+1;
		currentDay = mCalendar.get(Calendar.DATE);
		
		this.mContext = mContext;
		this.mSaveListener = mSaveClick;
		this.mCancleListener = mCancleClick;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_time);
		
		dialogTitle = (TextView) findViewById(R.id.comm_time_title);
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);

		cancleLayout = (RelativeLayout) findViewById(R.id.comm_time_cancle);
		saveLayout = (RelativeLayout) findViewById(R.id.comm_time_save);
		
		Log.v("TAG", "year="+currentYear+"month="+currentMonth+"day="+currentDay);

		if (yearStatus)
		{
			// Item i maps to currentYear-50+i, so item 50 is the current year; sumDay and
			// updateTime undo the same offset.
			yearAdapter = new TimeDialogAdapter(mContext,currentYear-50,currentYear+50);
			yearAdapter.setTextType("\u5e74");
			year.setViewAdapter(yearAdapter);
			year.setCurrentItem(50);
			year.addChangingListener(this);
		}
		if (monthStatus)
		{
			monthAdapter = new TimeDialogAdapter(mContext, 1, 12);
			monthAdapter.setTextType("\u6708");
			month.setViewAdapter(monthAdapter);
			month.setCurrentItem(currentMonth-1);
			month.addChangingListener(this);
		}
		// Built after the year and month wheels are set, because sumDay reads both to size the day
		// list.
		if (dayStatus)
		{
			// wheel items are zero-based, sumDay expects the month number
			dayAdapter = new TimeDialogAdapter(mContext, 1, (sumDay(month.getCurrentItem()+1)));
			dayAdapter.setTextType("\u65e5");
			day.setViewAdapter(dayAdapter);
			day.setCurrentItem(currentDay-1);
			day.addChangingListener(this);
		}
		
		saveLayout.setOnClickListener(mSaveListener);
		cancleLayout.setOnClickListener(mCancleListener);
	}
	// number of days in the given month (1-12), February follows the year wheel
	private int sumDay(int month)
	{
		int sum = 28;
		switch (month)
		{
		case 2:
			// A year divisible by 100 but not 400 gets 28 days, while one divisible by 400 gets
			// 29.
			int y = currentYear-50+year.getCurrentItem();
			sum = ((y%4==0 && y%100!=0) || y%400==0) ? 29 : 28;
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			sum = 31;
			break;
		// Covers months 4, 6, 9 and 11, and also any value outside 1-12.
		default:
			sum = 30;
			break;
		}
		return sum;
	}

	private class TimeDialogAdapter extends NumericWheelAdapter
	{
		public TimeDialogAdapter(Context context, int minValue, int maxValue)
		{
			super(context, minValue, maxValue);
		}
		@Override
		protected void configureTextView(TextView view)
		{
			super.configureTextView(view);
			view.setTextSize(16);
			view.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		Log.v("TAG", "newValue="+newValue+"oldValue="+oldValue);
		// A year change can alter February's length and a month change the month length, so the
		// day wheel gets a fresh adapter with the new count. The old index is clamped: item 30
		// (the 31st) moved to a 30-day month becomes item 29 (the 30th).
		if (wheel != day)
		{
			int days = sumDay(month.getCurrentItem()+1);
			int dayItem = Math.min(day.getCurrentItem(), days-1);
			dayAdapter = new TimeDialogAdapter(mContext, 1, days);
			dayAdapter.setTextType("\u65e5");
			day.setViewAdapter(dayAdapter);
			day.setCurrentItem(dayItem);
		}
		updateTime();
	}
	// stores the selected date as seconds since the epoch
	public void updateTime()
	{
		Date mDate = null;
		StringBuffer str = new StringBuffer();
		// Each wheel index is converted back to its real year, month or day value before joining
		// with dashes; parse stops once the yyyy-MM-dd pattern is matched.
		str.append((TimeDialog.this.currentYear-50+year.getCurrentItem())+"-");
		str.append((TimeDialog.this.month.getCurrentItem()+1)+"-");
		str.append((TimeDialog.this.day.getCurrentItem()+1)+"-");
		try
		{
			mDate = sdf.parse(str.toString());
			// Date.getTime is in milliseconds, so dividing by 1000 gives seconds for midnight of
			// that day in the default time zone.
			time = mDate.getTime()/1000; 
		} catch (ParseException e)
		{
			// On failure time keeps its previous value.
			e.printStackTrace();
		}
	}
	public long getTime()
	{
		return time;
	}
}
