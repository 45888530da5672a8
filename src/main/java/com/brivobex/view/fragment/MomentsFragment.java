/*
 * Shows a paged list of friend-circle posts in a pull-to-refresh XListView, with a header for the
 * user's avatar and name, and opens a detail screen when a post is tapped. Each load creates a
 * TableSiteAction around the fragment's handler and asks for one page for the current user and
 * current invitation. The handler then either replaces or appends to the shared static fBean,
 * updates the adapter and stops the list indicators. Loads start from init, onResume, a pull
 * gesture, a load-more gesture or a "com.fragment.moments" broadcast; the receiver is registered
 * in init and unregistered in onDestroy.
 */
package com.brivobex.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.TableSiteAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.FriendGroupAdapter;
import com.brivobex.view.ui.FriendGroupBPActivity;
import com.brivobex.view.ui.MyHomePageActivity;
import com.brivobex.view.ui.PublishPicActivity;
import com.umeng.analytics.MobclickAgent;

public class MomentsFragment extends BaseFragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * Static, so every instance of this fragment, setBean and GetBean share one response object;
     * onItemClick passes this same object to the detail screen.
     */
    private static FriendGroupResponse fBean;
    private TableSiteAction tableSiteAction;
    private View rootView;
    private XListView listView;
    private View view;
    private RelativeLayout bg_rl;
    private FriendGroupAdapter fgAdapter;
    /**
     * Page number sent by onLoadMore; onRefresh resets it to 1 and the handler overwrites it with
     * msg.arg1 from every message.
     */
    private int page = 1;
    private Boolean isVisable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the layout is only inflated the
        // first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_moment, null);
        }
        // 防止被包含到自己的父控制里去时
        ViewGroup p = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the kept rootView is detached from its previous
        // container before being returned again.
        if (p != null) {
            p.removeView(rootView);
        }
        init();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The assignment stores the new visibility and the if tests that same value, so the
        // keyboard is hidden only when the fragment becomes visible.
        if (this.isVisable = isVisibleToUser) {
            CommonUtils.hideKb(getActivity());
        }
    }

    private void init() {
        tableSiteAction = new TableSiteAction(handler);
        listView = (XListView) rootView.findViewById(R.id.friendgroup_af_xlv);
        bg_rl = (RelativeLayout) rootView.findViewById(R.id.bg_rl);
        // 只创建一次headView
        if (listView.getHeaderViewsCount() == 1) { // 没有被显示出来
            listView.addHeaderView(getheadView(), null, false);
        }
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Background depends on the first visible row: above 1 gives more_detail_bg, 0
                // gives stand_bg, and exactly 1 keeps whichever was set last.
                if (view.getFirstVisiblePosition() > 1) {
                    bg_rl.setBackground(getResources().getDrawable(R.drawable.more_detail_bg));
                }
                if (view.getFirstVisiblePosition() < 1) {
                    bg_rl.setBackground(getResources().getDrawable(R.drawable.stand_bg));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setRefreshTime(Common.getStringDate(System.currentTimeMillis()));
        // A fresh, empty response replaces any earlier static one before the first load; the
        // adapter built in onResume wraps this object.
        fBean = new FriendGroupResponse();
        // 注册广播
        IntentFilter filter = new IntentFilter("com.fragment.moments");
        getActivity().registerReceiver(mReceiver, filter);
        // 加载数据
        new TableSiteAction(handler).getData(UserInfo.getInstance().getUserId(), InvitationInfo.getInstance()
                .getCurrentInvitation().getQj_id(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header views exist only after getheadView has run; here the avatar is reloaded with the
        // "_thumb" suffix at size 140, so changes made on other screens show on return.
        if (circleImage != null) {
            ImageDisplayUtil.disPlayRoundImage("http://images.example/"
                    + UserInfo.getInstance().getMyHeadimg() + "_thumb", circleImage, 140);
        }
        if (nickname != null) {
            nickname.setText(UserInfo.getInstance().getMyUserName());
        }
        // An existing adapter is told to redraw; otherwise one is created around fBean. onRefresh
        // then reloads page 1 on every resume.
        if (fgAdapter != null) {
            fgAdapter.notifyDataSetInvalidated();
            fgAdapter.notifyDataSetChanged();
        } else {
            fgAdapter = new FriendGroupAdapter(fBean, getActivity());
            listView.setAdapter(fgAdapter);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The list is cleared in place rather than replaced, so the adapter still holds the same
        // list object.
        if (fBean.list != null) {
            fBean.list.clear();
        }
        page = 1;
        new TableSiteAction(handler).getData(UserInfo.getInstance().getUserId(), InvitationInfo.getInstance()
                .getCurrentInvitation().getQj_id(), 1);
        // Pull-to-refresh stays off until a reply with what 0 or 3 turns it back on. This keeps a
        // second refresh from starting while the first is still running.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // Uses the page last reported by the handler, not an incremented value, so the request
        // side decides which page comes next.
        new TableSiteAction(handler).getData(UserInfo.getInstance().getUserId(), InvitationInfo.getInstance()
                .getCurrentInvitation().getQj_id(), page);
    }

    ImageView circleImage;
    TextView nickname;

    /**
     * Receives the replies for every TableSiteAction built with it. A Handler made with no
     * arguments is bound to the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            page = msg.arg1;
            switch (msg.what) {

            // Redraws the current fBean without changing its data and turns pull-to-refresh back
            // on; the String in msg.obj is read but not shown.
            case 3:
                stopProgressDialog();
                if (fgAdapter == null) {
                    fgAdapter = new FriendGroupAdapter(fBean, getActivity());
                    listView.setAdapter(fgAdapter);
                } else {
                    fgAdapter.notifyDataSetChanged();
                }
                listView.setPullRefreshEnable(true);
                String mes2 = (String) msg.obj;
                stopXListView();
                break;
            // Page reply to append. An empty page turns off load-more, so the footer stops
            // offering further pages.
            case 1:
                stopXListView();
                stopProgressDialog();

                FriendGroupResponse bean = (FriendGroupResponse) msg.obj;
                if (bean.list.size() == 0) {
                    // 没有数据消除下拉框
                    listView.setPullLoadEnable(false);
                }
                // Rows are appended to the existing fBean rather than replacing it, so the
                // adapter's reference stays valid.
                if (bean != null && fBean.list != null) {
                    fBean.list.addAll(bean.list);

                    if (fgAdapter == null) {
                        fgAdapter = new FriendGroupAdapter(fBean, getActivity());
                        listView.setAdapter(fgAdapter);
                    } else {
                        fgAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Replaces the shared fBean with the received response and binds a new adapter to it.
            case 0: {
                stopProgressDialog();
                fBean = (FriendGroupResponse) msg.obj;

                fgAdapter = new FriendGroupAdapter(fBean, getActivity());
                listView.setAdapter(fgAdapter);
                listView.setPullRefreshEnable(true);
                stopXListView();
            }
                break;
            // Only ends the dialog and the list indicators; list data and pull settings stay as
            // they were.
            case 404:
                stopProgressDialog();
                stopXListView();
                break;

            default:
                break;
            }
        };
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MobclickAgent.onEvent(getActivity(), "ue182");

        // The adapter's item is an Integer index into fBean.list, not the post itself, so header
        // rows do not shift the lookup.
        int myPosition = (Integer) parent.getAdapter().getItem(position);
        FriendGroupBean bean = fBean.list.get(myPosition);
        // A circle id of "-1" marks a post that is still being published; the toast says it cannot
        // be opened yet.
        if ("-1".equals(bean.getCircle_id())) {
            CommonUtils.showLongToast(getActivity(), "正在发表的圈子，暂时不能打开");
        } else {
            // Photo count picks the detail layout: 0 photos gives HeadType "0", 1 gives "1", and
            // any higher count, for example 3, gives "2". The full fBean and the index travel in
            // the bundle.
            int photoNumber = bean.circle_photo.size();
            if (photoNumber == 0) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FriendGroupBPActivity.class);
                bundle.putSerializable("dataBean", fBean);
                bundle.putString("HeadType", "0"); // 没有图片
                bundle.putInt("position", myPosition);
                bundle.putString("type", "MomentsFragment");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (photoNumber == 1) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FriendGroupBPActivity.class);
                bundle.putSerializable("dataBean", fBean);
                bundle.putString("HeadType", "1"); // 有一个图
                bundle.putInt("position", myPosition);
                bundle.putString("type", "MomentsFragment");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FriendGroupBPActivity.class);
                bundle.putSerializable("dataBean", fBean);
                bundle.putString("HeadType", "2"); // 加载一个头，多个图
                bundle.putString("type", "MomentsFragment");
                bundle.putInt("position", myPosition);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

    private View getheadView() {
        // The header layout goes into the list, but add_iv and iv_backarrows_afh are looked up in
        // rootView, so those two views belong to the fragment layout.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_friendgroup_head, null);

        ImageView add_iv = (ImageView) rootView.findViewById(R.id.add_iv);
        add_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "ue174");
                CommonUtils.turnTo(getActivity(), PublishPicActivity.class);
            }
        });

        ImageView topImage = (ImageView) view.findViewById(R.id.iv_mtopimg);
        // circleImage and nickname are kept as fields so that onResume can refresh them after
        // other screens change the profile.
        circleImage = (ImageView) view.findViewById(R.id.siv_img);
        ImageView iv_backarrows_afh = (ImageView) rootView.findViewById(R.id.iv_backarrows_afh);

        circleImage.setOnClickListener(new CircleImageClickListener());
        iv_backarrows_afh.setOnClickListener(new GobackPicListener());
        nickname = (TextView) view.findViewById(R.id.tv_nickname);
        // 在onResume中也有头像加载
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMyHeadimg())) {
            // Here the full image is loaded at size 480; onResume later loads the "_thumb" version
            // at 140 into the same view.
            ImageDisplayUtil.disPlayRoundImage("http://images.example/"
                    + UserInfo.getInstance().getMyHeadimg(), circleImage, 480);
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMyUserName())) {
            nickname.setText(UserInfo.getInstance().getMyUserName());
        } else {
            // With no user name set, the numeric user id is shown instead.
            nickname.setText("" + UserInfo.getInstance().getUserId());
        }
        return view;
    }

    /**
     * 重新设置圈子数据
     */
    public static void setBean(FriendGroupResponse bean) {
        // Replaces the shared reference used by every instance of this fragment; onItemClick and
        // later handler replies use the new object.
        fBean = bean;
    }

    public static FriendGroupResponse GetBean() {
        return fBean;
    }

    /**
     * 停止下拉刷新以及上拉加载更多
     */
    private void stopXListView() {

        // Ends both the pull-down and the load-more animations, whichever gesture started the
        // load, so the handler can call this for any reply.
        listView.stopRefresh();
        listView.stopLoadMore();
        // 设置最近一次刷新时间
        listView.setRefreshTime(Common.Millisecond2String(System.currentTimeMillis()));
    }

    /**
     * 注销在init中注册的广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in init.
        getActivity().unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "position" extra reads as 0, so a broadcast without it also triggers a
            // refresh.
            int position = intent.getIntExtra("position", 0);
            if (position == 0) {
                onRefresh();
            }
        }
    };

    /**
     * 进入我的主页
     */
    private class CircleImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Opens the home page of the logged-in user and records a MobclickAgent event.
            bundle.putInt("UserId", UserInfo.getInstance().getUserId());
            CommonUtils.turnTo(getActivity(), MyHomePageActivity.class, bundle);
            MobclickAgent.onEvent(getActivity(), "ue176");
        }
    }

    /**
     * 返回上一级
     */
    private class GobackPicListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the host activity, not only this fragment.
            getActivity().finish();
        }
    }

    private class BgImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens MyHomePageActivity with type "WeddingHomePage" and no user id extra.
            Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
            intent.putExtra("type", "WeddingHomePage");
            startActivity(intent);
        }
    }
}
