/*
 * Lists music tracks, lets the user preview them, and returns the chosen one to the caller.
 * onCreate runs init, then RequseData, which asks MusicAction for the list. On what 0, the handler
 * stores the beans, clears their playing flags and sets a new MusicAdapter; on what 3 it shows a
 * toast. Tapping a row sends its id, path and name back with result code SelectMusic and finishes.
 * Tapping a row's play label goes through PlayMusic, which toggles the shared Player and the
 * per-bean playing flags. onDestroy releases the Player.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.MusicAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.MusicBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.Player;
import com.brivobex.utils.XListView;

import java.text.DecimalFormat;
import java.util.List;

public class SelectMusicActivity extends BaseActivity{

    private ImageView commontitle_it_im;
    private TextView commontitle_it_tv;
    private Button next_ci_btn;
    private XListView music_list;


    /**
     * Set only by the what-0 reply. The adapter, the row click and PlayMusic all index into it.
     */
    private List<MusicBean> musicBeans;
    private MusicAdapter musicAdapter;

    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        init();
        RequseData();
    }

    @Override
    protected void RequseData() {
        MusicAction musicAction = new MusicAction(handler);
        musicAction.GetMusicList();
    }

    @Override
    protected void init() {
        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        next_ci_btn.setVisibility(View.GONE);

        commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText("音乐列表");

        music_list = (XListView) findViewById(R.id.music_list);
        music_list.setPullLoadEnable(false);
        music_list.setPullRefreshEnable(false);
        music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent();
                // Row positions here run one ahead of the bean indices, so the first track, at
                // position 1, maps to musicBeans index 0.
                intent.putExtra("music_id", musicBeans.get(position - 1).getMusic_id());
                intent.putExtra("music_path",musicBeans.get(position-1).getMusic_path());
                intent.putExtra("music_name",musicBeans.get(position-1).getMusic_name());
                // The result code is SelectMusic (2009), not RESULT_OK, so the caller receives
                // 2009 as resultCode together with the three extras.
                setResult(SelectMusic, intent);
                finish();

            }
        });
        player = new Player();
    }

    /**
     * Sent back as the result code when a track is chosen.
     */
    private int SelectMusic = 2009;

    /**
     * Toggles preview for one track. If it is flagged as playing, it is unflagged and the player
     * pauses. Otherwise playUrl runs on a new thread so the main thread is not blocked, and the
     * track is flagged. Every other bean is then unflagged, so at most one is marked playing. The
     * adapter refresh relabels the buttons, e.g. with track 0 playing, tapping track 2 flags 2 and
     * unflags 0.
     */
    private void PlayMusic(int position){
        // Logs the full track URL, tagged with the index.
        LogUtil.log(position+"","http://www.app-server.example/"+musicBeans.get(position).getMusic_path());
        if (musicBeans.get(position).isPlaying()){
            musicBeans.get(position).setIsPlaying(false);
            player.pause();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    player.playUrl("http://www.app-server.example/" + musicBeans.get(position).getMusic_path());
                }
            }).start();
            musicBeans.get(position).setIsPlaying(true);
        }
        for (int i=0;i<musicBeans.size();i++){
            if (i==position){

            }else {
                musicBeans.get(i).setIsPlaying(false);
            }
        }
        musicAdapter.notifyDataSetChanged();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 3:
                    CommonUtils.showShortToast(SelectMusicActivity.this,msg.obj.toString());
                    break;

            case 0:
                musicBeans = (List<MusicBean>) msg.obj;
                // All flags are reset so every row starts with the 播放 label.
                for (int i=0;i<musicBeans.size();i++){
                    musicBeans.get(i).setIsPlaying(false);
                }
                musicAdapter = new MusicAdapter();
                music_list.setAdapter(musicAdapter);
                break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is destroyed after super.onDestroy so playback stops when the screen goes
        // away.
        player.Destroy();
    }

    class MusicAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return musicBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){
                convertView = View.inflate(SelectMusicActivity.this,R.layout.music_item_layout,null);
                viewHolder = new ViewHolder();
                viewHolder.music_name_tv = (TextView) convertView.findViewById(R.id.music_name_tv);
                viewHolder.music_count_tv = (TextView) convertView.findViewById(R.id.music_count_tv);
                viewHolder.music_start = (TextView) convertView.findViewById(R.id.music_start);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.music_name_tv.setText(musicBeans.get(position).getMusic_name());

            // Pads the one-based number to two digits, e.g. position 0 shows "01" and position 11
            // shows "12".
            final DecimalFormat dfInt = new DecimalFormat("00");
            String sInt = dfInt.format(position+1);
            viewHolder.music_count_tv.setText(sInt);
            // The label reads 暂停 while the track is flagged as playing, 播放 otherwise.
            if (musicBeans.get(position).isPlaying()){
                viewHolder.music_start.setText("暂停");
            }else{
                viewHolder.music_start.setText("播放");
            }
            // The listener is set again on every bind because a recycled view must capture the
            // position of the row it now shows.
            viewHolder.music_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayMusic(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's name, number and play label so recycled rows skip the lookups.
     */
    class ViewHolder{
        TextView music_name_tv,music_count_tv,music_start;
    }
}
