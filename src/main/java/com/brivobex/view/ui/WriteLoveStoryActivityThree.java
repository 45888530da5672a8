/*
 * Third wizard step: collects two free-text entries and saves them as two requests, starting the
 * second from mHandle after the first answers. In add mode, deposit() adds movedboy tagged "3".
 * Case 3 then adds movedgirl tagged "4", or the literal "0"/"空" values after a skip, and case 4
 * opens WriteLoveStoryActivityFour in add mode while this page stays open. In edit mode, the
 * inputs are prefilled from the cached "LoveStory" JSON. An update tagged "3" is followed from
 * case 0 by one tagged "4", and a case 0 whose msg.obj text is anything else shows a success toast
 * and finishes.
 */
package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.brivobex.utils.StringUtil;

/**
 * 类名称：WriteLoveStoryActivityThree.java 描述：我们的爱情故事第三页面
 */
public class WriteLoveStoryActivityThree extends BaseActivity implements
        OnClickListener {

    private EditText et_groom_awth;
    private EditText et_bride_awth;
    private Button next_action;
    /**
     * Filled in deposit() from et_groom_awth and read later by mHandle for the second request, so
     * it must keep its value between the two requests.
     */
    String movedgirl;
    private LoveStory loveStory;
    // 接受类型
    private String type;
    /**
     * Set to true once skip is pressed in add mode and never reset for this instance; case 3 uses
     * it to choose the literal values.
     */
    private boolean status;


    /**
     * Filled in deposit() from et_bride_awth and sent in the first request.
     */
    String movedboy;

    /**
     * Kept after this page starts page Four, so WriteLoveStoryActivityFour can finish this page
     * through it.
     */
    public static WriteLoveStoryActivityThree writeLoveStoryActivityThree;

    @Override
    protected void onDestroy() {
        // Only clears the static when it still points at this instance.
        if (writeLoveStoryActivityThree == this) {
            writeLoveStoryActivityThree = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_writelovestory_three);
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        Button nextStop = (Button) findViewById(R.id.next_ci_btn);
        titleText.setText("我们的爱情故事");
        next_action = (Button) findViewById(R.id.next_action);
        titleImage.setOnClickListener(this);
        nextStop.setOnClickListener(this);
        next_action.setOnClickListener(this);
        et_groom_awth = (EditText) findViewById(R.id.et_groom_awth);
        et_bride_awth = (EditText) findViewById(R.id.et_bride_awth);
        writeLoveStoryActivityThree = this;
        // Only "add" selects add mode; any other value or a missing key means edit mode.
        type = this.getIntent().getExtras().getString("LoveStoryType");
        if ("add".equals(type)) {
            nextStop.setText("跳过 ");
            next_action.setVisibility(View.VISIBLE);
            nextStop.setVisibility(View.VISIBLE);
        } else {
            nextStop.setText("完成");
            next_action.setVisibility(View.GONE);
            nextStop.setVisibility(View.VISIBLE);
            String json = loginSF.getString("LoveStory", null);
            if (json != null) {
                loveStory = JSON.parseObject(json, LoveStory.class);
                // getMoveWom() fills et_groom_awth and getMoveMan() fills et_bride_awth, the same
                // inputs deposit() reads into movedgirl and movedboy.
                if (!StringUtil.isNullOrEmpty(loveStory.getMoveWom())) {
                    et_groom_awth.setText(loveStory.getMoveWom());
                }
                if (!StringUtil.isNullOrEmpty(loveStory.getMoveMan())) {
                    et_bride_awth.setText(loveStory.getMoveMan());
                }
            }
        }
    }

    @Override
    protected void RequseData() {

    }

    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // This local shadows the page's type field; it is the text of msg.obj, not the
                    // add/edit mode.
                    String type = msg.obj.toString();
                    if ("3".equals(type)){
                        // The second update in edit mode: sends movedgirl against getBoyId() with
                        // tag "4".
                        new WriteLoveStoryAction(mHandle).updateLoveStory("" + UserInfo.getInstance().getUserId(),
                                InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                                CommonUtils.getLoveStory().getBoyId(), "default", movedgirl,
                                "default", CommonUtils.getLoveStoryStatus(baseContext), "4");
                    }else {
                        stopProgressDialog();
                        Toast.makeText(baseContext, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    break;
                case 3:
                    // status is already true by the time this runs, because onClick sets it before
                    // returning and the message is handled later on the same thread.
                    if (!status) {
                        new WriteLoveStoryAction(mHandle).addLoveStory("" + UserInfo.getInstance().getUserId(),
                                InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                                "default", movedgirl, "default",
                                CommonUtils.getLoveStoryStatus(baseContext), "4");
                    } else {
                        new WriteLoveStoryAction(mHandle).addLoveStory("" + UserInfo.getInstance().getUserId(),
                                InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                                "0", "空", "空", CommonUtils.getLoveStoryStatus(baseContext), "4");
                    }
                    break;
                case 4:
                    stopProgressDialog();
                    // Unlike page One, this page does not finish here, so returning from page Four
                    // lands back on it until closePageAndShip closes it.
                    Intent nextPage = new Intent(WriteLoveStoryActivityThree.this,
                            WriteLoveStoryActivityFour.class);
                    nextPage.putExtra("LoveStoryType", "add");
                    startActivity(nextPage);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_ci_btn:
                if ("add".equals(type)) {
                    // The skip path in add mode starts the same two-request chain with literal
                    // values, tagged "3" so that case 3 follows.
                    new WriteLoveStoryAction(mHandle).addLoveStory("" + UserInfo.getInstance().getUserId(),
                            InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), "0", "空", "空", CommonUtils.getLoveStoryStatus(baseContext),
                            "3");
                    status = true;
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
     * Both inputs are required, with movedgirl checked first, even though the first request only
     * carries movedboy. movedgirl is kept for the chained request.
     */
    private void deposit() {
        movedgirl = et_groom_awth.getText().toString().trim();
        movedboy = et_bride_awth.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(movedgirl)) {
            Toast.makeText(this, "请填写感动女方的事", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtil.isNullOrEmpty(movedboy)) {
            Toast.makeText(this, "请填写感动男方的事", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if ("add".equals(type)) {
                new WriteLoveStoryAction(mHandle).addLoveStory("" + UserInfo.getInstance().getUserId(),
                        InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                        "default", movedboy, "default", CommonUtils.getLoveStoryStatus(baseContext),
                        "3");
            } else {
                // The first update targets getMoveId(); the chained one in mHandle targets
                // getBoyId().
                new WriteLoveStoryAction(mHandle).updateLoveStory("" + UserInfo.getInstance().getUserId(),
                        InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
                        CommonUtils.getLoveStory().getMoveId(), "default", movedboy,
                        "default", CommonUtils.getLoveStoryStatus(baseContext), "3");

            }
            startProgressDialog();
        }
    }
}
