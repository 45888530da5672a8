/*
 * Shows a single add image as a fragment. Tapping it logs the "ue1" event with MobclickAgent and
 * opens CreateInvitationActivity through CommonUtils.turnTo.
 */
package com.brivobex.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseFragment;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 婚宴请帖新建页面
 */

public class AddInvitationFragment extends BaseFragment {
    private View BaseView;
    public Context context;
    private ImageView add_fai_iv;
    private ImageView add_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's XML layout params are not applied
        // against the container.
        BaseView = inflater.inflate(R.layout.fragment_add_icon, null);
        // init must run after inflation because it looks up its views inside BaseView.
        init();
        return BaseView;
    }

    /**
     * 初始化控件
     */
    private void init() {
        add_fai_iv = (ImageView) BaseView.findViewById(R.id.add_fai_iv);
        add_fai_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getActivity is read at click time and gives the hosting activity while the
                // fragment is attached.
                MobclickAgent.onEvent(getActivity(), "ue1");
                CommonUtils.turnTo(getActivity(), CreateInvitationActivity.class);
            }
        });
    }
}
