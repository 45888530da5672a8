/*
 * Shows a full-screen popup of wheel pickers for year, month and day, plus hour and minute when
 * showtime is set, and hands the chosen moment to the hosting Activity. The constructors set flags
 * first, then init inflates the layout, builds the numeric adapters and sets the starting
 * positions. A shared change listener reruns updateDays so the day wheel keeps pace with the
 * chosen year and month. On submit, onClick turns the wheel indexes into a date-time string,
 * converts it through DateUtil, checks it against the configured limits and, when accepted, passes
 * it to the Activity through GetDate and dismisses.
 */
package com.pelnemex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jiachat.brivobex.R;
import com.brivobex.base.InvitationInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.LogUtil;

import java.util.Calendar;

public class SelectDate extends PopupWindow implements View.OnClickListener {
    /**
     * Kept as the Activity because onClick casts it to GetDate, so the Activity passed in must
     * implement that interface.
     */
    private Activity mContext;
    private Button btn_submit, btn_cancel;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView minute;
    private View mMenuView;
    Calendar calendar;
    private int mCurYear;
    /**
     * Zero-based, as Calendar.MONTH returns it, so it doubles as the month wheel index.
     */
    private int mCurMonth;
    private int mCurDay;
    private int mCurHours;
    private int mCurMinute;
    private DateNumericAdapter yearAdapter;
    private DateNumericAdapter monthAdapter;
    private DateNumericAdapter dayAdapter;
    private DateNumericAdapter hourAdapter;
    private DateNumericAdapter minuteAdapter;
    private String[] dateType;
    /**
     * Must be set before init runs, since init and every DateNumericAdapter read it to choose
     * visibility and text size.
     */
    private Boolean showtime = false;
    LinearLayout bg;
    /**
     * When true, submit rejects times after now; when false, it rejects times before now.
     */
    private Boolean before = false;

    public SelectDate(Activity context, Boolean showtime, boolean before) {
        super(context);
        // Both flags are assigned before init because init reads them while building the wheels.
        this.showtime = showtime;
        this.before = before;
        init(context);
    }

    private ViewFlipper viewfipper;

    public SelectDate(Activity context) {
        super(context);
        init(context);
    }

    public SelectDate(Activity context,long time) {
        super(context);
        init(context);
        // Assigned after init, which is harmless because only onClick reads taskTime.
        this.taskTime = time;
    }

    public SelectDate(Activity context, Boolean showtime) {
        super(context);
        this.showtime = showtime;
        init(context);
    }

    private String type = null;

    public SelectDate(Activity context, Boolean showtime,
                      String type) {
        super(context);
        this.showtime = showtime;
        this.type = type;
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(final Activity context) {
        this.mContext = context;
        mMenuView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.data_item, null);
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        year = (WheelView) mMenuView.findViewById(R.id.year);
        month = (WheelView) mMenuView.findViewById(R.id.month);
        day = (WheelView) mMenuView.findViewById(R.id.day);
        hour = (WheelView) mMenuView.findViewById(R.id.hour);
        bg = (LinearLayout) mMenuView.findViewById(R.id.bg);
        // Tapping the dimmed background outside the picker closes the popup without a result.
        bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDate.this.dismiss();
            }
        });
        minute = (WheelView) mMenuView.findViewById(R.id.minute);
        if (showtime) {
            hour.setVisibility(View.VISIBLE);
            minute.setVisibility(View.VISIBLE);
        } else {
            hour.setVisibility(View.GONE);
            minute.setVisibility(View.GONE);
        }
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // 设置Calendar 实例
        calendar = Calendar.getInstance();
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day, hour);
            }
        };
        mCurYear = calendar.get(Calendar.YEAR);
        mCurMonth = calendar.get(Calendar.MONTH);
        mCurDay = calendar.get(Calendar.DAY_OF_MONTH);
        mCurHours = calendar.get(Calendar.HOUR);
        mCurMinute = calendar.get(Calendar.MINUTE);
        // Entries 1 to 4 supply the month, day, hour and minute suffixes, so the array needs at
        // least five items.
        dateType = mContext.getResources().getStringArray(R.array.date);

        // The year wheel holds 101 values, from 50 years back to 50 years ahead, so index 50 is
        // the current year.
        yearAdapter = new DateNumericAdapter(context, mCurYear - 50, mCurYear
                + 50, mCurYear);
        yearAdapter.setTextType("年");
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(mCurYear);
        year.addChangingListener(listener);
        monthAdapter = new DateNumericAdapter(context, 1, 12, mCurMonth);
        monthAdapter.setTextType(dateType[1]);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(mCurMonth);
        month.addChangingListener(listener);
        // The day wheel has no adapter yet; updateDays below builds it.
        day.setCurrentItem(mCurDay);
        day.addChangingListener(listener);
        hourAdapter = new DateNumericAdapter(context, 0, 23, mCurHours);
        hourAdapter.setTextType(dateType[3]);
        hour.setViewAdapter(hourAdapter);
        hour.setCurrentItem(mCurHours);
        hour.addChangingListener(listener);
        minuteAdapter = new DateNumericAdapter(context, 0, 59, mCurMinute);
        minuteAdapter.setTextType(dateType[4]);
        minute.setViewAdapter(minuteAdapter);
        minute.setCurrentItem(mCurMinute);
        minute.addChangingListener(listener);
        // Builds the day adapter once so the day wheel has data before the final positions are
        // applied.
        updateDays(year, month, day, hour);
        // Index 50 is the current year; the earlier setCurrentItem(mCurYear) passed a year value,
        // not an index.
        year.setCurrentItem(50);
        month.setCurrentItem(mCurMonth);
        // Day values start at 1, so today's day of month minus one is its index.
        day.setCurrentItem(mCurDay - 1);
        hour.setCurrentItem(mCurHours);
        minute.setCurrentItem(mCurMinute);
        // These last two calls override the positions set just above, so the picker opens at
        // 10:00.
        hour.setCurrentItem(10);
        minute.setCurrentItem(0);
        // 设置弹出窗体的View
        viewfipper.addView(mMenuView);
        // With only one child view the flipper has nothing to switch to, so flipping changes
        // nothing visible.
        viewfipper.setFlipInterval(6000000);
        setContentView(viewfipper);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb9000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 实例化一个ColorDrawable颜色为半透明
        setOutsideTouchable(true);
        // 刷新状态
        this.update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // 启动动画
        viewfipper.startFlipping();
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void updateDays(WheelView year, WheelView month, WheelView day,
                            WheelView hour) {
        // Works on a fresh Calendar so the shared calendar field, which onClick uses for the base
        // year, stays unchanged.
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first so a day such as the 31st cannot roll the date into the next month
        // when the month is changed below.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // the year wheel starts 50 years before the current year
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 50
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        // For example, February of a leap year gives 29 and April gives 30.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayAdapter = new DateNumericAdapter(mContext, 1, maxDays,
                calendar.get(Calendar.DAY_OF_MONTH));
        dayAdapter.setTextType(dateType[2]);
        day.setViewAdapter(dayAdapter);

        // Clamps the selection when the new month is shorter: the 31st, at index 30, becomes index
        // 29 when maxDays is 30.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Non-null only when built with the time constructor; it turns on the check against the
     * invitation's begin time.
     */
    private Long taskTime = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                StringBuilder sb = new StringBuilder();
                if (showtime) {
                    // The year is rebuilt the same way the wheel was laid out, base year minus 50
                    // plus the index; month and day add one to turn indexes into values.
                    sb.append(calendar.get(Calendar.YEAR) - 50
                            + year.getCurrentItem() + "-");
                    sb.append((month.getCurrentItem() + 1) + "-");
                    sb.append((day.getCurrentItem() + 1));
                    // Hour and minute are written without zero padding, so a minute at index 5
                    // gives ":5:00".
                    sb.append(" " + hour.getCurrentItem() + ":");
                    sb.append(minute.getCurrentItem() + ":");
                    // Without showtime the time part is fixed at midnight.
                    sb.append("00");
                } else {
                    sb.append(calendar.get(Calendar.YEAR) - 50
                            + year.getCurrentItem() + "-");
                    sb.append((month.getCurrentItem() + 1) + "-");
                    sb.append((day.getCurrentItem() + 1));
                    sb.append(" 00:");
                    sb.append("00:");
                    sb.append("00");
                }
                // The parsed begin time of the current invitation is compared with the picked
                // moment; a later pick shows a toast and leaves the popup open.
                if (taskTime != null && Long.parseLong(InvitationInfo.getInstance().getCurrentInvitation().getWd_begintime()) < DateUtil.getMillisecondsFromString(sb.toString())){
                    CommonUtils.showShortToast(mContext, "请选取婚礼以前的时间");
                }else {
                    // When a type was given, the past and future checks are skipped and the value
                    // goes straight to the Activity.
                    if (!TextUtils.isEmpty(type)) {
                        ((GetDate) mContext).getData(DateUtil.getMillisecondsFromString(sb.toString()));
                        SelectDate.this.dismiss();
                        // This break leaves the switch, so the checks below are not reached.
                        break;
                    }
                    if (before) {
                        // The current time is divided by 1000, so it is in seconds on this side of
                        // the comparison.
                        if (DateUtil.getMillisecondsFromString(sb.toString()) > System
                                .currentTimeMillis() / 1000) {
                            CommonUtils.showShortToast(mContext, "请选择今日以前的时间");
                            // Rejected picks only show a toast; the popup stays open for another
                            // try.
                            break;
                        }
                    } else if (DateUtil.getMillisecondsFromString(sb.toString()) < System
                            .currentTimeMillis() / 1000) {
                        CommonUtils.showShortToast(mContext, "请选择今日以后的时间");
                        break;
                    }
                    LogUtil.log("select_time", sb.toString());
                    LogUtil.log("time_long", (DateUtil
                            .getMillisecondsFromString(sb.toString()) + ""));
                    ((GetDate) mContext).getData(DateUtil
                            .getMillisecondsFromString(sb.toString()));
                    SelectDate.this.dismiss();
                }

                break;
            case R.id.cancel:
                SelectDate.this.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Receives the converted time of an accepted pick; the hosting Activity must implement it.
     */
    public interface GetDate {
        void getData(Long data);
    }

    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Current value
        int currentValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
            // The passed value is stored here only; the base adapter receives just the range.
            this.currentValue = current;
            if (showtime) {
                // Smaller text is used when five wheels share the row than when only three are
                // shown.
                setTextSize(20);
                setTextType(getTextType());
            } else {
                setTextSize(24);
            }
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Records the index most recently asked for, which is the last item the wheel drew.
            this.currentItem = index;
            return super.getItemText(index);
        }
    }
}
