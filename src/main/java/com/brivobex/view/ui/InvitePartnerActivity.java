/*
 * Lets the user bind a partner by phone number and manage that binding. RequseData asks
 * InvitePartnerAction for the current partner info, and mhandler switches the screen between an
 * unbound state (editable number, contact picker, bind button) and a bound state (read-only
 * number, unbind button). A number can be typed or chosen in the contacts picker through
 * onActivityResult and getContactPhone. onClick checks it before InvitePartner is called, and the
 * unbind button calls RemoveParter. After a successful bind, SetInfoAction also writes the
 * partner's sex and real name.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.action.SetInfoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.BundleOhterEntity;
import com.brivobex.entity.ParterInfo;
import com.brivobex.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

//邀请另一半界面

public class InvitePartnerActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText ip_ipa_et;
	private Button ip_ipa_btn;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private ImageView selet_content_iv;
	private TextView hint_tv;
	private Button next_ci_btn;
	/**
	 * Shared action for loading, binding and unbinding; it reports to mhandler, which already
	 * exists as a field when init builds it.
	 */
	private InvitePartnerAction ia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_partner);
		init();
		RequseData();
	}

	@Override
	protected void init() {
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ip_ipa_et = (EditText) findViewById(R.id.ip_ipa_et);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.invite_him_her);

		ip_ipa_btn = (Button) findViewById(R.id.ip_ipa_btn);
		ip_ipa_btn.setOnClickListener(this);
		selet_content_iv = (ImageView) findViewById(R.id.selet_content_iv);
		selet_content_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});
		
		
		// Created here because RequseData, called right after init in onCreate, uses ia.
		ia =new InvitePartnerAction(mhandler);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("解除绑定");
		next_ci_btn.setVisibility(View.GONE);
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ia.RemoveParter();
			}
		});
		
	}

	/**
	 * Every message first dismisses the progress dialog that onClick started. Codes: 0 is partner
	 * info, 2 is bind success, 6 is unbind success, 3, 4 and 8 show the server text in obj, and
	 * 404 is a network failure.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				ParterInfo partInfo = (ParterInfo) msg.obj;
				// An is_bound of 0 enables input and the picker; any other value shows the bound
				// number with a label chosen by login_times, where 0 picks the not-activated
				// label.
				if (partInfo.getIs_bound() == 0) {
					CommonUtils.showShortToast(InvitePartnerActivity.this,
							"请输入电话号码绑定另一半。");
					ip_ipa_et.setFocusable(true);
					selet_content_iv.setVisibility(View.VISIBLE);
					ip_ipa_btn.setVisibility(View.VISIBLE);
				} else {
					CommonUtils.showShortToast(InvitePartnerActivity.this,
							"已绑定：" + partInfo.getPhone());
					hint_tv.setText("成功绑定:");
					if (partInfo.getLogin_times() == 0) {
						ip_ipa_et.setText(partInfo.getPhone() + "（未激活）");
					} else {
						ip_ipa_et.setText(partInfo.getPhone() + "（已激活）");
					}
					next_ci_btn.setVisibility(View.VISIBLE);
					ip_ipa_et.setFocusable(false);
					selet_content_iv.setVisibility(View.GONE);
					ip_ipa_btn.setVisibility(View.GONE);
				}
				break;

			case 2:
				BundleOhterEntity boe=(BundleOhterEntity) msg.obj;
				hint_tv.setText("成功绑定:");
				CommonUtils.showShortToast(InvitePartnerActivity.this, boe.getPhone());
				ip_ipa_et.setText(boe.getPhone());
				ip_ipa_et.setFocusable(false);
				selet_content_iv.setVisibility(View.GONE);
				ip_ipa_btn.setVisibility(View.GONE);
				next_ci_btn.setVisibility(View.VISIBLE);
				// The empty Handler means this screen does not handle the results of the two
				// follow-up calls.
				SetInfoAction s=new  SetInfoAction(new Handler() {});
				// The partner's sex is set opposite to the user's. A user sex of "1" gives the
				// partner "2" and the groom name of the user's own invitation; "2" gives the
				// partner "1" and the bride name. Any other value skips both calls.
				if("1".equals(UserInfo.getInstance().getSex())){
					s.SetPartSex(boe.getTheone_id(), "2");
					s.SetPartTrueName(boe.getTheone_id(),
							InvitationInfo.getInstance().getMyOwnInvitation()
									.getGroom());
				}
				if("2".equals(UserInfo.getInstance().getSex())){
					s.SetPartSex(boe.getTheone_id(), "1");
					s.SetPartTrueName(boe.getTheone_id(),
							InvitationInfo.getInstance().getMyOwnInvitation()
									.getBride());
				}
				
				break;
			case 3:
				CommonUtils.showShortToast(InvitePartnerActivity.this, msg.obj.toString());

				break;
			case 4:
				CommonUtils.showShortToast(InvitePartnerActivity.this, msg.obj.toString());
				break;
			case 6:
				CommonUtils.showShortToast(InvitePartnerActivity.this, msg.obj.toString());
				hint_tv.setText("绑定:");
				ip_ipa_et.setText("");
				 
				// setFocusableInTouchMode is needed too, because setFocusable(false) in the bound
				// state also clears focus in touch mode, and setFocusable(true) alone does not
				// bring it back.
				ip_ipa_et.setFocusable(true);
				ip_ipa_et.setFocusableInTouchMode(true);
				selet_content_iv.setVisibility(View.VISIBLE);
				ip_ipa_btn.setVisibility(View.VISIBLE);
				next_ci_btn.setVisibility(View.GONE);
				break;
			case 8:
				CommonUtils.showShortToast(InvitePartnerActivity.this, msg.obj.toString());
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request code 1 is the contact picker started from selet_content_iv; a cancelled pick
			// leaves the field unchanged.
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				cursor.moveToFirst();

				String num = getContactPhone(cursor);
				// Spaces, the +86 prefix and hyphens are removed so the number can pass the
				// 11-digit check in onClick; "+86 139-1234-5678" becomes "13912345678". A contact
				// without numbers leaves the field empty.
				ip_ipa_et.setText(num.replace(" ", "").replace("+86", "")
						.replace("-", ""));
			}
			break;
		}
	}

	/**
	 * Reads the numbers of the contact under the cursor by querying the Phone data table with its
	 * _ID. Returns an empty string when HAS_PHONE_NUMBER is 0 or the query returns no rows.
	 */
	private String getContactPhone(Cursor cursor) {
		String phoneResult = "";
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=?", new String[] { contactId }, null);
			// the last number of the contact wins
			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					phoneResult = phoneNumber;
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return phoneResult;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ip_ipa_btn:		 

				// The checks run in order: empty input, a length other than exactly 11 characters,
				// then the user's own account number. Only input that passes all three is sent.
				if (TextUtils.isEmpty(ip_ipa_et.getText().toString())) {
					CommonUtils.showShortToast(InvitePartnerActivity.this,
							"请输入电话号码");
				} else if (!(ip_ipa_et.getText().toString().length() == 11)) {
					CommonUtils.showShortToast(InvitePartnerActivity.this,
							"请输入正确的号码");
				} else if (UserInfo.getInstance().getUserAccount()
						.equals(ip_ipa_et.getText().toString())) {
					CommonUtils.showShortToast(InvitePartnerActivity.this,
							"不能自己绑定自己");
				} else {
					// Logs the bind attempt as an analytics event before the request; the progress
					// dialog stays up until mhandler receives a reply.
					MobclickAgent.onEvent(this, "ue4");
					ia.InvitePartner(ip_ipa_et
							.getText().toString());
				
					startProgressDialog();
				}
		
			break;
		case R.id.commontitle_it_tv:		 

				finish();	 
			break;
		}
	}

	@Override
	protected void RequseData() {
		// Loads the partner info, which mhandler receives as code 0.
		ia.GetParterInfo();
	}

}
