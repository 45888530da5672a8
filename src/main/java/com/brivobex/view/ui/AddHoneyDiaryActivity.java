/*
 * Lets the user post a diary entry with a title and a body. The send button checks that both
 * fields are non-empty, blocks further taps, hands the text to AddHoneyDiaryAction with this
 * screen's handler and shows a progress dialog. The action reports back through the handler, whose
 * result code decides whether the screen closes, warns of failure or reports a network error. The
 * user id is read once in init, while the invitation id is read at the moment of sending.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.AddHoneyDiaryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 发表日记界面
 */
public class AddHoneyDiaryActivity extends BaseActivity implements View.OnClickListener {

    private EditText title, content;
    private Button nextStop;
    private int userId;

    /**
     * Receives the result codes from AddHoneyDiaryAction. Codes 0, 3 and 404 each dismiss the
     * progress dialog and make the send button tappable again, and only 0 clears the fields and
     * closes the screen. Any other code changes nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopProgressDialog();
                    nextStop.setClickable(true);
                    Toast.makeText(AddHoneyDiaryActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    title.setText("");
                    content.setText("");
                    finish();
                    break;
                case 3:
                    stopProgressDialog();
                    nextStop.setClickable(true);
                    Toast.makeText(AddHoneyDiaryActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                case 404:
                    stopProgressDialog();
                    nextStop.setClickable(true);
                    CommonUtils.showShortToast(baseContext, "网络出错");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_honeydiary);
        init();
    }

    @Override
    protected void init() {
        // init runs from onCreate after setContentView, since every findViewById here needs the
        // add_honeydiary layout to be inflated first.
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        this.nextStop = (Button) findViewById(R.id.next_ci_btn);
        this.nextStop.setText("发送  ");
        titleText.setText("发表日记");
        titleImage.setOnClickListener(this);
        this.nextStop.setOnClickListener(this);
        this.title = (EditText) findViewById(R.id.et_title_ah);
        this.content = (EditText) findViewById(R.id.et_content_ah);
        userId = UserInfo.getInstance().getUserId();
    }

    @Override
    protected void RequseData() {
    }

    @Override
    public void onClick(View v) {
        String myTitle, myContent;
        switch (v.getId()) {
            case R.id.commontitle_it_im:
                CommonUtils.hideKb(this);
                finish();
                break;
            case R.id.next_ci_btn:
                // The analytics event is logged before validation, so a tap with an empty field is
                // counted too.
                MobclickAgent.onEvent(baseContext, "ue108");
                myTitle = this.title.getText().toString();
                myContent = this.content.getText().toString();
                // The title is checked before the content, so when both are empty only the title
                // warning appears.
                if (StringUtil.isNotNull(myTitle)) {
                    if (StringUtil.isNotNull(myContent)) {
                        // Blocking further taps here stops a second diary from being posted while
                        // the first is in flight. Cases 0, 3 and 404 of the handler re-enable it.
                        nextStop.setClickable(false);
                        new AddHoneyDiaryAction(handler).senDiary(String.valueOf(userId),
                                InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), myTitle, myContent, String.valueOf(1));
                        // The progress dialog starts after the request is issued, and the handler
                        // is what dismisses it.
                        startProgressDialog();
                    } else {
                        Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
