/*
 * init creates the OpinionAction handler first, then wires the title bar, and sends the
 * GetCallBackList request last. When the reply has what 0, the handler turns each CallBackBean
 * into one text row. It shows these with the platform's simple_list_item_1 layout. A reply with
 * what 404 shows its message as a toast. RequseData is empty, so the list loads once when the
 * activity is created.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.OpinionAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.CallBackBean;
import com.brivobex.entity.CallBackEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback list screen: each of the user's feedbacks with its content and time.
 */
public class ReplayListActivity extends BaseActivity{
    private ImageView commontitle_it_im;
    private TextView commontitle_it_tv;
    private Button next_ci_btn;
    private OpinionAction opinionAction;
    private ListView replay_list_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_list);
        init();
    }

    @Override
    protected void init() {
        // The handler uses replay_list_lv only when a message arrives, and the request is sent at
        // the end of init, so the field is assigned first.
        opinionAction = new OpinionAction(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 0:
                    List<String> rows = new ArrayList<String>();
                    // Each row is the feedback text, a newline, then feedback_time parsed as a
                    // long and formatted as a full date-time, e.g. content "Slow" gives "Slow"
                    // followed by the date on a second line.
                    for (CallBackBean bean : ((CallBackEntity) msg.obj).getList()) {
                        rows.add(bean.getFeedback_content() + "\n"
                                + DateUtil.getDateTimeyyyyMMddHHmmss(Long.parseLong(bean.getFeedback_time())));
                    }
                    // A new ArrayAdapter is built for every reply, replacing whatever the list
                    // showed before.
                    replay_list_lv.setAdapter(new ArrayAdapter<String>(ReplayListActivity.this,
                            android.R.layout.simple_list_item_1, rows));
                    break;
                case 404:
                    CommonUtils.showShortToast(ReplayListActivity.this, msg.obj.toString());
                    break;
                }
            }
        });
        replay_list_lv = (ListView) findViewById(R.id.replay_list_lv);

        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText("反馈列表");

        next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        next_ci_btn.setVisibility(View.GONE);
        // Sent only after every view is looked up and wired.
        opinionAction.GetCallBackList();

    }

    @Override
    protected void RequseData() {

    }
}
