/*
 * Shows the signed-in user's profile (head image, nickname, account, code, sex, marital status,
 * real name), read from the UserInfo singleton, and sends each row to the screen that edits it.
 * The text rows are refilled in onResume, so anything written to UserInfo while this screen was
 * hidden shows up when it returns. Changing the head image is a chain: a gallery pick returns a
 * local path, PicUpAction uploads it, the first name it returns is handed to UpLoadIconAction, and
 * the shared handler stores and displays the result. A progress dialog covers the whole upload
 * chain and is closed by whichever handler branch ends it.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.PicUpAction;
import com.brivobex.action.UpLoadIconAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 个人信息修改
 */
public class UserInfoDetailActivity extends BaseActivity implements OnClickListener {
    private ImageView icon;
    private String brivobexIcon;
    private String picPath;
    private TextView et_nickname_amd, lh_num_tv, phone_num_tv, sex_tv, marital_tv, truename_tv;
    private RelativeLayout sex_rl, marital_rl, phone_rl, truename_rl;
    private String newNickName;
    private String oldNickName;
    /**
     * Receives the results of the UpLoadIconAction built in onActivityResult. Each listed case
     * first closes the progress dialog that was opened before the upload.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // On success the message carries the stored image name. It is saved to
                    // UserInfo so other screens can read it, then loaded by putting the image host
                    // base address in front of it, the same way onCreate loads the current head
                    // image.
                    picPath = (String) msg.obj;
                    stopProgressDialog();
                    System.out.println("获的的iamge" + UserInfo.getInstance().getMyHeadimg());
                    System.out.println("修改之后的" + picPath);
                    UserInfo.getInstance().setMyHeadimg(picPath);
                    ImageDisplayUtil.disPlayImage("http://img.example/" + picPath, icon);
                    Toast.makeText(UserInfoDetailActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    stopProgressDialog();
                    UserInfo.getInstance().setMyUserName(newNickName);
                    et_nickname_amd.setText(newNickName);
                    break;
                case 4:
                    stopProgressDialog();
                    // On failure the row shows the previous nickname again.
                    et_nickname_amd.setText(oldNickName);
                    Toast.makeText(UserInfoDetailActivity.this, "修改昵称失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错");
                    break;
                case 3:
                    stopProgressDialog();
                    Toast.makeText(UserInfoDetailActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because it sets the content view and assigns icon, which the next
        // line loads into.
        init();
        ImageDisplayUtil.disPlayImage("http://img.example/" + UserInfo.getInstance().getMyHeadimg(), icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no nickname is set the row falls back to the account, so an empty name does not
        // leave the row blank.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMyUserName())) {
            et_nickname_amd.setText(UserInfo.getInstance().getMyUserName());
        } else {
            et_nickname_amd.setText(UserInfo.getInstance().getUserAccount());
        }

        phone_num_tv.setText("" + UserInfo.getInstance().getUserAccount());
        // Sex codes: empty or "0" shows unknown, "1" shows female, and any other value shows male.
        if (TextUtils.isEmpty(UserInfo.getInstance().getSex()) || "0".equals(UserInfo.getInstance().getSex())) {
            sex_tv.setText("未知");
        } else if ("1".equals(UserInfo.getInstance().getSex())) {
            sex_tv.setText("女");
        } else {
            sex_tv.setText("男");
        }

        // Marital codes use the same scheme: empty or "0" is unknown, "1" is married, and anything
        // else is unmarried.
        if (TextUtils.isEmpty(UserInfo.getInstance().getMaritalStatus()) || "0".equals(UserInfo.getInstance().getMaritalStatus())) {
            marital_tv.setText("未知");
        } else if ("1".equals(UserInfo.getInstance().getMaritalStatus())) {
            marital_tv.setText("已婚");
        } else {
            marital_tv.setText("未婚");
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getRealName())) {
            truename_tv.setText(""
                    + UserInfo.getInstance().getRealName());
        } else {
            // Only the hint is set here and the text is left as it was. On first display this
            // means the true-name screen below is sent an empty string, not the hint.
            truename_tv.setHint("未知");
        }
    }

    @Override
    protected void RequseData() {
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_createqrcode);
        RelativeLayout rl_icon_amd = (RelativeLayout) findViewById(R.id.rl_icon_amd);
        RelativeLayout nickName = (RelativeLayout) findViewById(R.id.rl_nickname_amd);
        et_nickname_amd = (TextView) findViewById(R.id.et_nickname_amd);
        icon = (ImageView) findViewById(R.id.icon_amd_iv);
        rl_icon_amd.setOnClickListener(this);
        nickName.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        Button commit = (Button) findViewById(R.id.next_ci_btn);
        // The shared title bar's submit button is hidden, since every row opens its own edit
        // screen.
        commit.setVisibility(View.GONE);
        titleText.setText("个人信息");
        titleImage.setOnClickListener(this);
        lh_num_tv = (TextView) findViewById(R.id.lh_num_tv);
        // The code is filled only once, here. The account is written again in onResume.
        lh_num_tv.setText(UserInfo.getInstance().getBrivoBexCode());
        phone_num_tv = (TextView) findViewById(R.id.phone_num_tv);

        phone_num_tv.setText("" + UserInfo.getInstance().getUserAccount());

        sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        sex_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.turnTo(UserInfoDetailActivity.this, SetSexActivity.class);
            }
        });

        marital_tv = (TextView) findViewById(R.id.marital_tv);
        marital_rl = (RelativeLayout) findViewById(R.id.marital_rl);
        marital_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.turnTo(UserInfoDetailActivity.this, SetMaritalActivity.class);
            }
        });

        phone_rl = (RelativeLayout) findViewById(R.id.phone_rl);
        phone_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.turnTo(UserInfoDetailActivity.this, WxBindTelActivity.class);
            }
        });


        truename_rl = (RelativeLayout) findViewById(R.id.truename_rl);
        truename_tv = (TextView) findViewById(R.id.truename_tv);
        truename_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the displayed real name under the "truename" key so the edit screen can
                // start from it.
                Intent intent_two = new Intent(UserInfoDetailActivity.this,
                        ChangetTrueNameActivity.class);
                String trueName = truename_tv.getText().toString().trim();
                intent_two.putExtra("truename", trueName);
                UserInfoDetailActivity.this.startActivity(intent_two);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_icon_amd:
                // Request code 1 links the gallery result to the upload branch of
                // onActivityResult.
                Intent getPhoto = new Intent(this, GalleryChooseActivity.class);;
                startActivityForResult(getPhoto, 1);
                MobclickAgent.onEvent(getBaseContext(), "ue23");
                break;

            case R.id.rl_nickname_amd:
                Intent intent_two = new Intent(this, ModifyNickNameActivity.class);
                String myNickName = et_nickname_amd.getText().toString().trim();
                // The extra key is spelled "nickNmae", and the receiving screen has to read that
                // exact key.
                intent_two.putExtra("nickNmae", myNickName);
                startActivity(intent_two);
                MobclickAgent.onEvent(getBaseContext(), "ue24");
                break;
            case R.id.commontitle_it_im:
                CommonUtils.hideKb(UserInfoDetailActivity.this);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns its choice under "image_path". A missing path returns
                    // before the dialog is shown, so no dialog is left open.
                    brivobexIcon = data.getStringExtra("image_path");
                    if (brivobexIcon == null)
                        return;
                    startProgressDialog();

                    // Code 300 carries the uploaded image names. Only the first is used, and it is
                    // sent with the user id to UpLoadIconAction, whose result arrives in the
                    // activity handler above. Code 301 ends the chain with an error toast.
                    PicUpAction picUpAction = new PicUpAction(new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 300:
                                    List<String> imget_head = (List<String>) msg.obj;
                                    UpLoadIconAction action = new UpLoadIconAction(
                                            handler);
                                    action.upLoadIcon(UserInfo.getInstance()
                                                    .getUserId(),
                                            imget_head.get(0));
                                    break;
                                case 301:
                                    stopProgressDialog();
                                    CommonUtils.showShortToast(
                                            UserInfoDetailActivity.this,
                                            "处理图片错误");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // The uploader takes a list, so the single picked path is wrapped in a
                    // one-element list.
                    List<String> image_path = new ArrayList<String>();
                    image_path.add(brivobexIcon);
                    picUpAction.UpLoadHeadPic(image_path, "headimg");

                }
                break;

            default:
                break;
        }
    }
}
