/*
 * Adds a guest, typed in by name, to a seating table. onCreate reads the table's loaded detail and
 * table_id from the intent extras, then wires up the back icon and the confirm button. Confirm
 * checks the name, appends a new SiteList to a copy of the table's guest list, serializes the
 * whole list to JSON and sends it, with the table id and note, through PlanSiteAction.AddSeat. An
 * anonymous handler receives the result.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jiachat.brivobex.R;
import com.brivobex.action.PlanSiteAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.ShowSiteDetail;
import com.brivobex.entity.SiteList;
import com.brivobex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能  ：添加座位姓名
 */
public class AddNameActivity extends BaseActivity {

    private ShowSiteDetail showSiteDetail; // 全部婚礼信息
    private String table_id;// 桌位id

    private EditText et_nickname_amn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_name);
        // Both fields stay null when the intent has no extras. A null detail makes confirm show
        // the failure toast without sending anything.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            showSiteDetail = (ShowSiteDetail) b.getSerializable("showSiteDetail");
            table_id = b.getString("table_id");
        }
        ((TextView) findViewById(R.id.commontitle_it_tv)).setText("添加来宾");
        // The back icon closes the screen without sending anything.
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        titleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_nickname_amn = (EditText) findViewById(R.id.et_nickname_amn);
        et_nickname_amn.setHint("输入来宾姓名");
        Button nextStop = (Button) findViewById(R.id.next_ci_btn);
        nextStop.setText("确认");
        nextStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only tests for zero length, so a name made of spaces is
                // accepted.
                if (TextUtils.isEmpty(et_nickname_amn.getText().toString())) {
                    CommonUtils.showShortToast(AddNameActivity.this, "请输入来宾姓名");
                } else {
                    SiteList siteList = new SiteList();
                    // Every guest added here gets friends id "0" along with the typed name.
                    siteList.setFriends_id("0");
                    siteList.setFriends_name(et_nickname_amn.getText().toString());
                    // Without the table's loaded detail nothing is sent.
                    if (showSiteDetail == null) {
                        CommonUtils.showShortToast(AddNameActivity.this, "添加失败");
                        return;
                    }
                    // The new guest is added to a copy of the table's existing list, so the whole
                    // list, old guests included, is sent in one request.
                    List<SiteList> newList = new ArrayList<SiteList>();
                    // A null guest list is treated as empty, so the first guest on a table is sent
                    // as a one-element array.
                    if (showSiteDetail.getList() != null) {
                        newList.addAll(showSiteDetail.getList());
                    }
                    newList.add(siteList);

                    // The true flag makes fastjson produce formatted output.
                    String jsonString = JSON.toJSONString(newList, true);
                    // Code 0 closes the screen and 404 shows a toast. Other codes are ignored. The
                    // table's list is unchanged after a failure, so a further tap sends the guest
                    // once.
                    PlanSiteAction psa = new PlanSiteAction(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0:
                                    finish();
                                    break;
                                case 404:
                                    CommonUtils.showShortToast(AddNameActivity.this, "添加失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // table_id comes from the same extras and is passed on as read, which is null
                    // if the key was missing.
                    psa.AddSeat(table_id, showSiteDetail.getTable_note(), jsonString);
                }
            }
        });
    }

    /**
     * init and RequseData are empty; all setup happens in onCreate.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void RequseData() {

    }
}
