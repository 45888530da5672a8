/*
 * Shows how many invitations were accepted, split into those sent by the logged-in user and those
 * sent by others. RequseData starts InvitationSateAction, and mHandler sorts the returned list
 * into myInviteds and TaInviteds by comparing each record's user_id with the current user's id.
 * Tapping either group opens HasInvitedDetailActivity with that group's list, or shows a toast if
 * the group is empty. The send button opens contact selection and records an analytics event.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.InvitationSateAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.HasInvited;
import com.brivobex.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyInvitationDetailActivity extends BaseActivity {

    private ImageView commontitle_it_im;
    private Button next_ci_btn;
    private TextView commontitle_it_tv;
    private TextView all_tv, my_tv, ta_tv;
    private LinearLayout my_layout;
    private LinearLayout ta_layout;
    private List<HasInvited> hasInviteds;

    /**
     * Filled only by mHandler case 0. Records whose user_id matches the logged-in user go into
     * myInviteds, all others into TaInviteds, so the two sizes add up to the total shown.
     */
    private List<HasInvited> myInviteds = new ArrayList<HasInvited>();
    private List<HasInvited> TaInviteds = new ArrayList<HasInvited>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation_detail);

        init();
        RequseData();
    }

    @Override
    protected void init() {
        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        all_tv = (TextView) findViewById(R.id.all_tv);
        my_tv = (TextView) findViewById(R.id.my_tv);
        ta_tv = (TextView) findViewById(R.id.ta_tv);
        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText(R.string.sucess_list);
        next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        next_ci_btn.setText("发送请柬");
        next_ci_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.turnTo(MyInvitationDetailActivity.this,
                        SelectContectActivity.class);
                //选择联系人
                MobclickAgent.onEvent(MyInvitationDetailActivity.this, "ue17");
            }
        });
        my_layout = (LinearLayout) findViewById(R.id.my_layout);
        my_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lists stay empty until a load succeeds, so a tap before that, or after a
                // failed load, only shows the toast.
                if (myInviteds.size() == 0) {
                    CommonUtils.showShortToast(MyInvitationDetailActivity.this,
                            "还没有邀请成功");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", (Serializable) myInviteds);
                    // The type string tells HasInvitedDetailActivity which group it received: "1"
                    // for the user's own invitations, "2" for those of others.
                    bundle.putString("type", "1");
                    CommonUtils.turnTo(MyInvitationDetailActivity.this,
                            HasInvitedDetailActivity.class, bundle);
                }
            }
        });
        ta_layout = (LinearLayout) findViewById(R.id.ta_layout);
        ta_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TaInviteds.size() == 0) {
                    CommonUtils.showShortToast(MyInvitationDetailActivity.this,
                            "还没有邀请成功");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    bundle.putSerializable("info", (Serializable) TaInviteds);
                    CommonUtils.turnTo(MyInvitationDetailActivity.this,
                            HasInvitedDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void RequseData() {
        startProgressDialog();
        // The result comes back through mHandler, which stops the progress dialog before it looks
        // at msg.what.
        InvitationSateAction isa = new InvitationSateAction(mHandler);
        isa.GetInvistaionState();
    }

    /**
     * Handles messages from InvitationSateAction: 0 carries the list, 1 means there are none, 3 is
     * a failure and 404 is a network error. No default case is needed, because unknown codes just
     * leave the screen as it is.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopProgressDialog();
            switch (msg.what) {
                case 0:
                    hasInviteds = (List<HasInvited>) msg.obj;
                    all_tv.setText(hasInviteds.size() + "人");
                    for (int i = 0; i < hasInviteds.size(); i++) {
                        // Ids are compared as strings. For example, user 42 becomes "42" and
                        // matches a record whose user_id is "42"; a record with a null user_id
                        // goes to the others' list.
                        if (String.valueOf(UserInfo.getInstance().getUserId())
                                .equals(hasInviteds.get(i).getUser_id())) {
                            myInviteds.add(hasInviteds.get(i));
                        } else {
                            TaInviteds.add(hasInviteds.get(i));
                        }
                    }
                    my_tv.setText(myInviteds.size() + "人");
                    ta_tv.setText(TaInviteds.size() + "人");

                    break;

                case 1:
                    // An empty result shows zero for all three counts and leaves both lists empty,
                    // so both rows then answer taps with the toast.
                    all_tv.setText("0人");
                    my_tv.setText("0人");
                    ta_tv.setText("0人");
                    break;
                case 3:
                    CommonUtils.showShortToast(MyInvitationDetailActivity.this, "获取信息失败。");
                    all_tv.setText("0人");
                    my_tv.setText("0人");
                    ta_tv.setText("0人");
                    break;

                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错");
                    break;
            }
        }
    };

}
