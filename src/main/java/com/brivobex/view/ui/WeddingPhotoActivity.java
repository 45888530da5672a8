/*
 * Lists the current invitation's wedding photos in a list with pull-to-refresh and load-more, and
 * shows a photo studio name in a field that only the invitation's owner can change. onResume
 * resets to page 1 and calls RequseData, which builds the WeddingPhotoAction that onRefresh and
 * onLoadMore reuse, so those gestures depend on onResume having run first. Every page result
 * arrives in mhandler, which replaces or extends the list according to type and stops the matching
 * list animation. A studio name picked on ConfrimWPNameActivity is written into the field and sent
 * with WeddingShopAction.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.jiachat.brivobex.R;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.action.WeddingShopAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.WeddingPhotoAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 婚纱摄影
 */
public class WeddingPhotoActivity extends BaseActivity implements OnClickListener,
        XListView.IXListViewListener {
    /**
     * Request code for the studio-name picker. onActivityResult checks the result code against
     * this same value.
     */
    public static int WPNCODE = 104;
    private final int WEDDING_PHOTO = 452;
    private WeddingPhotoAction wpa;
    private XListView weddingphoto_wpa_gv;
    private List<WeddingPhotoDetail> weddingPhotoDetails;
    private EditText weddingshop_wpa_et;
    private View layout;
    /**
     * Page to request next. It is reset to 1 on refresh and on resume, and incremented on
     * load-more.
     */
    private int page = 1;
    /**
     * Holds either "refresh" or "loadMore". mhandler reads it to choose between replacing and
     * appending, and to pick which animation to stop.
     */
    private String type = "refresh";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_photo);
        init();
    }

    @Override
    protected void init() {
        findViewById(R.id.comm_title_right).setVisibility(View.GONE);
        findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
        ((TextView) findViewById(R.id.comm_title_title)).setText("婚纱摄影");
        ImageView right = (ImageView) findViewById(R.id.comm_title_right_image);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.comm_add);

        weddingshop_wpa_et = (EditText) findViewById(R.id.weddingshop_wpa_et);
        // The owner check on the current invitation decides the hint, whether tapping the field
        // opens the picker, the field's focusability, and whether the add button shows.
        if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
            weddingshop_wpa_et.setHint("请填入影楼或摄影师名称");
        } else {
            weddingshop_wpa_et.setHint("未填写影楼或设计师名称");
        }
        weddingshop_wpa_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
                    Intent wpnIntent = new Intent();
                    wpnIntent.setClass(WeddingPhotoActivity.this, ConfrimWPNameActivity.class);
                    startActivityForResult(wpnIntent, WPNCODE);
                }
            }
        });
        if (!InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
            weddingshop_wpa_et.setFocusable(false);
        }// 不需要响应事件

        layout = findViewById(R.id.layout);
        right.setOnClickListener(this);
        if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.GONE);
        }

        weddingphoto_wpa_gv = (XListView) findViewById(R.id.weddingphoto_wpa_gv);
        weddingphoto_wpa_gv.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

                MobclickAgent.onEvent(getApplicationContext(), "ue51");
                Intent intent = new Intent(getApplicationContext(),
                        WeddingPhotoDetailActivity.class);
                Bundle bundle = new Bundle();
                // Positions are offset by one, with the first photo at position 1, so position - 1
                // indexes weddingPhotoDetails. For example, tapping position 1 opens photo 0.
                bundle.putSerializable("wedding_photo", weddingPhotoDetails.get(position - 1));
                bundle.putInt("MARK", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        weddingphoto_wpa_gv.setPullLoadEnable(true);
        weddingphoto_wpa_gv.setXListViewListener(this);
    }

    /**
     * Saves the field's current text as the studio name, then moves focus to the outer layout and
     * hides the soft keyboard. The reply handler shows the success toast for any message it
     * receives.
     */
    private void sendWeddingShopName() {
        Handler wedHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CommonUtils.showShortToast(WeddingPhotoActivity.this, "修改成功");
            }
        };
        WeddingShopAction wsa = new WeddingShopAction(wedHandler);
        wsa.setWeddingShop(weddingshop_wpa_et.getText().toString());
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        //隐藏键盘
        if (WeddingPhotoActivity.this.getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            WeddingPhotoActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void RequseData() {
        // Builds the action bound to mhandler, and the later refresh and load-more calls reuse it.
        // The caller must set page before calling.
        startProgressDialog();
        wpa = new WeddingPhotoAction(mhandler);
        wpa.getWeddPhotos(page);
    }


    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopProgressDialog();
                    // A null result is treated as an empty page. A load-more page is appended to
                    // the photos already shown.
                    List<WeddingPhotoDetail> result;
                    // Example: page 1 returns 10 photos, then load-more page 2 returns 4. The
                    // merge builds a new list of 14 in that order, and the adapter is rebuilt over
                    // all 14.
                    if (msg.obj != null) {
                        result = (List<WeddingPhotoDetail>) msg.obj;
                    } else {
                        result = new ArrayList<WeddingPhotoDetail>();
                    }
                    if (!type.equals("refresh") && weddingPhotoDetails != null) {
                        List<WeddingPhotoDetail> merged = new ArrayList<WeddingPhotoDetail>(weddingPhotoDetails);
                        merged.addAll(result);
                        weddingPhotoDetails = merged;
                    } else {
                        weddingPhotoDetails = result;
                    }
                    // The empty toast fires after a refresh with no photos, or after a load-more
                    // that still leaves nothing loaded.
                    if (weddingPhotoDetails.size() == 0) {
                        CommonUtils.showShortToast(WeddingPhotoActivity.this, "您还未上传照片");
                    }
                    if (weddingPhotoDetails.size() > 0) {
                        // The studio field is filled from the first photo's album content only
                        // while the field is empty, so a name that was typed or picked is kept.
                        if (TextUtils.isEmpty(weddingshop_wpa_et.getText().toString())) {
                            if (weddingPhotoDetails.get(0).getAlbum_content() != null) {
                                weddingshop_wpa_et.setText(weddingPhotoDetails.get(0).getAlbum_content());
                            }
                        }
                    }
                    WeddingPhotoAdapter adapter = new WeddingPhotoAdapter(WeddingPhotoActivity.this, weddingPhotoDetails);
                    // The adapter is rebuilt from all photos loaded so far.
                    weddingphoto_wpa_gv.setAdapter(adapter);
                    // type picks which list animation to end, so it matches the gesture that
                    // started the request.
                    if (type.equals("refresh")) {
                        weddingphoto_wpa_gv.stopRefresh();
                    } else {
                        weddingphoto_wpa_gv.stopLoadMore();
                    }
                    break;
                case 3:
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错");
                    if (type.equals("refresh")) {
                        weddingphoto_wpa_gv.stopRefresh();
                    } else {
                        weddingphoto_wpa_gv.stopLoadMore();
                        // A failed load-more steps page back so the next load-more asks for the
                        // same page. For example, if page 3 fails, page returns to 2 and the next
                        // gesture requests 3 again.
                        page--;
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commontitle_it_im:
                finish();
                break;
            // Opens the upload screen. When the user comes back, onResume reloads the list from
            // page 1.
            case R.id.comm_title_right_image:
                MobclickAgent.onEvent(baseContext, "ue49");
                Intent in = new Intent();
                in.setClass(this, AddWeddingPicActivity.class);
                startActivity(in);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == WPNCODE) {
            // The picker returns the name under "wpname". An empty name changes nothing and sends
            // nothing.
            if (!TextUtils.isEmpty(data.getStringExtra("wpname"))) {
                weddingshop_wpa_et.setText(data.getStringExtra("wpname"));
                sendWeddingShopName();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page behind the progress dialog,
        // dropping any pages added by load-more.
        type = "refresh";
        page = 1;
        RequseData();
    }

    @Override
    public void onRefresh() {
        type = "refresh";
        page = 1;
        // Reuses the action built in RequseData, without showing the progress dialog.
        wpa.getWeddPhotos(page);
    }

    @Override
    public void onLoadMore() {
        type = "loadMore";
        page++;
        wpa.getWeddPhotos(page);
    }

}
