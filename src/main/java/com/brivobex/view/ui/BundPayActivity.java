/*
 * Collects a withdrawal account, typed twice, and a real name, and saves them through loginEditor.
 * It then opens WithDrawCashActivity with the extras it was started with. Account equality is
 * checked when focus leaves the second field and again on confirm. showNotifyDialog starts a
 * WishListAction request whose result returns through handler. Code 1 shows a success spinner for
 * three seconds and then opens AddWishListActivity with refreshPage "yes"; codes 4 and 404 show
 * failure toasts.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

public class BundPayActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_account1_ab;
    private EditText et_account2_ab;
    private EditText et_truename_ab;
    private Button btn_sure_ab;
    private String drawMoney;
    private int userId;
    private String wishId;
    private String price;
    private ProgressDialog pd;

    /**
     * Each listed code closes the request progress dialog first. Case 1 then replaces it with the
     * pd spinner.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    stopProgressDialog();
                    showProgress();
                    // The 3000 ms delay keeps the success message on screen before pd is dismissed
                    // and the next screen opens.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pd.dismiss();
                            Intent intent = new Intent(BundPayActivity.this, AddWishListActivity.class);
                            intent.putExtra("refreshPage", "yes");
                            startActivity(intent);
                        }
                    }, 3000);
                    break;
                case 4:
                    stopProgressDialog();
                    showToast();
                    break;
                case 404:
                    stopProgressDialog();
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
        init();

    }


    @Override
    protected void init() {
        // The layout is set inside init rather than onCreate, so init must run before any view
        // lookup.
        setContentView(R.layout.activity_bundpay);
        TextView titileText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView backimg = (ImageView) findViewById(R.id.commontitle_it_im);
        Button next = (Button) findViewById(R.id.next_ci_btn);
        next.setVisibility(View.GONE);
        titileText.setText("绑定提现帐号");
        backimg.setOnClickListener(this);
        getIntent();
        // userId comes from the UserInfo singleton and is sent with the achieve request in
        // showNotifyDialog.
        userId = UserInfo.getInstance().getUserId();
        et_account1_ab = (EditText) findViewById(R.id.et_account1_ab);
        et_account2_ab = (EditText) findViewById(R.id.et_account2_ab);
        et_truename_ab = (EditText) findViewById(R.id.et_truename_ab);
        btn_sure_ab = (Button) findViewById(R.id.btn_sure_ab);
        btn_sure_ab.setOnClickListener(this);
        // pd is built once and shared by showProgress and the delayed dismiss in handler case 1.
        pd = new ProgressDialog(BundPayActivity.this);

        // Only a mismatch gives a warning, and only when focus leaves the second field. The
        // confirm button checks again because this check never blocks input.
        et_account2_ab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String str1 = et_account1_ab.getText().toString().trim();
                    String str2 = et_account2_ab.getText().toString().trim();
                    if (str1.equals(str2)) {

                    } else {
                        Toast.makeText(BundPayActivity.this, "两次输入的帐号不一致", 0).show();
                    }
                }
            }
        });
    }


    @Override
    protected void RequseData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.commontitle_it_im:
                finish();
                break;
            case R.id.btn_sure_ab:
                String str1 = et_account1_ab.getText().toString().trim();
                String str2 = et_account2_ab.getText().toString().trim();
                String name = et_truename_ab.getText().toString().trim();
                // The checks run in this order: mismatch, then empty account, then empty name. For
                // example, two empty account fields are equal, so the user sees the "fill in
                // account" toast rather than the mismatch toast.
                if (str1.equals(str2)) {
                    if (StringUtil.isNullOrEmpty(str2)) {
                        Toast.makeText(this, "请填写帐号", 0).show();
                    } else if (StringUtil.isNullOrEmpty(name)) {
                        Toast.makeText(this, "请填写姓名", 0).show();
                    }
                    else {
                        // The account and name are stored under the keys payName and realName.
                        // commit writes them before the next screen opens.
                        loginEditor.putString("payName", str1);
                        loginEditor.putString("realName",name);
                        loginEditor.commit();
                        Bundle bundle = new Bundle();
                        // BackMoney and DrawType are passed on unchanged. The DrawType extra must
                        // be present, because equals is called on it.
                        bundle.putDouble("BackMoney",getIntent().getExtras().getDouble("BackMoney"));
                        bundle.putString("DrawType",getIntent().getExtras().getString("DrawType"));
                        if (getIntent().getExtras().getString("DrawType").equals("WishList")) {
                            // wish_id is forwarded only for the "WishList" draw type.
                            bundle.putString("wish_id",getIntent().getExtras().getString("wish_id"));
                        }
                        CommonUtils.turnTo(baseContext, WithDrawCashActivity.class, bundle);
                        // Finishing means Back from the withdrawal screen skips this form.
                        finish();
                    }
                } else {
                    Toast.makeText(this, "两次输入的帐号不一致", 0).show();
                }
                break;
            default:
                break;
        }
    }

    public void showNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认信息");
        String realName = et_truename_ab.getText().toString().trim();
        String account2 = et_account2_ab.getText().toString().trim();
        // The dialog shows the second account field and the name as they will be sent.
        String content = "帐号：" + account2 + "\n" + "姓名：" + realName;
        builder.setMessage(content);
        // 设置对话框button
        builder.setCancelable(false);
        // The positive button is labelled cancel and has no listener, so it only closes the
        // dialog. The negative button, labelled confirm, sends the request.
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String account2 = et_account2_ab.getText().toString().trim();
                String realName = et_truename_ab.getText().toString().trim();
                // 向服务器申请提现
                WishListAction wishListAction = new WishListAction(handler);
                // wishId must hold decimal integer text for parseInt. The result arrives in
                // handler as code 1, 4 or 404.
                wishListAction.achieve(userId, Integer.parseInt(wishId), account2, realName, price);
                // handler closes this dialog when any of its listed codes arrives.
                startProgressDialog();
            }
        });
        builder.show();
    }

    private void showToast() {
        Toast.makeText(this, "提现失败", 0).show();
    }

    private void showProgress() {
        // The spinner style lets this ProgressDialog act as a timed success notice. handler case 1
        // dismisses it after three seconds.
        pd.setMessage("您已成功转账xxx元\n 预计2-3天到账");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
    }
}
