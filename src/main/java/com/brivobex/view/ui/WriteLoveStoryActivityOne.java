/*
 * First step of the love-story wizard: gathers a start time, place and text. It either adds them
 * as a new entry or, in edit mode, prefills them from the cached "LoveStory" JSON and updates the
 * start entry. The "LoveStoryType" extra picks the mode, the SelectDate popup reports the picked
 * time through getData(), and deposit() checks the inputs and calls WriteLoveStoryAction. mHandle
 * reacts to the result: what 1 starts WriteLoveStoryActivityTwo in add mode and finishes this
 * page, and what 0 shows a success toast and closes.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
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
import com.brivobex.bean.WriteLoveStoryBean;
import com.brivobex.entity.LoveStory;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.StringUtil;
import com.pelnemex.widget.SelectDate;

import java.text.SimpleDateFormat;

/**
 * 名称：我们的爱情故事1 描述：写爱情故事第一步 第一页
 */
public class WriteLoveStoryActivityOne extends BaseActivity implements
        OnClickListener, SelectDate.GetDate {

    private View baseView; // 根视图
    private Button nextBtn; // 下一步
    /**
     * -1 means nothing chosen yet; deposit refuses any value of 0 or below.
     */
    private long time = -1;// 爱情故事开启时间
    private EditText et_address_awo; // 爱情故事开启地址
    private EditText et_content_awo; // 爱情故事开启内容
    private String address;
    // 显示选择的时间
    private TextView time_awo_tv;
    /**
     * Set in init() and cleared in onDestroy(); WriteLoveStoryActivityFour finishes this page
     * through it and skips it when it is null.
     */
    public static WriteLoveStoryActivityOne writeLoveStoryActivityOne;
    private String content;
    /**
     * Rebuilt on each tap of the time label.
     */
    private SelectDate TimeDate; // 选择时间
    // 接受类型
    private String type;
    private LoveStory loveStory;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Does not call setIntent, so getIntent() and type keep the values from the launching intent.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void init() {
        baseView = View.inflate(this, R.layout.activity_writelovestory_one,
                null);
        setContentView(baseView);
        // Read again further down from the same intent; both reads give the same value.
        type = this.getIntent().getExtras().getString("LoveStoryType");
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        Button nextStop = (Button) findViewById(R.id.next_ci_btn);
        titleText.setText("我们的爱情故事");
        titleImage.setOnClickListener(this);
        nextStop.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.next_action);
        nextBtn.setOnClickListener(this);
        time_awo_tv = (TextView) findViewById(R.id.time_awo_tv);
        time_awo_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when some view has focus, because its window token
                // is needed; the popup is then shown at the bottom of the root view.
                if (WriteLoveStoryActivityOne.this.getCurrentFocus() != null) {
                    // 获取当前输入方式
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // 隐藏键盘
                    imm.hideSoftInputFromWindow(WriteLoveStoryActivityOne.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                TimeDate = new SelectDate(WriteLoveStoryActivityOne.this, false,
                        true);
                TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
            }
        });
        et_address_awo = (EditText) findViewById(R.id.et_address_awo);
        et_content_awo = (EditText) findViewById(R.id.et_content_awo);
        UserInfo.getInstance().getUserId();
        // Published before the mode branch so the final page can finish this one.
        writeLoveStoryActivityOne = this;
        // Only "add" selects add mode; any other value or a missing key means edit mode.
        this.type = this.getIntent().getExtras().getString("LoveStoryType");
        if ("add".equals(type)) {
            nextStop.setText("跳过 ");
            nextBtn.setVisibility(View.VISIBLE);
            nextStop.setVisibility(View.VISIBLE);
        } else {
            nextStop.setText("完成");
            nextBtn.setVisibility(View.GONE);
            nextStop.setVisibility(View.VISIBLE);
            String json = loginSF.getString("LoveStory", null);
            if (json != null) {
                loveStory = JSON.parseObject(json, LoveStory.class);
                if (!StringUtil.isNullOrEmpty(loveStory.getStartTime())) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy年MM月dd日");
                    // Stored as-is but shown multiplied by 1000. A stored "0" shows a blank label
                    // and sets time to 0, which deposit rejects. An empty or null string leaves
                    // time at -1.
                    time = Long.parseLong(loveStory.getStartTime());
                    time_awo_tv.setText(loveStory.getStartTime().equals("0") ? ""
                            : sdf.format(Long.parseLong(loveStory
                            .getStartTime()) * 1000));
                }
                if (!StringUtil.isNullOrEmpty(loveStory.getStartAdress())) {
                    et_address_awo.setText(loveStory.getStartAdress());
                }
                if (!StringUtil.isNullOrEmpty(loveStory.getStartContent())) {
                    et_content_awo.setText(loveStory.getStartContent());
                }
            }
        }
    }

    /**
     * Address and content are kept in fields, not locals. A toast names the first missing input
     * and nothing is sent. Only after all checks pass does it send a request and start the
     * progress dialog.
     */
    private void deposit() {
        address = et_address_awo.getText().toString().trim();
        content = et_content_awo.getText().toString().trim();
        if (time <= 0) {
            Toast.makeText(this, "请填写时间", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtil.isNullOrEmpty(address)) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtil.isNullOrEmpty(content)) {
            Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if ("add".equals(type)) {
                // The trailing "1" is the same tag the skip path uses, and mHandle's case 1 is the
                // step that moves on to page Two.
                new WriteLoveStoryAction(mHandle).addLoveStory("" + UserInfo.getInstance().getUserId(),
                        InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                        String.valueOf(time), content, address,
                        CommonUtils.getLoveStoryStatus(baseContext), "1");
            } else {
                // Updates need the start id from CommonUtils.getLoveStory(); the loveStory parsed
                // in init() is only used for prefilling.
                new WriteLoveStoryAction(mHandle).updateLoveStory("" + UserInfo.getInstance().getUserId(),
                        InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                        CommonUtils.getLoveStory().getStartId(),
                        String.valueOf(time), content, address,
                        CommonUtils.getLoveStoryStatus(baseContext), "1");

            }
            startProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_ci_btn:
                if ("add".equals(type)) {
                    // The skip path in add mode sends the literal values "0", "空", "空" instead of
                    // the inputs. In edit mode this button reads "完成" and runs the normal checks.
                    new WriteLoveStoryAction(mHandle).addLoveStory("" + UserInfo.getInstance().getUserId(),
                            InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), "0", "空", "空", CommonUtils.getLoveStoryStatus(baseContext), "1");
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
     * handler跳转
     */
    Handler mHandle = new Handler() {

        // Runs on the UI thread. Any what other than 0 or 1 does nothing, and the progress dialog
        // stays up.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopProgressDialog();
                    Toast.makeText(baseContext, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1:
                    stopProgressDialog();
                    Intent nextPage = new Intent(
                            WriteLoveStoryActivityOne.this,
                            WriteLoveStoryActivityTwo.class);
                    // Page Two always opens in add mode, whatever mode this page was in.
                    nextPage.putExtra("LoveStoryType", "add");
                    startActivity(nextPage);
                    // This page is finished here; onDestroy clears writeLoveStoryActivityOne.
                    finish();
                    break;

                default:
                    break;
            }
        }

    };

    private WriteLoveStoryBean bean;

    @Override
    protected void RequseData() {
    }

    @Override
    protected void onDestroy() {
        // Only clears the static when it still refers to this instance, so an older copy being
        // destroyed cannot null out a newer one.
        if (writeLoveStoryActivityOne == this) {
            writeLoveStoryActivityOne = null;
        }
        super.onDestroy();
    }

    @Override
    public void getData(Long date) {
        // Callback from the SelectDate popup. The raw value becomes the time deposit sends, and
        // DateUtil formats it for the label.
        time = date;
        time_awo_tv.setText(DateUtil.getStringDate(date));
    }
}
