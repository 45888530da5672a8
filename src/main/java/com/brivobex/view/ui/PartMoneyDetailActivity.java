/*
 * Shows one gift money entry passed in from the list and lets the user record the returned gift
 * and a note. init fills the read-only fields from the PartM and pre-fills the editable ones. The
 * Save button checks the amount, converts it from yuan to cents and sends it with the note through
 * PartMoneyAction. mHandler then confirms and closes the screen.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.PartMoneyAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.PartMoney.PartM;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class PartMoneyDetailActivity extends BaseActivity {
    private PartM part;
    // 各种信息
    private TextView nameText, moneyText, timeText, benisionText;
    // 回礼金额和用户备注
    private EditText moneyEdit, remarkEdit;
    // 存储回礼的钱和用户备注
    private String backMoney, backRemark;

    /**
     * Any message, whatever its what code, shows the saved toast and closes the screen.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            CommonUtils.showShortToast(baseContext, "保存回礼成功");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partmoneydetail);
        // Hides the soft keyboard only when some view already has focus; getCurrentFocus is
        // checked first because its window token is needed.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            2);
        }
        init();
    }

    @Override
    protected void init() {
        findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
        TextView title = (TextView) findViewById(R.id.comm_title_title);
        TextView right = (TextView) findViewById(R.id.comm_title_right);
        title.setText("份子钱详情");
        right.setText("保存");
        right.setTextColor(Color.parseColor("#f5d63f"));
        right.setOnClickListener(rightClickListener);
        // The starting intent must carry a serialized PartM under "PartM", which PartMoneyActivity
        // puts there on row click.
        part = (PartM) getIntent().getExtras().getSerializable("PartM");
        nameText = (TextView) findViewById(R.id.partmoneydetail_name);
        moneyText = (TextView) findViewById(R.id.partmoneydetail_money);
        timeText = (TextView) findViewById(R.id.partmoneydetail_time);
        benisionText = (TextView) findViewById(R.id.partmoneydetail_benison);
        nameText.setText(part.getFriends_name());
        moneyText.setText("" + Double.parseDouble(part.getPartmoney_money())
                / 100);
        // partmoney_time is in seconds and is multiplied by 1000 because Date takes milliseconds.
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                .format(new Date(Long.parseLong(part.getPartmoney_time()) * 1000)));
        benisionText.setText(part.getBenison());

        moneyEdit = (EditText) findViewById(R.id.partmoney_detail_huili);
        remarkEdit = (EditText) findViewById(R.id.partmoney_detail_beizhu);
        if (!TextUtils.isEmpty(part.getBack_money())) {
            // Pre-filled in yuan with a ￥ prefix, which the save handler removes before parsing.
            moneyEdit.setText("￥" + Double.parseDouble(part.getBack_money())
                    / 100);
        }
        remarkEdit.setText(part.getBack_remark());
    }

    OnClickListener rightClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 获得用户输入的回礼和备注
            backMoney = moneyEdit.getText().toString().trim();
            backRemark = remarkEdit.getText().toString().trim();
            // 对用户输入数据进行过滤判断
            if (StringUtil.isNullOrEmpty(backMoney)) {
                CommonUtils.showShortToast(baseContext, "请输入回礼金额");
                return;
            } else {

                // Allows at most two digits after the first dot: "12.345" gives index 2 and the
                // three-digit tail "345", so it is refused. A dot at index 0 skips this check.
                int index = backMoney.indexOf(".");
                if (index > 0) {
                    String money = backMoney.substring(index + 1,
                            backMoney.length());
                    if (money.length() > 2) {
                        CommonUtils.showShortToast(baseContext, "请保留两位小数");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(backMoney)) {
                    PartMoneyAction action = new PartMoneyAction(mHandler);
                    // Strips ￥, parses the amount and converts yuan to cents with rounding:
                    // "￥12.5" gives 1250, which is sent as the string "1250.0".
                    action.partMoneyBack(
                            part.getPartmoney_id(),
                            (double) Math.round(Double.parseDouble(backMoney.replace("￥", "").trim()) * 100)
                                    + "", backRemark);
                }

            }

        }
    };

    @Override
    protected void RequseData() {

    }
}
