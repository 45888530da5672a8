/*
 * Lets the user set the wedding status with one of two choices, hiding the title bar's next
 * button. A tap on marital_ok_tv sends state "1" and a tap on marital_no_tv sends state "2"
 * through SetInfoAction, each after showing a progress dialog. InfoHandler closes the dialog in
 * both of its cases. It finishes the screen on what 0 and shows a failure toast on what 404.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.SetInfoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

public class SetMaritalActivity extends BaseActivity{
    private SetInfoAction setInfoAction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_marital);
        init();
    }

    @Override
    protected void init() {
        TextView commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText("设置婚礼状态");

        Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        next_ci_btn.setVisibility(View.GONE);

        ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // InfoHandler is an instance field set during construction, so it is non-null here
        // although it is declared below.
        setInfoAction = new SetInfoAction(InfoHandler);

        TextView marital_ok_tv = (TextView) findViewById(R.id.marital_ok_tv);
        marital_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until InfoHandler receives what 0 or 404, since those are
                // the only branches that stop it.
                startProgressDialog();
                setInfoAction.SetMaritalState("1");
            }
        });

        TextView marital_no_tv = (TextView) findViewById(R.id.marital_no_tv);
        marital_no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgressDialog();
                setInfoAction.SetMaritalState("2");
            }
        });
    }

    /**
     * Other message codes are ignored, and the progress dialog then stays visible.
     */
    Handler InfoHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(SetMaritalActivity.this, "更新性别失败。");
                    break;

                // On success the activity finishes without returning a result to the caller.
                case 0:
                    stopProgressDialog();
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void RequseData() {

    }
}
