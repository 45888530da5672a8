/*
 * Lets the user write a text post, pick pictures for it and send it. The picture grid reads the
 * shared list Bimp.tempSelectBitmap directly. The list is cleared when the screen is built, and a
 * tile after the last picture opens AlbumActivity to add more. onResume rebuilds the adapter so
 * the grid picks up changes made in the album screen. The send button hands the text, the user and
 * the current invitation's qj_id to PublishPicAction, whose results come back as messages to the
 * handler, which closes the progress dialog and reports the outcome.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.PublishPicAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加图片
 */
public class PublishPicActivity extends BaseActivity implements View.OnClickListener{
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private View firstView = null;
    private Boolean hasFirstLoaded = false;// 视图是否是第一次加载

    private EditText et_text_app;
    private String userName;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_publish_pic);
        ImageView goback = (ImageView) findViewById(R.id.commontitle_it_im);
        TextView title = (TextView) findViewById(R.id.commontitle_it_tv);
        Button send = (Button) findViewById(R.id.next_ci_btn);
        et_text_app = (EditText) findViewById(R.id.et_text_app);

        goback.setOnClickListener(this);
        send.setOnClickListener(this);
        title.setText("发表图片");
        send.setText("发送");

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A colour int of 0 is fully transparent, so tapping a cell shows no selector highlight.
        noScrollgridview.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter(this);
        // Empties the shared selection before the adapter is attached, so a fresh screen starts
        // with only the add tile (getCount returns 0 + 1).
        Bimp.tempSelectBitmap.clear();
        noScrollgridview.setAdapter(adapter);

        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the add tile sits at index size(): with 2 pictures, indexes 0 and 1 are
                // pictures and 2 is the tile, so taps on pictures do nothing.
                if (position == Bimp.tempSelectBitmap.size()) {// 选择相册
                    Intent intent = new Intent(PublishPicActivity.this, AlbumActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        userId = UserInfo.getInstance().getUserId();
        userName = UserInfo.getInstance().getMyUserName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is set on every resume, including the first one after onCreate, so the
        // grid re-reads the shared list after returning from AlbumActivity.
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
    }

    @Override
    protected void RequseData() {}

    /**
     * Receives PublishPicAction's results on the main thread; each handled case closes the dialog
     * opened in onClick.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://发表 正确返回值

                    stopProgressDialog();

                    // obj is expected to be a String code, and only "1" counts as success; any
                    // other value shows the failure toast and keeps the screen open.
                    String errcode = (String) msg.obj;
                    if("1".equals(errcode)){
                        Toast.makeText(PublishPicActivity.this, "发表成功", 0).show();

                        // Notifies receivers of the "com.fragment.moments" action, passing
                        // position 0, before closing this screen.
                        Intent intent = new Intent("com.fragment.moments");
                        intent.putExtra("position", 0);
                        sendBroadcast(intent);

                        finish();
                    }else{
                        Toast.makeText(PublishPicActivity.this, "发表失败", 0).show();
                    }
                    break;
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错");
                    break;
                case 3:
                    stopProgressDialog();
                    // Case 3 shows whatever text the action placed in obj.
                    Toast.makeText(PublishPicActivity.this, String.valueOf(msg.obj), 0).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commontitle_it_im:
                // Leaving by the back icon empties the shared selection so the chosen pictures do
                // not stay in Bimp.
                if(Bimp.tempSelectBitmap != null){
                    Bimp.tempSelectBitmap.clear();
                }
                finish();
                break;
            case R.id.next_ci_btn:
                MobclickAgent.onEvent(baseContext, "ue175");
                // 开始发表
                if(TextUtils.isEmpty(et_text_app.getText().toString()) && Bimp.tempSelectBitmap.size() == 0){
                    CommonUtils.showShortToast(getApplicationContext(), "请输入内容或选择图片");
                    return;
                }
                startProgressDialog();
                String circleContent = et_text_app.getText().toString().trim();
                PublishPicAction action = new PublishPicAction(handler);
                // The call returns at once; its outcome arrives later through the handler with
                // what 0, 3 or 404.
                action.PublishPic(userName, userId, circleContent, InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
                CommonUtils.hideKb(this);
                break;
            default:
                break;
        }
    }

    public class GridAdapter extends BaseAdapter {
        private Context context;
        private int selectedPosition = -1;
        private boolean shape;

        public GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Shows the pictures plus one add tile until AppConfig.picSum is reached, then exactly
            // picSum cells, so the tile disappears. If picSum were 9, 3 pictures give 4 cells and
            // 9 pictures give 9.
            return (Bimp.tempSelectBitmap.size() < AppConfig.picSum) ? (Bimp.tempSelectBitmap.size() + 1) : AppConfig.picSum;
        }

        @Override
        public Object getItem(int position) {
            if (position < Bimp.tempSelectBitmap.size()) {
                return Bimp.tempSelectBitmap.get(position);
            }
            // The add tile has no picture behind it, so its item is its own index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(this.context, R.layout.item_published_grida, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < Bimp.tempSelectBitmap.size()) {
                ImageDisplayUtil.disPlayImage("file://"+Bimp.tempSelectBitmap.get(position), holder.image);
            }

            if (position == Bimp.tempSelectBitmap.size()) {
                // Recycled cells may still hold an old picture, so the tile position always resets
                // its image to the add icon.
                holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }
}
