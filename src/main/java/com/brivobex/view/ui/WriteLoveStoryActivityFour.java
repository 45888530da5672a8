/*
 * Collects a date, a place and a text for the last wizard step. It either adds them as a new entry
 * or, in edit mode, prefills them from the cached "LoveStory" JSON in loginSF and sends an update.
 * init() builds the views and reads the "LoveStoryType" extra to pick the mode. The SelectDate
 * popup reports the picked time through getData(), and deposit() checks all three inputs before
 * calling WriteLoveStoryAction. Results arrive on handler: what 0 ends an edit, and what 5 opens
 * LoveStoryActivity and closes the earlier wizard pages through their static instance fields.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jiachat.brivobex.R;
import com.brivobex.action.WriteLoveStoryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.LoveStory;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.StringUtil;
import com.pelnemex.widget.SelectDate;

import java.text.SimpleDateFormat;

/**
 * 名称：WriteLoveStoryActivityFour
 * 描述：我们的爱情故事4
 */
public class WriteLoveStoryActivityFour extends BaseActivity implements OnClickListener,
        SelectDate.GetDate {

    private View baseView; // 根视图
    private Button next_action; // 提交
    private EditText et_address_awf;//地址
    private EditText et_content_awf;//内容

    private TextView et_time_awf;//时间
    /**
     * A new popup is built on every tap of the time field, so this field only holds the most
     * recent one.
     */
    private SelectDate TimeDate; // 选择时间
    // 接受类型
    private String type;
    /**
     * Set only in edit mode when cached JSON exists; it stays null in add mode.
     */
    private LoveStory loveStory;
    // 获取的时间值
    private long mTime = -1;
    /**
     * Assigned in init() to the current instance; cleared in onDestroy().
     */
    public static WriteLoveStoryActivityFour writeLoveStoryActivityFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only while it still points at this instance, so destroying an older
        // copy cannot wipe a newer page that registered itself in init().
        if (writeLoveStoryActivityFour == this) {
            writeLoveStoryActivityFour = null;
        }
        super.onDestroy();
    }

    @Override
    protected void init() {
        baseView = View.inflate(this,
                R.layout.activity_writelovestory_four, null);
        setContentView(baseView);

        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        et_time_awf = (TextView) findViewById(R.id.et_time_awf);

        next_action = (Button) findViewById(R.id.next_action);
        next_action.setOnClickListener(this);
        next_ci_btn.setText("跳过");
        titleText.setText("我们的爱情故事");
        titleImage.setOnClickListener(this);
        next_ci_btn.setOnClickListener(this);
        et_address_awf = (EditText) findViewById(R.id.et_address_awf);
        et_content_awf = (EditText) findViewById(R.id.et_content_awf);


        // 选择时间
        et_time_awf.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCurrentFocus() is null when no view has focus; hiding the keyboard is then
                // skipped, since there is no window token to pass.
                if (WriteLoveStoryActivityFour.this.getCurrentFocus() != null) {
                    // 获取当前输入方式
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // 隐藏键盘
                    imm.hideSoftInputFromWindow(WriteLoveStoryActivityFour.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                TimeDate = new SelectDate(WriteLoveStoryActivityFour.this,
                        false, true);
                TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
            }
        });
        // Registers this instance in the static field; onDestroy clears it again.
        writeLoveStoryActivityFour = this;
        // Only the exact string "add" selects add mode; any other value, including null when the
        // key is absent, selects edit mode.
        type = this.getIntent().getExtras().getString("LoveStoryType");
        if ("add".equals(type)) {
            next_ci_btn.setText("跳过 ");
            next_action.setVisibility(View.VISIBLE);
            next_ci_btn.setVisibility(View.VISIBLE);

        } else {
            next_ci_btn.setText("完成");
            next_action.setVisibility(View.GONE);
            next_ci_btn.setVisibility(View.VISIBLE);
            // If nothing is cached under "LoveStory", the inputs stay empty and mTime stays -1, so
            // deposit will ask for a time.
            String json = loginSF.getString("LoveStory", null);
            if (json != null) {
                loveStory = JSON.parseObject(json, LoveStory.class);
                if (!StringUtil.isNullOrEmpty(loveStory.getMarryTime())) {
                    // The stored string goes into mTime unchanged, but it is multiplied by 1000
                    // only for display. For example, "1500000000" sets mTime to 1500000000 and is
                    // formatted from 1500000000000 ms. A stored "0" shows blank text and leaves
                    // mTime at 0, which deposit rejects. A non-numeric value makes parseLong
                    // throw.
                    mTime = Long.parseLong(loveStory.getMarryTime());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    et_time_awf.setText(loveStory.getMarryTime().equals("0") ? "" : sdf.format(Long
                            .parseLong(loveStory.getMarryTime()) * 1000));
                }
                if (!StringUtil.isNullOrEmpty(loveStory.getMarryAddress())) {
                    et_address_awf.setText(loveStory.getMarryAddress());
                }
                if (!StringUtil.isNullOrEmpty(loveStory.getMarryContent())) {
                    et_content_awf.setText(loveStory.getMarryContent());
                }

            }
        }
    }

    /**
     * Created while the activity is constructed on the UI thread, so messages are handled there
     * and can touch views and call finish(). Any what value other than 0 or 5 is ignored and
     * leaves the progress dialog showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Edit result: stops the dialog started in deposit, confirms, and closes only
                    // this page.
                    stopProgressDialog();
                    Toast.makeText(baseContext, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 5:
                    // Add result: opens the story page first, then finishes pages One to Three and
                    // this one.
                    Intent intent1 = new Intent(baseContext, LoveStoryActivity.class);
                    startActivity(intent1);
                    stopProgressDialog();
                    closePageAndShip();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_ci_btn:
                // The skip path in add mode adds "0", "空", "空" with the same "5" tag that
                // deposit's add call uses. In edit mode this button reads "完成" and behaves like
                // the submit button.
                if ("add".equals(type)) {
                    new WriteLoveStoryAction(handler).addLoveStory("" + UserInfo.getInstance().getUserId(),
                            InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), "0", "空", "空", CommonUtils.getLoveStoryStatus(baseContext), "5");
                    startProgressDialog();
                } else {
                    deposit();
                }
                break;
            case R.id.commontitle_it_im:
                finish();
                break;
            case R.id.next_action:
                deposit();
                break;
        }
    }

    /**
     * Checks time, then address, then content, and shows a toast for the first one missing without
     * sending anything. Only when all three pass does it send the add or update request and start
     * the progress dialog that handler later stops.
     */
    private void deposit() {
        String address = et_address_awf.getText().toString().trim();
        String content = et_content_awf.getText().toString().trim();
        // Catches both -1 (nothing picked or loaded) and 0 (cached time "0").
        if (mTime <= 0) {
            Toast.makeText(this, "请填写时间", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtil.isNullOrEmpty(address)) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtil.isNullOrEmpty(content)) {
            Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
        } else {
            if ("add".equals(type)) {
                new WriteLoveStoryAction(handler).addLoveStory("" + UserInfo.getInstance().getUserId(),
                        InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                        String.valueOf(mTime), content, address,
                        CommonUtils.getLoveStoryStatus(baseContext), "5");
            } else {
                // An update needs the entry's marry id from CommonUtils.getLoveStory(), not from
                // the loveStory parsed in init().
                new WriteLoveStoryAction(handler).updateLoveStory("" + UserInfo.getInstance().getUserId(),
                        InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                        CommonUtils.getLoveStory().getMarryId(),
                        String.valueOf(mTime), content, address,
                        CommonUtils.getLoveStoryStatus(baseContext), "5");

            }
            startProgressDialog();
        }
    }

    /**
     * Finishes pages One to Three through their static instances, then this page. A page that has
     * not run init() in this process (the wizard was resumed at a later step) is skipped.
     */
    private void closePageAndShip() {
        // Page Three does not finish itself after starting this page, so it is usually closed
        // here. Page One finishes itself on advancing, so its field is normally already null.
        if (WriteLoveStoryActivityOne.writeLoveStoryActivityOne != null) WriteLoveStoryActivityOne.writeLoveStoryActivityOne.finish();
        if (WriteLoveStoryActivityTwo.writeLoveStoryActivityTwo != null) WriteLoveStoryActivityTwo.writeLoveStoryActivityTwo.finish();
        if (WriteLoveStoryActivityThree.writeLoveStoryActivityThree != null) WriteLoveStoryActivityThree.writeLoveStoryActivityThree.finish();
        finish();
    }

    @Override
    protected void RequseData() {

    }

    @Override
    public void getData(Long time) {
        // mTime holds the popup's value as received, and deposit sends that value. The label shows
        // it formatted by DateUtil.
        mTime = time;
        et_time_awf.setText(DateUtil.getStringDate(time));
    }

}
