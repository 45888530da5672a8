/*
 * Creates a new memorial day, or edits one passed in the intent extras under "Memorialday", with a
 * name, a content text, a date and a reminder lead time. The date and the reminder are picked in a
 * dialog of wheel views. Every wheel change runs updateDays, which turns the wheel positions into
 * memorialDayTime (seconds since the epoch, as a string), timeAg (the date text) and
 * memorialDayAdvanceTime (milliseconds, as a string). The dialog's save button only copies timeAg
 * into the date row. The title bar button then checks the name, date and content and sends them
 * through MomorialAction: addMomorial when no entry was passed in, updateMemorialDay otherwise.
 * mHandler closes the screen on success.
 */
package com.brivobex.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.MomorialAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.MemorialDay;
import com.brivobex.utils.CommonUtils;
import com.pelnemex.widget.AbstractWheelTextAdapter;
import com.pelnemex.widget.NumericWheelAdapter;
import com.pelnemex.widget.OnWheelChangedListener;
import com.pelnemex.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 添加纪念日
 */
public class AddMemorialDayActivity extends BaseActivity implements View.OnClickListener {

    private TextView timeView;
    private EditText nameView;
    private EditText contentView;

    private Calendar calendar;
    private int mCurDay;
    private int mCurMonth;
    private int mCurYear;
    private String[] dateType;
    /**
     * Reminder labels for the above wheel. updateDays maps index 0, 1 and 2 to a lead time of 0,
     * one day and two days in milliseconds.
     */
    private String[] aboveData = new String[]{"准时提醒", "提前1天", "提前2天"};

    // 选时间
    private Dialog dialog = null;
    private LinearLayout searchTime;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView above;
    private RelativeLayout cancleLayout;
    private RelativeLayout saveLayout;
    private DateNumericAdapter yearAdapter;
    private DateNumericAdapter monthAdapter;
    private DateNumericAdapter dayAdapter;
    /**
     * Date of the memorial day in seconds since the epoch, kept as a decimal string. It is
     * multiplied by 1000 wherever it is formatted or loaded into a Calendar.
     */
    private String memorialDayTime;
    /**
     * Reminder lead time in milliseconds as a string; updateDays sets it to "0", "86400000" or
     * "172800000". It starts at "0", so a new day saved without a reminder choice is sent with no
     * lead time.
     */
    private String memorialDayAdvanceTime = "0";
    private RelativeLayout aboveLayout;
    private AboveDateNumericAdapter aboveAdapter;
    // 以前的时间
    private String timeAg;
    private TextView aboveTimeView;
    private LinearLayout aboveTime;
    private TextView timeDialogView;
    private View dialogView;
    /**
     * The entry being edited, or null when a new day is being created. This null test picks add or
     * update when saving, and it sets the labels in init.
     */
    private MemorialDay.MemorialDayInfo dayInfo;

    /**
     * Codes 0 and 3 are reported as an add succeeding or failing, and 1 and 4 as an update
     * succeeding or failing. Every branch dismisses the progress dialog, only the two success
     * codes close the screen, and any unlisted code is shown as a network error.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "添加成功");
                    finish();
                    break;
                case 3:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "添加失败");
                    break;
                case 1:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "修改成功");
                    finish();
                    break;
                case 4:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "修改失败");
                    break;
                default:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错了");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_memorialday_activity);
        // getExtras() must not return null here, since getSerializable is called on it directly.
        // The entry under "Memorialday" may be absent, which leaves dayInfo null and the screen in
        // create mode.
        dayInfo = (MemorialDay.MemorialDayInfo) getIntent().getExtras().getSerializable("Memorialday");
        init();
    }


    @Override
    protected void init() {
        findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
        TextView title = (TextView) findViewById(R.id.comm_title_title);
        title.setText("设置新的纪念日");
        TextView right = (TextView) findViewById(R.id.comm_title_right);
        right.setText("完成");
        right.setTextColor(Color.parseColor("#f5d63f"));
        right.setOnClickListener(this);
        timeView = (TextView) findViewById(R.id.add_memorialday_time);
        nameView = (EditText) findViewById(R.id.add_memorialday_name);
        contentView = (EditText) findViewById(R.id.add_memorialday_content);
        timeView.setOnClickListener(this);
        // 判断是否有时间 更新UI
        if (dayInfo != null) {
            // timeAg gets the raw seconds string here, so an edited day passes the date check on
            // saving even if the dialog is never opened.
            timeAg = dayInfo.getTime();
            memorialDayTime = dayInfo.getTime();
            memorialDayAdvanceTime = dayInfo.getTitime();
            timeView.setText(new SimpleDateFormat("yyyy年MM月dd日").format(Long.parseLong(dayInfo.getTime()) * 1000));
            timeView.setTextColor(Color.parseColor("#4c4a4b"));
            nameView.setText(dayInfo.getTitle());
            contentView.setText(dayInfo.getContent());

            right.setText("保存");
            title.setText("编辑纪念日");
        }
    }

    @Override
    protected void RequseData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_memorialday_time:
                showDialog();
                break;
            case R.id.comm_title_right:
                // The checks run in the order name, date, content, and the first missing one gets
                // its own toast. The date counts as present once timeAg is non-empty, which init
                // sets when editing and updateDays sets otherwise.
                if (!TextUtils.isEmpty(nameView.getText())) {
                    if (!TextUtils.isEmpty(timeAg)) {
                        if (!TextUtils.isEmpty(contentView.getText())) {
                            // The progress dialog opens before either request is issued, and
                            // mHandler closes it whatever code comes back.
                            startProgressDialog();
                            if (dayInfo == null) {
                                // 运营统计
                                MobclickAgent.onEvent(baseContext, "ue118");
                                new MomorialAction(mHandler).addMomorial(InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                                        UserInfo.getInstance().getUserId() + "", contentView.getText().toString(), nameView.getText().toString(),
                                        memorialDayAdvanceTime, memorialDayTime);
                            } else {
                                // 运营统计
                                MobclickAgent.onEvent(baseContext, "ue120");
                                new MomorialAction(mHandler).updateMemorialDay(dayInfo.getId(), contentView.getText().toString(), nameView.getText().toString(), memorialDayAdvanceTime, memorialDayTime);
                            }
                        } else {
                            CommonUtils.showShortToast(baseContext, "请输入纪念日内容");
                        }
                    } else {
                        CommonUtils.showShortToast(baseContext, "请输入纪念日时间");
                    }
                } else {
                    CommonUtils.showShortToast(baseContext, "请输入纪念日名称");
                }
                break;
            default:
                break;
        }
    }

    /**
     * isTime and isTi record whether the date wheels and the reminder wheel are expanded in the
     * dialog. The row tap handlers flip them, and cancel and save reset both to false.
     */
    private boolean isTime = false;
    private boolean isTi = false;
    private String type = null;
    private Boolean showtime = false;

    /**
     * 弹出选择纪念日时间和提醒方式的对话框
     */
    private void showDialog() {
        // The dialog and its views are built only on the first call and then reused, so calendar
        // is also captured only once. The adapters, listeners and click handlers below are set
        // again each time the dialog opens.
        if (dialog == null) {
            calendar = Calendar.getInstance();
            dialog = new Dialog(baseContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialogView = LayoutInflater.from(baseContext).inflate(R.layout.item_add_memorialday, null);
            searchTime = (LinearLayout) dialogView.findViewById(R.id.item_add_memorialday_searchtime);
            aboveTime = (LinearLayout) dialogView.findViewById(R.id.item_memorialday_above);
            aboveTimeView = (TextView) dialogView.findViewById(R.id.item_memorialday_abovetime_one);
            aboveLayout = (RelativeLayout) dialogView.findViewById(R.id.item_add_memorailday_above);
            timeDialogView = (TextView) dialogView.findViewById(R.id.item_add_memorialday_time);
            year = (WheelView) dialogView.findViewById(R.id.year);
            month = (WheelView) dialogView.findViewById(R.id.month);
            day = (WheelView) dialogView.findViewById(R.id.day);
            above = (WheelView) dialogView.findViewById(R.id.above);
            cancleLayout = (RelativeLayout) dialogView.findViewById(R.id.pop_addtiemcaspule_cancle);
            saveLayout = (RelativeLayout) dialogView.findViewById(R.id.pop_addtiemcaspule_save);
        }
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // 获取年份
        int curYear = calendar.get(Calendar.YEAR);
        mCurYear = calendar.get(Calendar.YEAR);
        mCurMonth = calendar.get(Calendar.MONTH);
        mCurDay = calendar.get(Calendar.DAY_OF_MONTH);

        dateType = baseContext.getResources().getStringArray(R.array.date);

        // The year wheel spans 101 years centred on calendar's year. With a year of Y, index 0 is
        // Y-50 and index 50 is Y, which is the same base that updateDays subtracts from.
        yearAdapter = new DateNumericAdapter(baseContext, curYear - 50, curYear + 50, mCurYear);
        yearAdapter.setTextType(dateType[0]);
        year.setViewAdapter(yearAdapter);

        year.setCurrentItem(mCurYear);
        year.addChangingListener(listener);


        // Month values run from 1 to 12 while Calendar.MONTH runs from 0 to 11, so index 2 shows
        // 3, and updateDays adds 1 to the index.
        monthAdapter = new DateNumericAdapter(baseContext, 1, 12, mCurMonth);
        monthAdapter.setTextType(dateType[1]);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(mCurMonth);
        month.addChangingListener(listener);

        // The day wheel has 31 entries whatever the month, and index i shows day i+1.
        dayAdapter = new DateNumericAdapter(baseContext, 1, 31, mCurDay);
        dayAdapter.setTextType(dateType[2]);
        day.setViewAdapter(dayAdapter);
        day.setCurrentItem(mCurDay);
        day.addChangingListener(listener);

        aboveAdapter = new AboveDateNumericAdapter(baseContext);
        above.setViewAdapter(aboveAdapter);
        above.setCurrentItem(0);
        above.addChangingListener(listener);

        // These positions are set last, so they are the ones that take effect: year index 50 is
        // the current year, and the day index is day-of-month minus 1. They show the stored day
        // and reminder when one exists, and today otherwise.
        Calendar shown = Calendar.getInstance();
        if (!TextUtils.isEmpty(memorialDayTime)) {
            shown.setTimeInMillis(Long.parseLong(memorialDayTime) * 1000);
        }
        // Turns the stored lead time back into a wheel index: "86400000" (one day) is 1,
        // "172800000" (two days) is 2, and anything else, "0" included, is 0.
        above.setCurrentItem("86400000".equals(memorialDayAdvanceTime) ? 1 : "172800000".equals(memorialDayAdvanceTime) ? 2 : 0);
        // For a stored year three below calendar's year, this gives index 47.
        year.setCurrentItem(50 + shown.get(Calendar.YEAR) - curYear);
        month.setCurrentItem(shown.get(Calendar.MONTH));
        day.setCurrentItem(shown.get(Calendar.DAY_OF_MONTH) - 1);

        // Tapping the date row toggles the wheel panel. Closing the panel calls updateDays, so the
        // text and the stored values match the wheels even if no change event fired.
        timeDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTime) {
                    searchTime.setVisibility(View.VISIBLE);
                } else {
                    searchTime.setVisibility(View.GONE);
                    updateDays();
                }
                isTime = isTime ? false : true;
            }
        });
        aboveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTi) {
                    aboveLayout.setVisibility(View.VISIBLE);
                } else {
                    aboveLayout.setVisibility(View.GONE);
                    updateDays();
                }
                isTi = isTi ? false : true;
            }
        });
        // Cancel only hides the dialog and clears the toggle flags. Values that updateDays already
        // wrote while the wheels moved stay in memorialDayTime, timeAg and memorialDayAdvanceTime.
        cancleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isTime = false;
                isTi = false;
            }
        });
        // Save copies the latest date text into the row on the screen and darkens it. While timeAg
        // is still empty, the row keeps its placeholder.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(timeAg)) {
                    timeView.setText(timeAg);
                    timeView.setTextColor(Color.parseColor("#4c4a4b"));
                }
                isTime = false;
                isTi = false;
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(dialogView);
    }

    /**
     * 根据滚轮当前位置更新所选日期和提前提醒时间
     */
    private void updateDays() {
        // Builds a date text from the wheel indices, then parses it back to seconds. With
        // calendar's year Y, year index 52, month index 0 and day index 4 give Y+2年1月5日.
        StringBuilder sb = new StringBuilder();
        sb.append((calendar.get(Calendar.YEAR) - 50 + year.getCurrentItem()) + "年");
        sb.append((month.getCurrentItem() + 1) + "月");
        sb.append((day.getCurrentItem() + 1) + "日");
        try {
            // The pattern's MM and dd also accept the single-digit numbers built above.
            // SimpleDateFormat is lenient by default, so a day past the month's end rolls forward:
            // month index 1 with day index 30 (February 31) parses as an early day of March.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            memorialDayTime = (format.parse(sb.toString()).getTime() / 1000) + "";
            // The text is rebuilt from the parsed time, so after a roll-over the label shows the
            // date actually stored rather than the wheel positions.
            sb.replace(0, sb.length(), new SimpleDateFormat("yyyy年M月d日").format(Long.parseLong(memorialDayTime) * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        timeDialogView.setText(sb.toString());
        timeAg = sb.toString();
        aboveTimeView.setText(aboveData[above.getCurrentItem()]);
        if (above.getCurrentItem() == 0) {
            memorialDayAdvanceTime = "0";
        } else if (above.getCurrentItem() == 1) {
            // One day is 24*60*60*1000 = 86400000 ms and two days are 172800000 ms. Both fit in an
            // int, so this arithmetic does not overflow.
            memorialDayAdvanceTime = (24 * 60 * 60 * 1000) + "";
        } else {
            memorialDayAdvanceTime = (24 * 60 * 60 * 1000 * 2) + "";
        }
    }

    /**
     * Adapter for numeric date wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Current value
        int currentValue;


        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            if (showtime) {
                setTextSize(16);
                setTextType(getTextType());
            } else {
                setTextSize(16);
            }

            setTextColor(Color.parseColor("#cdcdcd"));
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            currentItem = index;
            return super.getItemText(index);
        }
    }

    /**
     * Adapter for the reminder wheel.
     */
    private class AboveDateNumericAdapter extends AbstractWheelTextAdapter {

        protected AboveDateNumericAdapter(Context context) {
            super(context);
            setTextSize(16);
            setTextColor(Color.parseColor("#cdcdcd"));
        }

        @Override
        public int getItemsCount() {
            return aboveData.length;
        }

        @Override
        public CharSequence getItemText(int index) {
            return aboveData[index];
        }
    }

}
