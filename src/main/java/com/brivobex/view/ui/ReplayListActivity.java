package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.OpinionAction;
import com.brivobex.base.BaseActivity;

/**
 * Feedback list screen. Its handler ignores every message, so the fetch in init changes nothing on
 * screen.
 */
public class ReplayListActivity extends BaseActivity{
    private ImageView commontitle_it_im;
    private TextView commontitle_it_tv;
    private Button next_ci_btn;
    private OpinionAction opinionAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_list);
        init();
    }

    @Override
    protected void init() {
        opinionAction = new OpinionAction(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
            }
        });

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
        // The list is requested once per creation. RequseData is empty, so nothing is reloaded on
        // resume.
        opinionAction.GetCallBackList();

    }

    @Override
    protected void RequseData() {

    }
}
