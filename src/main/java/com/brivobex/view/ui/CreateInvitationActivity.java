/*
 * Collects the details of a wedding invitation into one InvitationDetail and hands it to
 * SelectModleActivity: groom and bride names, date, venue, address, background music, photo and
 * the user's own role. Picker screens for photo, venue and music are started for a result, and
 * onActivityResult copies their extras into info and the matching fields. The date popup reports
 * back through getData. init must run first because it binds every view and may prefill from the
 * user's existing invitation. The next button validates in a fixed order and proceeds only when
 * every check passes.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.SetInfoAction;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.pelnemex.widget.SelectDate;
import com.pelnemex.widget.SelectDate.GetDate;

/**
 * Implements OnClickListener for the views registered with this, and GetDate so the SelectDate
 * popup can deliver the chosen time.
 */
public class CreateInvitationActivity extends BaseActivity implements
        OnClickListener, GetDate {

    /**
     * Request code matched in onActivityResult for results carrying longitude, latitude and a
     * Qj_place string; being public and static, other classes can read it.
     */
    public static int mapResult = 10;
    private EditText groomname_ci_et;
    private View baseView;
    private EditText bridgename_ci_et;
    private EditText address_ci_et;
    private LinearLayout date_ci_rl;
    private TextView date_ci_tv;
    private ImageView photo_ci_iv;
    private Button next_ci_btn;
    private ImageView back_ci_ib;
    private EditText place_ci_et;
    private RelativeLayout add_music_rl;
    private ImageView local_cn_iv;
    /**
     * Request code for SelectLocalActivity; its result supplies name, address and coordinates.
     */
    private int placeResult = 2008;
    /**
     * Request code for SelectMusicActivity; it differs from 1 (gallery), 10 (mapResult) and 2008
     * so each branch in onActivityResult matches only its own screen.
     */
    private int SelectMusic = 2009;
    /**
     * Accumulates every value sent on to SelectModleActivity; pickers fill it as results arrive,
     * while the typed names, place and address are copied in only when next is pressed.
     */
    private InvitationDetail info = new InvitationDetail();
    private TextView music_hint_tv;
    private TextView linkheart_bridge_tv;
    private TextView linkheart_groom_tv;
    private LinearLayout linkheart_birdge_layout;
    private LinearLayout linkheart_groom_layout;
    private SetInfoAction setInfoAction;
    /**
     * Gates the next button. It becomes true once either role card is tapped, or when the stored
     * user sex is "1" or "2", and nothing here sets it back to false.
     */
    private boolean is_select_part;
    private TextView select_local_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        // The inflated root is kept in baseView because the date popup is anchored to it.
        baseView = View.inflate(this, R.layout.activity_create_invitation, null);
        this.setInfoAction = new SetInfoAction(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                default:
                    break;
                }
            }
        });
        setContentView(baseView);
        groomname_ci_et = (EditText) this.findViewById(R.id.groomname_ci_et);
        bridgename_ci_et = (EditText) this
                .findViewById(R.id.bridgename_ci_et);
        address_ci_et = (EditText) this.findViewById(R.id.address_ci_et);
        date_ci_rl = (LinearLayout) this.findViewById(R.id.date_ci_rl);
        date_ci_rl.setOnClickListener(this);
        date_ci_tv = (TextView) this.findViewById(R.id.date_ci_tv);
        photo_ci_iv = (ImageView) this.findViewById(R.id.photo_ci_iv);
        photo_ci_iv.setOnClickListener(this);
        next_ci_btn = (Button) this.findViewById(R.id.next_ci_btn);
        next_ci_btn.setOnClickListener(this);
        back_ci_ib = (ImageView) this.findViewById(R.id.back_ci_ib);
        back_ci_ib.setOnClickListener(this);
        place_ci_et = (EditText) this.findViewById(R.id.place_ci_et);
        place_ci_et.setOnClickListener(this);
        local_cn_iv = (ImageView) this.findViewById(R.id.local_cn_iv);
        local_cn_iv.setOnClickListener(this);
        music_hint_tv = (TextView) this.findViewById(R.id.music_hint_tv);
        add_music_rl = (RelativeLayout) this.findViewById(R.id.add_music_rl);
        add_music_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of the focused view, if any, before leaving for music
                // selection.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Intent intent = new Intent();
                intent.setClass(CreateInvitationActivity.this,
                        SelectMusicActivity.class);
                // The SelectMusic result fills music id, path and name; music_path must be set
                // before next succeeds.
                startActivityForResult(intent, SelectMusic);
            }
        });
        select_local_tv = (TextView) this.findViewById(R.id.select_local_tv);
        select_local_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // SelectLocalActivity is given the typed venue, so an empty field only shows a
                // toast asking for the hotel address.
                if (TextUtils.isEmpty(place_ci_et.getText().toString())) {
                    CommonUtils.showLongToast(CreateInvitationActivity.this, "请输入酒店地址");
                } else {
                    Bundle b = new Bundle();
                    // The receiving screen must read the key exactly as written here.
                    b.putString("palce", place_ci_et.getText().toString());
                    Intent intent = new Intent();
                    intent.setClass(CreateInvitationActivity.this,
                            SelectLocalActivity.class);
                    startActivityForResult(intent.putExtras(b), placeResult);
                }
            }
        });

        // Prefills only when the user already owns an invitation whose Qj_photo is non-empty;
        // otherwise the form starts blank.
        if (InvitationInfo.getInstance().getHasMyOwnIn()
                && !TextUtils.isEmpty(InvitationInfo.getInstance()
                        .getMyOwnInvitation().getQj_photo())) {
            bridgename_ci_et.setText(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getBride());
            groomname_ci_et.setText(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getGroom());
            // Wd_begintime is held as a decimal millisecond string (getData writes "" + time), so
            // Long.parseLong turns it back into the long the formatter takes; a non-numeric value
            // would throw NumberFormatException here.
            date_ci_tv.setText(DateUtil.getDateTimeyyyyMMddHHmmss(Long
                    .parseLong(InvitationInfo.getInstance().getMyOwnInvitation()
                            .getWd_begintime())));
            address_ci_et.setText(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getAddress());
            place_ci_et.setText(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getQj_place());
            music_hint_tv.setText(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getMusic_name());

            // Time, music, Qj_time and the place go into info here; names and address reach info
            // from the text fields on next. The local photo is not copied, so next still asks for
            // a photo until one is chosen in the gallery.
            info.setWd_begintime(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getWd_begintime());
            info.setQj_place(InvitationInfo.getInstance().getMyOwnInvitation()
                    .getQj_place());
            info.setMusic_id(InvitationInfo.getInstance().getMyOwnInvitation()
                    .getMusic_id());
            info.setMusic_path(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getMusic_path());
            info.setMusic_name(InvitationInfo.getInstance()
                    .getMyOwnInvitation().getMusic_name());
            info.setQj_time(InvitationInfo.getInstance().getMyOwnInvitation()
                    .getQj_time());
        }
        // Runs even without a prefill; a user without an own invitation has no group yet.
        if (InvitationInfo.getInstance().getHasMyOwnIn()) {
            info.setGroupid(InvitationInfo.getInstance().getMyOwnInvitation()
                    .getGroupid());
        }

        linkheart_bridge_tv = (TextView) this
                .findViewById(R.id.linkheart_bridge_tv);
        linkheart_groom_tv = (TextView) this
                .findViewById(R.id.linkheart_groom_tv);
        linkheart_birdge_layout = (LinearLayout) this
                .findViewById(R.id.linkheart_bridge_layout);
        linkheart_groom_layout = (LinearLayout) this
                .findViewById(R.id.linkheart_groom_layout);
        // Tapping the groom card sends sex "2" to SetInfoAction and swaps backgrounds and text
        // colors so only the groom card looks selected.
        linkheart_groom_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                is_select_part = true;
                setInfoAction.SetSex("2");
                linkheart_groom_layout
                        .setBackgroundResource(R.drawable.bg_person_select);
                linkheart_groom_tv.setTextColor(getResources().getColor(
                        R.color.white));
                linkheart_birdge_layout
                        .setBackgroundResource(R.drawable.bg_person_normal);
                linkheart_bridge_tv.setTextColor(getResources().getColor(
                        R.color.linheats_tv_bg));
            }
        });
        // Same as the groom handler but for the bride card, sending sex "1".
        linkheart_birdge_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                is_select_part = true;
                linkheart_groom_layout
                        .setBackgroundResource(R.drawable.bg_person_normal);
                linkheart_groom_tv.setTextColor(getResources().getColor(
                        R.color.linheats_tv_bg));
                linkheart_birdge_layout
                        .setBackgroundResource(R.drawable.bg_person_select);
                linkheart_bridge_tv.setTextColor(getResources().getColor(
                        R.color.white));
                setInfoAction.SetSex("1");
            }
        });
        // Initial highlight from the stored user sex: "1" selects the bride card and "2" the groom
        // card. "0" or an empty value leaves both normal with is_select_part false, so the user
        // must tap a card before next is accepted. Any other value skips every branch and keeps
        // the layout's own backgrounds.
        if("0".equals(UserInfo.getInstance().getSex())){
            linkheart_groom_layout
            .setBackgroundResource(R.drawable.bg_person_normal);
    linkheart_groom_tv.setTextColor(getResources().getColor(
            R.color.linheats_tv_bg));
    linkheart_birdge_layout
            .setBackgroundResource(R.drawable.bg_person_normal);
    linkheart_bridge_tv.setTextColor(getResources().getColor(
            R.color.linheats_tv_bg));
        }
        if("1".equals(UserInfo.getInstance().getSex())){
          is_select_part = true;
          linkheart_groom_layout
                  .setBackgroundResource(R.drawable.bg_person_normal);
          linkheart_groom_tv.setTextColor(getResources().getColor(
                  R.color.linheats_tv_bg));
          linkheart_birdge_layout
                  .setBackgroundResource(R.drawable.bg_person_select);
          linkheart_bridge_tv.setTextColor(getResources().getColor(
                  R.color.white));
        }
        if("2".equals(UserInfo.getInstance().getSex())){
          is_select_part = true;
          linkheart_groom_layout
                  .setBackgroundResource(R.drawable.bg_person_select);
          linkheart_groom_tv.setTextColor(getResources().getColor(
                  R.color.white));
          linkheart_birdge_layout
                  .setBackgroundResource(R.drawable.bg_person_normal);
          linkheart_bridge_tv.setTextColor(getResources().getColor(
                  R.color.linheats_tv_bg));
        }
        if(TextUtils.isEmpty(UserInfo.getInstance().getSex())){
            linkheart_groom_layout
            .setBackgroundResource(R.drawable.bg_person_normal);
    linkheart_groom_tv.setTextColor(getResources().getColor(
            R.color.linheats_tv_bg));
    linkheart_birdge_layout
            .setBackgroundResource(R.drawable.bg_person_normal);
    linkheart_bridge_tv.setTextColor(getResources().getColor(
            R.color.linheats_tv_bg));
        }
    }

    @Override
    protected void RequseData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.date_ci_rl:
            // Hides the keyboard before the date popup appears, as for music selection.
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // SelectDate calls back getData with the chosen time; the popup is shown at the bottom
            // of baseView.
            SelectDate sdDate = new SelectDate(this, true, false);
            sdDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
            break;
        case R.id.photo_ci_iv:
            // Request code 1 is handled in onActivityResult, which stores image_path as the local
            // photo.
            Intent getPhoto = new Intent(this, GalleryChooseActivity.class);
            startActivityForResult(getPhoto, 1);
            break;
        case R.id.local_cn_iv:
            Bundle b = new Bundle();
            // The bundle is built before the checks; a failed check breaks out without opening
            // MapViewActivity.
            b.putSerializable("Info", info);
            // Place and address are checked trimmed here, so whitespace-only input is rejected,
            // and the trimmed values are stored in info before MapViewActivity opens.
            if (StringUtil.isNullOrEmpty(place_ci_et.getText().toString().trim())) {
                CommonUtils.showShortToast(baseContext, "请输入婚宴场所");
                break;
            }
            if (StringUtil.isNullOrEmpty(address_ci_et.getText().toString().trim())) {
                CommonUtils.showShortToast(baseContext, "请输入详细地址");
                break;
            }
            info.setQj_place(place_ci_et.getText().toString().trim());
            info.setAddress(address_ci_et.getText().toString().trim());
            CommonUtils.turnTo(baseContext, MapViewActivity.class, b);
            break;
        case R.id.next_ci_btn:
        	// Checks run in this order and stop at the first failure with one toast: role, groom
        	// name, bride name, date text, place, address, music path, local photo. For example, a
        	// filled form with no music and no photo shows only the music toast.
        	if(!is_select_part){
        		CommonUtils.showShortToast(CreateInvitationActivity.this, "请选择您自己的角色");
        		break;
        	}
            if (!StringUtil.isNotNull(groomname_ci_et.getText().toString())) {
            	CommonUtils.showShortToast(CreateInvitationActivity.this, "请输入新郎名字");
            	break;
            }
            if (!StringUtil.isNotNull(bridgename_ci_et.getText().toString())) {
            	CommonUtils.showShortToast(CreateInvitationActivity.this, "请输入新娘名字");
            	break;
            }
            if (!StringUtil.isNotNull(date_ci_tv.getText().toString())) {
            	CommonUtils.showShortToast(CreateInvitationActivity.this, "请选择选择日期");
            	break;
            }
            if (!StringUtil.isNotNull(place_ci_et.getText().toString())) {
            	CommonUtils.showShortToast(CreateInvitationActivity.this, "请输入婚礼场所");
            	break;
            }
            if (!StringUtil.isNotNull(address_ci_et.getText().toString())) {
            	CommonUtils.showShortToast(CreateInvitationActivity.this, "请输入详细地址");
            	break;
            }
            if (!StringUtil.isNotNull(info.getMusic_path())) {
            	CommonUtils.showShortToast(CreateInvitationActivity.this, "请选择背景音乐");
            	break;
            }
            if (!StringUtil.isNotNull(info.getLocal_photop())) {
                	CommonUtils.showShortToast(CreateInvitationActivity.this, "请选择照片");
                	break;
            }
            // Text fields are copied untrimmed, and place and address from the fields overwrite
            // any values a picker set earlier.
            info.setGroom(groomname_ci_et.getText().toString());
            info.setBride(bridgename_ci_et.getText().toString());
            info.setQj_place(place_ci_et.getText().toString());
            info.setAddress(address_ci_et.getText().toString());
            Intent intent = new Intent(CreateInvitationActivity.this,
                    SelectModleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("invitationinfo", info);
            intent.putExtras(bundle);
            // SelectModleActivity is started before the marital state call, and this activity
            // stays open.
            startActivity(intent);
            // When the real name is empty or equals the account name, the name typed for the
            // user's own role is sent: the bride name for sex "1", the groom name for sex "2".
            // Other sex values send nothing.
            if(TextUtils.isEmpty(UserInfo.getInstance().getRealName())||(""+UserInfo.getInstance().getRealName()).equals(UserInfo.getInstance().getUserAccount())){
                if ("1".equals(UserInfo.getInstance().getSex())) {
                    setInfoAction
                            .SetMaritalState(bridgename_ci_et.getText().toString());
                }
                if ("2".equals(UserInfo.getInstance().getSex())) {

                    setInfoAction
                            .SetMaritalState(groomname_ci_et.getText().toString());
                }
            }
            break;
        case R.id.back_ci_ib:
        	// With at least one invitation in InvitationInfo, opens SlideManageInvitationActivity
        	// first, then finishes this screen and calls AppManager.finishAllActivity. With none,
        	// only this screen closes.
        	if (InvitationInfo.getInstance().getInvitationDetails().size()>0) {
        		CommonUtils.turnTo(this, SlideManageInvitationActivity.class);
        		finish();
        		AppManager.getAppManager().finishAllActivity();
			}else {
				finish();
			}
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result is used only on RESULT_OK; the later branches test only that data is
        // non-null, not the result code.
        if (requestCode == 1 && resultCode
				== RESULT_OK) {
			String pic_path = data
					.getStringExtra("image_path");
            if (pic_path != null) {
            	ImageDisplayUtil.disPlayImage("file://" + pic_path, photo_ci_iv);
                info.setLocal_photop(pic_path);
            }
        }
        // These results put their Qj_place string into the address, not the place. The text field
        // changes only when that string is non-empty, but info takes the value even when it is
        // null.
        if (requestCode == CreateInvitationActivity.mapResult && data != null) {
            Bundle b = data.getExtras();
            info.setLongitude(b.getString("longitude"));
            info.setLatitude(b.getString("latitude"));
            info.setAddress(b.getString("Qj_place"));
            if (!TextUtils.isEmpty(b.getString("Qj_place"))) {
                address_ci_et.setText(b.getString("Qj_place"));
            }
        }
        if (requestCode == SelectMusic && data != null) {
            Bundle b = data.getExtras();
            // Id and path are stored even when absent; the name updates the hint and info only
            // when non-empty.
            info.setMusic_id(b.getString("music_id"));
            info.setMusic_path(b.getString("music_path"));
            if (!TextUtils.isEmpty(b.getString("music_name"))) {
                music_hint_tv.setText(b.getString("music_name"));
                info.setMusic_name(b.getString("music_name"));
            }
        }
        // Venue results set coordinates, address and place name in info; each text field is
        // replaced only when its value is non-empty.
        if (requestCode == placeResult && data != null) {
            Bundle b = data.getExtras();
            info.setLongitude(b.getString("longitude"));
            info.setLatitude(b.getString("latitude"));
            info.setAddress(b.getString("address"));
            info.setQj_place(b.getString("name"));
            if (!TextUtils.isEmpty(b.getString("address"))) {
                address_ci_et.setText(b.getString("address"));
            }
            if (!TextUtils.isEmpty(b.getString("name"))) {
                place_ci_et.setText(b.getString("name"));
            }
        }
    }

    @Override
    public void getData(Long time) {
        info.setWd_begintime("" + time);
        date_ci_tv.setText(DateUtil.getDateTimeyyyyMMddHHmmss(time));
    }
}
