/*
 * Shows a list of guests for the current invitation, each with a button that grants or withdraws
 * sign-in authorization. The guests arrive as a serializable "list" extra of HXUser objects;
 * without it a toast appears and no adapter is attached. A button click sends
 * SignInAction.SignAuth with the guest's friends_id and the opposite of its current sign_auth
 * value. The handler flips the local flag and refreshes the rows only when message 0 arrives, and
 * message 3 shows a failure toast.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.SignInAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.HXUser;
import com.brivobex.utils.CommonUtils;

import java.util.List;

public class SignAuthActivity extends BaseActivity {

	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	private TextView commontitle_it_tv;

	private ListView signin_auth_list;
	/**
	 * Holds the intent's guest list and stays null when the extra is missing.
	 */
	private List<HXUser> sign_auth_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_auth);
		// Both the intent and the extra are checked so the cast only runs on a value that is
		// present.
		if(getIntent()!=null&&getIntent().getSerializableExtra("list")!=null){
			sign_auth_list= (List<HXUser>) getIntent().getSerializableExtra("list");
		}else{
			CommonUtils.showShortToast(SignAuthActivity.this, "暂无人员回复请柬");
		}
		init();
	}

	@Override
	protected void init() {
		commontitle_it_im=(ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		next_ci_btn=(Button) findViewById(R.id.next_ci_btn);
		// This screen has no next action, so the shared title-bar button is hidden.
		next_ci_btn.setVisibility(View.GONE);

		commontitle_it_tv=(TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("签到授权");

		signin_auth_list=(ListView) findViewById(R.id.signin_auth_list);
		// The adapter is attached only when the list exists, because getCount and getView read
		// sign_auth_list directly.
		if(sign_auth_list!=null){
			signin_auth_list.setAdapter(new SignAuthAdapter());
		}
	}

	@Override
	protected void RequseData() {

	}

	class SignAuthAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return sign_auth_list.size();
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
			ViewHolderSign viewHolderSign=null;
			// A recycled row reuses the view holder stored in its tag, so child views are looked
			// up only once per inflated row.
			if(convertView==null){
				viewHolderSign=new ViewHolderSign();
				convertView=View.inflate(SignAuthActivity.this, R.layout.sign_auth_layout, null);
				viewHolderSign.auth_btn=(Button) convertView.findViewById(R.id.auth_btn);
				viewHolderSign.auth_tv=(TextView) convertView.findViewById(R.id.auth_tv);
				convertView.setTag(viewHolderSign);
			}else{
				viewHolderSign=(ViewHolderSign) convertView.getTag();
			}

			// The label shows the current state, where sign_auth 1 reads as already authorized and
			// any other value as not yet authorized.
			if(1==sign_auth_list.get(position).sign_auth){
				viewHolderSign.auth_btn.setText("已授权");
			}else{
				viewHolderSign.auth_btn.setText("授权");
			}
			// The listener is set again on every getView call so that a recycled row acts on the
			// guest at its current position.
			viewHolderSign.auth_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SignInAction signInAction=new SignInAction(new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 0:
								// The local flag flips only after message 0, so the label follows
								// the request result, for example 1 becomes 0 and the row then
								// shows "授权".
								if(1==sign_auth_list.get(position).sign_auth){
									sign_auth_list.get(position).sign_auth=0;
								}else{
									sign_auth_list.get(position).sign_auth=1;
								}
								notifyDataSetChanged();
								break;
							case 3:
								CommonUtils.showShortToast(SignAuthActivity.this, "授权失败");
								break;
							default:
								break;
							}
						}
					});
					// The request asks for the opposite state: a guest with sign_auth 1 sends "0",
					// and any other value sends "1".
					if(1==sign_auth_list.get(position).sign_auth){
						signInAction.SignAuth(sign_auth_list.get(position).friends_id, "0");
					}else{
						signInAction.SignAuth(sign_auth_list.get(position).friends_id, "1");
					}
				}
			});
			viewHolderSign.auth_tv.setText(sign_auth_list.get(position).friends_name);
			return convertView;
		}

	}
	class ViewHolderSign{
		Button auth_btn;
		TextView auth_tv;
	}

}
