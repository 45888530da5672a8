/*
 * Shows one user's home page: a header with their avatar and nickname above a paged list of their
 * posts. Each MyHomePageAction request for a page replies through the handler, which builds or
 * extends the shared DataBean and its adapter. Pull-to-refresh clears DataBean and asks again for
 * page 1, while load-more asks for the next page. Tapping a post opens FriendGroupBPActivity with
 * the whole DataBean and that post's index. The header views must exist before any reply arrives,
 * because the handler writes into them.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.MyHomePageAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.NewMyHomePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyHomePageActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Number of the last page asked for. It starts at 1, is raised by onLoadMore, set back to 1 by
     * onRefresh and lowered again when an error reply comes in.
     */
    private int page = 1;

    private int currentIndex = -1;

    private ImageView circleImage;           //头像
    private TextView nickname;              //头像旁边的昵称
    private NewMyHomePageAdapter adapter;

    private List<FriendGroupBean> mData;
    private XListView listView;

    /**
     * This page's posts, one set per page, so a person's page opened from here keeps its own.
     * setBean can replace it, and FriendGroupBPActivity receives it whole.
     */
    private FriendGroupResponse DataBean;

    private int userId;//User_id

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopProgressDialog();
                    /**刷新数据*/
                    DataBean = (FriendGroupResponse) msg.obj;
                    // The avatar URL is built from user_id and from that id written in octal. A
                    // random query value makes the URL differ on every load.
                    ImageDisplayUtil.disPlayRoundImage("http://images.example//public/upload/headimg/" + DataBean.user_id + "/" +Integer.toOctalString(Integer.parseInt(DataBean.user_id))+ "9.jpg" + "?rand=" +  Math.random()
                            ,circleImage, 480);
                    nickname.setText(DataBean.name);

                    // A new adapter is built here so that the list shows the DataBean that was
                    // just replaced; the adapter is also given this handler.
                    adapter = new NewMyHomePageAdapter(DataBean, MyHomePageActivity.this, handler);
                    listView.setAdapter(adapter);
                    stopXListView();
                    break;

                case 1:
                    stopProgressDialog();
                    FriendGroupResponse list = (FriendGroupResponse) msg.obj;

                    if (list != null) {
                        // The returned page is appended. If no first page has been shown yet,
                        // it becomes the data set.
                        if (adapter == null) {
                            DataBean = list;
                            adapter = new NewMyHomePageAdapter(DataBean, MyHomePageActivity.this, handler);
                            listView.setAdapter(adapter);
                        } else {
                            DataBean.list.addAll(list.list);
                        }
                        // An empty page ends paging: pull-to-load is switched off until onRefresh
                        // turns it back on.
                        if (list.list.size() == 0) {
                            listView.setPullLoadEnable(false);
                            CommonUtils.showShortToast(MyHomePageActivity.this, "没有更多数据");
                        }
                        adapter.notifyDataSetChanged();
                        stopXListView();
                    }
                    break;
                case 3:
                    stopProgressDialog();
                    String message = (String) msg.obj;
                    CommonUtils.showShortToast(MyHomePageActivity.this, message);
                    // The page number never drops below 1. A failed first load keeps page at 1,
                    // while a failed load of page 3 takes it back to 2.
                    if (page > 1) {
                        page--;
                    }
                    stopXListView();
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
        setContentView(R.layout.activity_myhomepage);
        listView = (XListView) findViewById(R.id.friendgroup_af_am);
        init();
    }

    @Override
    protected void init() {
        mData = new ArrayList<FriendGroupBean>();
        Intent intent = getIntent();
        // The header holds the avatar and nickname views that handler case 0 fills, so it is built
        // before the first request is sent.
        listView.addHeaderView(getheadView(), null, false);
        listView.setAdapter(null);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setRefreshTime(Common.Millisecond2String(System.currentTimeMillis()));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // getInt returns 0 when the UserId key is absent; getExtras returns null when the Intent
        // carries no extras.
        userId = getIntent().getExtras().getInt("UserId");
        MyHomePageAction action = new MyHomePageAction(handler);
        // The reply goes to handler, and each of its cases closes the progress dialog shown next.
        action.getData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), 1);//初始化第一页的数据
        startProgressDialog();
    }


    @Override
    protected void RequseData() {
    }

    // 下拉刷新的时候需要清除数据集，请求第一页的数据
    @Override
    public void onRefresh() {
        // DataBean stays null until the first reply arrives, so the clear is skipped before then.
        if (null != DataBean) {
            DataBean.list.clear();
        }
        page = 1;
        MyHomePageAction action = new MyHomePageAction(handler);
        action.getData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), 1);//第一页的数据
        // Pull-to-load is turned back on because an earlier empty page may have turned it off.
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a failed load rolls it back so that page is asked again.
        page++;
        MyHomePageAction action = new MyHomePageAction(handler);
        action.getData(userId, InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), page);
    }

    /**
     * item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are Integer indexes into DataBean.list, not the posts themselves, so
        // the clicked position is mapped through getItem before the post is read.
        int myPosition = (Integer) parent.getAdapter().getItem(position);
        FriendGroupBean mybean = DataBean.list.get(myPosition);
        // The three branches differ only in HeadType: "0" for no photo, "1" for one photo, "2" for
        // two or more. For example, a post with 4 photos sends "2".
        int photoNumber = mybean.circle_photo.size();
        if (photoNumber == 0) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, FriendGroupBPActivity.class);
            // The whole DataBean goes along with the index, so the next screen gets every post
            // loaded so far.
            bundle.putSerializable("dataBean", DataBean);
            bundle.putString("HeadType", "0");
            bundle.putInt("position", myPosition);
            bundle.putString("type", "MyHomePageActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (photoNumber == 1) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, FriendGroupBPActivity.class);
            bundle.putSerializable("dataBean", DataBean);
            bundle.putString("HeadType", "1");
            bundle.putInt("position", myPosition);
            bundle.putString("type", "MyHomePageActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, FriendGroupBPActivity.class);
            bundle.putSerializable("dataBean", DataBean);
            bundle.putString("HeadType", "2");
            bundle.putInt("position", myPosition);
            bundle.putString("type", "MyHomePageActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private View getheadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.myhomepage_head, null, false);
        // The annotation line is hidden on this page, and the back arrow closes the screen.
        view.findViewById(R.id.tv_annotation_mh).setVisibility(View.GONE);
        circleImage = (ImageView) view.findViewById(R.id.iv_img_mh);
        ImageView iv_backarrows_mh= (ImageView) view.findViewById(R.id.iv_backarrows_mh);
        iv_backarrows_mh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHomePageActivity.this.finish();
            }
        });
        nickname = (TextView) view.findViewById(R.id.tv_nickname_mh);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Swaps the data set without notifying the adapter; onItemClick and later appended pages use
     * the new object.
     */
    public void setBean(FriendGroupResponse mbean) {
        DataBean = mbean;
    }

    /**
     * 停止刷新，并设置刷新时间
     */
    private void stopXListView() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Common.Millisecond2String(System.currentTimeMillis()));
    }
}
