/*
 * Shows a generated invitation image and lets the user reply to it. onCreate takes the invitation
 * from the intent's serialized info extra and sets state to true, or otherwise reads the
 * InvitationInfo singleton's current invitation. init then wires the title, the reply button and
 * the image, and initData loads the photo. The reply button hands the same invitation to
 * ReplyInvitationActivity, while tapping the image opens InvitationDetailActivity only when the
 * invitation came from the singleton.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 生成的请柬
 * 文件名：ShowInvitedActivity
 */
public class ShowInvitedActivity extends BaseActivity {
    private ImageView commontitle_it_im;
    private ImageView invitation_sf_iv;
    private TextView commontitle_it_tv;
    private Button next_ci_btn;
    private InvitationDetail info;
    private ProgressBar progressBar;
    /**
     * True only when the invitation arrived through the intent; in that case the image tap does
     * not open the detail screen.
     */
    private Boolean state = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_invited);
        Intent intent = getIntent();
        if (intent.getSerializableExtra("info") != null) {
            info = (InvitationDetail) intent.getSerializableExtra("info");
            state = true;
        } else {
            info = InvitationInfo.getInstance().getCurrentInvitation();
        }
        // info must be set before init, because initData reads its photo name immediately and the
        // reply listener serializes it on click.
        init();
    }

    @Override
    protected void RequseData() {

    }

    private void initData() {
        // Images are cached in memory and on disk, and EXIF orientation is applied. RGB_565 uses
        // two bytes per pixel instead of the four of ARGB_8888, halving bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(
                "http://images.example/" + info.getQj_photo(), invitation_sf_iv, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The progress bar is shown when loading starts and hidden on both failure
                        // and completion, so it disappears whether the load succeeds or fails.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void init() {
        next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        next_ci_btn.setText("立即回复");
        next_ci_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The invitation is passed under the info key, the same key onCreate reads. This
                // screen then finishes, so pressing back from the reply screen does not return
                // here.
                bundle.putSerializable("info", info);
                CommonUtils.turnTo(ShowInvitedActivity.this, ReplyInvitationActivity.class, bundle);
                ShowInvitedActivity.this.finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText("查收请柬");
        invitation_sf_iv = (ImageView) findViewById(R.id.invitation_sf_iv);
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowInvitedActivity.this.finish();
            }
        });
        invitation_sf_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false state means info came from the singleton's current invitation, so the
                // detail screen is opened without passing anything.
                if (!state) {
                    CommonUtils.turnTo(ShowInvitedActivity.this, InvitationDetailActivity.class);
                    ShowInvitedActivity.this.finish();
                }
            }
        });
        // initData runs last because its listener uses progressBar and it displays into
        // invitation_sf_iv, and both are looked up above; calling it earlier would hit null
        // fields.
        initData();
    }

}
