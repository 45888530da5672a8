/*
 * Shows a scrollable timeline of entries in a fragment, with a title bar whose add button opens a
 * screen for creating entries. Whenever setUserVisibleHint reports the fragment as visible,
 * LoadData asks a TimeAxisAction built around the shared handler to fetch entries. The handler's
 * message 0 replaces timeAxisBeans and installs a fresh TimeAdapter, and message 3 shows its text
 * as a toast. The root view is inflated once and kept, while init rebinds title-bar and list
 * widgets on every onCreateView call. Returning from the add screen with a non-empty
 * "add_time_axis" extra triggers another load, and tapping a row that has a live id opens
 * LiveShowActivity.
 */
package com.brivobex.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.TimeAxisAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.ui.AddTimeAxisActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TimeAxisFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TimeAxisFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimeAxisFragment extends BaseFragment {
    /**
     * Host activity, cast in onAttach and cleared in onDetach; onButtonPressed forwards only while
     * it is non-null.
     */
    private OnFragmentInteractionListener mListener;


    /**
     * Root view inflated once and reused, so later onCreateView calls hand back the same widgets
     * instead of inflating again.
     */
    private View BaseView;

    private  ImageView comm_title_back;
    private TextView comm_title_right;
    private TextView comm_title_title;
    private ImageView comm_title_right_image;
    private ListView  time_ls;


    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the add screen's result.
     */
    private int add_time_axis = 1537;

    /**
     * Bundle keys shared by newInstance and onCreate, so both sides write and read the same
     * argument slots.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Copied from the arguments in onCreate; nothing else in this class reads them.
     */
    private String mParam1;
    private String mParam2;

/**
 * Created lazily by LoadData and reused for later loads, with the handler as its only constructor
 * argument.
 */
private TimeAxisAction timeAxisAction;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
     * list view is updated on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                // Message 0 carries the full entry list; a new adapter is set instead of notifying
                // the old one, so the list redraws entirely from the new data.
                case 0:
                    timeAxisBeans = (List<TimeAxisBean>)msg.obj;

                    timeAdapter = new TimeAdapter();

                    time_ls.setAdapter(timeAdapter);

                    break;
                // Message 3 carries an object whose toString text is shown as a short toast.
                case 3:
                    CommonUtils.showShortToast(getActivity(),msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Read by the handler, the item click listener and the adapter; stays null until the first
     * message 0 arrives.
     */
    private List<TimeAxisBean> timeAxisBeans;

    private TimeAdapter timeAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TimeAxisFragment.
     */
    public static TimeAxisFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so they survive the system recreating the fragment through
        // the empty constructor.
        TimeAxisFragment fragment = new TimeAxisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TimeAxisFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor directly,
        // leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (BaseView == null) {
            // Inflated only on the first call; attachToRoot is false because the fragment manager
            // attaches the returned view itself.
            BaseView = inflater.inflate(R.layout.fragment_time_axis, container, false);
        }

        // A kept view can still be attached to the previous container, and adding it again would
        // throw IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) BaseView.getParent();
        if (parent != null) {
            parent.removeView(BaseView);
        }


        // Runs on every onCreateView, re-finding widgets and re-setting listeners on the kept root
        // view.
        init();
        return BaseView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loading is tied to becoming visible rather than to view creation, so each time the
        // fragment is shown a fresh fetch starts.
        if(isVisibleToUser){
            LoadData();
        }

    }

    void  LoadData(){

        // One action per fragment, reused so repeated visibility changes do not create more
        // instances.
        if(timeAxisAction == null){

            timeAxisAction = new TimeAxisAction(handler);

        }

        // Results come back asynchronously through handler messages rather than a return value.
        timeAxisAction.getTimeAxis();

    }

    /**
     * Forwards a URI to the host activity; does nothing after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    void init(){


        comm_title_back = (ImageView) BaseView.findViewById(R.id.comm_title_back);
        comm_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        comm_title_right_image = (ImageView) BaseView.findViewById(R.id.comm_title_right_image);
        comm_title_right_image.setVisibility(View.VISIBLE);
        comm_title_right_image.setImageResource(R.drawable.comm_add);

        comm_title_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment so the result returns to this fragment's
                // onActivityResult with add_time_axis as request code.
                Intent intent = new Intent(getActivity(), AddTimeAxisActivity.class);
                startActivityForResult(intent,add_time_axis);
            }
        });


        comm_title_title = (TextView) BaseView.findViewById(R.id.comm_title_title);
        comm_title_title.setText("幸福时间轴");

        comm_title_right = (TextView) BaseView.findViewById(R.id.comm_title_right);
        comm_title_right.setVisibility(View.GONE);

        time_ls = (ListView) BaseView.findViewById(R.id.time_ls);

        time_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows whose entry has no live id ignore taps; position indexes timeAxisBeans
                // directly because adapter rows map one-to-one to list entries.
                if(timeAxisBeans.get(position).getLive_id()!=null) {
                    Bundle b = new Bundle();
                    b.putString("live_id", timeAxisBeans.get(position).getLive_id());
                    b.putString("type", timeAxisBeans.get(position).getType());
                    // Passes the entry's live id and type under the keys "live_id" and "type".
                    CommonUtils.turnTo(getActivity(), LiveShowActivity.class, b);
                }
            }
        });

        // The add button made visible above is hidden again unless the current invitation reports
        // getIsMy as true.
        if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){

            comm_title_right_image.setVisibility(View.VISIBLE);

        }else{

            comm_title_right_image.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so a host lacking the
            // interface fails at attach time.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the add screen's result is handled, and resultCode is not checked; a reload happens
        // only when the returned intent has a non-empty "add_time_axis" extra, so a null intent
        // leaves the list unchanged.
        if(add_time_axis == requestCode){

            if(data!=null&&!TextUtils.isEmpty(data.getStringExtra("add_time_axis"))){
                LoadData();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Reads timeAxisBeans at call time, so it shows whatever list the handler last stored.
     */
    class TimeAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return timeAxisBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean; callers here use the position to
            // index timeAxisBeans.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeViewHolder timeViewHolder;

            // Rows are recycled: a new row inflates the layout and caches its children in a
            // TimeViewHolder tag, while a recycled row reuses that holder.
            if (convertView == null) {
                timeViewHolder = new TimeViewHolder();
                convertView = View.inflate(getActivity(), R.layout.time_axis_item, null);
                timeViewHolder.time_axis_day = (TextView)convertView.findViewById(R.id.time_axis_day);
                timeViewHolder.time_axis_content_tv = (TextView)convertView.findViewById(R.id.time_axis_content_tv);
                timeViewHolder.time_axis_mouth = (TextView)convertView.findViewById(R.id.time_axis_mouth);
                timeViewHolder.time_image01 = (ImageView)convertView.findViewById(R.id.time_image01);
                timeViewHolder.time_image02 = (ImageView)convertView.findViewById(R.id.time_image02);
                timeViewHolder.time_image03 = (ImageView)convertView.findViewById(R.id.time_image03);
                timeViewHolder.create_iv = (ImageView)convertView.findViewById(R.id.create_iv);
                timeViewHolder.line = (View)convertView.findViewById(R.id.line);
                timeViewHolder.time_hearts_02 = (ImageView)convertView.findViewById(R.id.time_hearts_02);
                timeViewHolder.time_hearts_01 = (ImageView)convertView.findViewById(R.id.time_hearts_01);

                // Alpha is set once at inflation because recycled rows keep it.
                ViewHelper.setAlpha(timeViewHolder.time_image01, 0.95f);
                ViewHelper.setAlpha(timeViewHolder.time_image02, 0.95f);
                ViewHelper.setAlpha(timeViewHolder.time_image03, 0.95f);


                convertView.setTag(timeViewHolder);
            } else {
                timeViewHolder = (TimeViewHolder)convertView.getTag();
            }

            // The begin time is parsed as a long for the day label; parse or formatting failures
            // are swallowed, leaving whatever text a recycled row already had.
            try {
                timeViewHolder.time_axis_day.setText(DateUtil.getDay(Long.parseLong(timeAxisBeans.get(position).getLive_begintime())));
            }catch (Exception e){

            }


            timeViewHolder.time_axis_content_tv.setText(timeAxisBeans.get(position).getLive_name());
            // Same begin-time parse, turned into a month code and then into the month label.
            try {
                timeViewHolder.time_axis_mouth.setText(DateUtil.GetMounthByCode(DateUtil.getMouth(Long.parseLong(timeAxisBeans.get(position).getLive_begintime()))));
            }catch (Exception e){

            }

            // With an image list, images at indexes 0, 1 and 2 each get a fixed address prefix and
            // load into the three slots, and the name shows while create_iv hides; without one,
            // only create_iv shows. Both branches set every visibility because a recycled row may
            // carry the other state.
            if(timeAxisBeans.get(position).getImglist()!=null){

                timeViewHolder.time_image01.setVisibility(View.VISIBLE);
                timeViewHolder.time_image02.setVisibility(View.VISIBLE);
                timeViewHolder.time_image03.setVisibility(View.VISIBLE);
                timeViewHolder.time_axis_content_tv.setVisibility(View.VISIBLE);

                timeViewHolder.create_iv.setVisibility(View.GONE);

                ImageDisplayUtil.disPlayImage("http://images.example/" +
                        timeAxisBeans.get(position).getImglist().get(0), timeViewHolder.time_image01);
                ImageDisplayUtil.disPlayImage("http://images.example/" +
                        timeAxisBeans.get(position).getImglist().get(1), timeViewHolder.time_image02);
                ImageDisplayUtil.disPlayImage("http://images.example/" +
                        timeAxisBeans.get(position).getImglist().get(2), timeViewHolder.time_image03);

            }else{

                timeViewHolder.time_image01.setVisibility(View.GONE);
                timeViewHolder.time_image02.setVisibility(View.GONE);
                timeViewHolder.time_image03.setVisibility(View.GONE);
                timeViewHolder.create_iv.setVisibility(View.VISIBLE);
                timeViewHolder.time_axis_content_tv.setVisibility(View.GONE);


            }

            // For the last row, e.g. position 4 of 5, the connecting line becomes INVISIBLE,
            // keeping its space, and time_hearts_02 replaces time_hearts_01; other rows show the
            // reverse.
            if(position == timeAxisBeans.size()-1){

                timeViewHolder.line.setVisibility(View.INVISIBLE);
                timeViewHolder.time_hearts_02.setVisibility(View.VISIBLE);
                timeViewHolder.time_hearts_01.setVisibility(View.GONE);
            }else{

                timeViewHolder.line.setVisibility(View.VISIBLE);
                timeViewHolder.time_hearts_02.setVisibility(View.GONE);
                timeViewHolder.time_hearts_01.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView skips findViewById on recycled rows.
     */
    class TimeViewHolder{
        View line;
        ImageView time_image01, time_image02, time_image03 ,create_iv,time_hearts_01,time_hearts_02;
        TextView time_axis_day;
        TextView time_axis_mouth;
        TextView time_axis_content_tv;
    }

}
