/*
 * Builds a list of photos for an invitation. It mixes photos already on the server, which carry an
 * ap_id, with local picks from AlbumActivity, which have an empty ap_id and a file path in ap_url.
 * onResume takes in any picks that AlbumActivity left in Bimp.tempSelectBitmap; when there are
 * none, it asks GetInvitationAction for the saved photos, whose reply arrives in handler. The
 * preview and confirm buttons upload only the local picks through PicUpAction and pass the
 * returned list to a CreateInvitationAction; on success they drop the local picks and open the
 * next screen. invitationPhotos is the shared state behind the grid, the buttons and every
 * handler.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.InvationPhototAction;
import com.brivobex.action.PicUpAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.InvitationsPhotosBeans;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPhotosActivity extends BaseActivity {
	private GridView showgridview;
	private SelectPicAdapter selectPicAdapter;
	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	private GetInvitationAction getInvitationAction;
	private CreateInvitationAction createInvitationAction;
	private Button comfirm_btn;
	/**
	 * Single backing list for the grid. It stays null until the first fetch or the first pick, so
	 * each reader either checks for null or runs only after the adapter exists.
	 */
	private List<InvitationsPhotosBeans> invitationPhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_photos);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A non-empty Bimp.tempSelectBitmap means the user is returning from the album, so the
		// picks are appended instead of refetching. For example, 2 listed photos plus 3 picks
		// gives 5 entries.
		if (Bimp.tempSelectBitmap.size() > 0) {

			if (invitationPhotos == null) {
				invitationPhotos = new ArrayList<InvitationsPhotosBeans>();
			}
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				InvitationsPhotosBeans invitationsPhotosBeans = new InvitationsPhotosBeans();
				invitationsPhotosBeans.setAp_url(Bimp.tempSelectBitmap.get(i));
				invitationPhotos.add(invitationsPhotosBeans);
			}
			if (selectPicAdapter == null) {
				selectPicAdapter = new SelectPicAdapter();
				showgridview.setAdapter(selectPicAdapter);
			} else {
				selectPicAdapter.notifyDataSetChanged();
			}
			// Cleared after copying so that the next resume does not append the same paths a
			// second time.
			Bimp.tempSelectBitmap.clear();
		} else {
			// 获取已经添加的请柬图片
			getInvitationAction.getInvitationPhotos();
			startProgressDialog();
		}
	}

	@Override
	protected void init() {
		// Clears picks left by another screen so the first onResume takes the fetch path.
		Bimp.tempSelectBitmap.clear();
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("创建请柬");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.VISIBLE);
		next_ci_btn.setText("预览");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (invitationPhotos == null || 0 == invitationPhotos.size()) {
					CommonUtils.showShortToast(AddPhotosActivity.this,
							"请添加几张图片展示您的风采吧，后期可修改");
				} else {
					// Preview flow: upload the local picks, then hand the uploaded list to a
					// separate CreateInvitationAction whose success opens ShowHtmlActivity with
					// up_show instead of SelectSendModeActivity.
					PicUpAction picUpAction = new PicUpAction(
							new Handler() {
								public void handleMessage(
										android.os.Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case 300:
										// On 300, msg.obj carries the list produced by the upload,
										// and it is passed on unchanged.
										List<String> invitation_photo = (List<String>) msg.obj;
										// 完成图片上传
										CreateInvitationAction createInvitationAction_html = new CreateInvitationAction(
												new Handler() {
													public void handleMessage(
															android.os.Message msg) {
														super.handleMessage(msg);
														stopProgressDialog();
														switch (msg.what) {
														case 6:
															// Once saved, these picks would come back from the
															// next fetch with ids, and handler would also re-add
															// the still id-less copies, so they are removed
															// first to avoid duplicates.
															dropSavedLocalPicks();
															Bundle bundle = new Bundle();
															bundle.putBoolean(
																	"up_show",
																	true);
															CommonUtils
																	.turnTo(getApplicationContext(),
																			ShowHtmlActivity.class,
																			bundle);
															break;
														case 8:
															CommonUtils
																	.showShortToast(
																			AddPhotosActivity.this,
																			"处理图片失败");
															break;
														}
													};
												});
										createInvitationAction_html
												.addInvitationPhoto(invitation_photo);
										startProgressDialog();
										break;
									case 301:
										stopProgressDialog();
										CommonUtils
												.showShortToast(
														AddPhotosActivity.this,
														"图片处理错误");
										break;
									}
								};
							});
					startProgressDialog();
					List<String> photos = new ArrayList<String>();
					if (invitationPhotos == null) {
						invitationPhotos = new ArrayList<InvitationsPhotosBeans>();
					}
					// Collects only entries without an ap_id. For example, 3 server photos and 2
					// picks give 2 paths to upload.
					for (int i = 0; i < invitationPhotos.size(); i++) {
						if (TextUtils.isEmpty(invitationPhotos.get(i).getAp_id())) {// 为空，说明还没有上传
							photos.add(invitationPhotos.get(i).getAp_url());
						}
					}
					if (photos.size() > 0) {
						picUpAction.UpLoadPic(photos, "invitationphoto");
					} else {
						// 没有需要上传的图片，直接预览
						Bundle bundle = new Bundle();
						bundle.putBoolean("up_show", true);
						CommonUtils.turnTo(AddPhotosActivity.this,
								ShowHtmlActivity.class, bundle);
					}
				}
			}
		});
		showgridview = (GridView) findViewById(R.id.showgridview);
		// 在这里向后台请求图片
		getInvitationAction = new GetInvitationAction(handler);
		// 创建请柬
		createInvitationAction = new CreateInvitationAction(new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 6:
					dropSavedLocalPicks();
					CommonUtils.turnTo(AddPhotosActivity.this,
							SelectSendModeActivity.class);
					break;
				case 8:
					CommonUtils.showShortToast(AddPhotosActivity.this,
							"处理图片失败");
					break;
				}
			};
		});
		comfirm_btn = (Button) findViewById(R.id.comfirm_btn);
		comfirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (invitationPhotos == null || 0 == invitationPhotos.size()) {
					CommonUtils.showShortToast(AddPhotosActivity.this,
							"请添加几张图片展示您的风采吧，后期可修改");
				} else {
					// Same upload-then-create sequence as preview, but it uses the shared
					// createInvitationAction.
					PicUpAction picUpAction = new PicUpAction(
							new Handler() {
								public void handleMessage(
										android.os.Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case 300:
										List<String> invitation_photo = (List<String>) msg.obj;
										createInvitationAction
												.addInvitationPhoto(invitation_photo);
										startProgressDialog();
										break;
									case 301:
										stopProgressDialog();
										CommonUtils
												.showShortToast(
														AddPhotosActivity.this,
														"图片处理错误");
										break;
									}
								};
							});
					startProgressDialog();
					List<String> photos = new ArrayList<String>();
					if (invitationPhotos == null) {
						invitationPhotos = new ArrayList<InvitationsPhotosBeans>();
					}
					for (int i = 0; i < invitationPhotos.size(); i++) {
						if (TextUtils.isEmpty(invitationPhotos.get(i).getAp_id())) {// 为空，说明还没有上传
							photos.add(invitationPhotos.get(i).getAp_url());
						}
					}
					if (photos.size() > 0) {
						picUpAction.UpLoadPic(photos, "invitationphoto");
					} else {
						// 没有需要上传的图片，直接进入下一步
						CommonUtils.turnTo(AddPhotosActivity.this,
								SelectSendModeActivity.class);
					}
				}
			}
		});
		showgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the trailing add tile has position equal to the list size. Once the list
				// reaches the cap, getCount drops that tile, so this branch cannot run.
				if (position == invitationPhotos.size()) {
					Intent intent = new Intent(AddPhotosActivity.this,
							AlbumActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					if (invitationPhotos == null) {
						invitationPhotos = new ArrayList<InvitationsPhotosBeans>();
					}
					// Passes the remaining slots to the album, for example 4 photos leaves 2.
					intent.putExtra("num", 6 - invitationPhotos.size());
					startActivity(intent);
				}
			}
		});
	}

	// Local picks are on the server once the invitation accepts them; the next fetch lists them
	// again with their ids.
	private void dropSavedLocalPicks() {
		if (invitationPhotos == null) {
			return;
		}
		// Walks backwards so that each removal does not shift entries that are still to be
		// checked.
		for (int i = invitationPhotos.size() - 1; i >= 0; i--) {
			if (TextUtils.isEmpty(invitationPhotos.get(i).getAp_id())) {
				invitationPhotos.remove(i);
			}
		}
		if (selectPicAdapter != null) {
			selectPicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void RequseData() {

	}

	class SelectPicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one cell for the add tile until the list reaches AppConfig.Invitation_Photos.
			// For example, 3 photos give 4 cells.
			return invitationPhotos.size() == AppConfig.Invitation_Photos ? AppConfig.Invitation_Photos
					: (invitationPhotos.size() + 1);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(AddPhotosActivity.this,
						R.layout.invitation_photo_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.delete_btn = (ImageView) convertView
						.findViewById(R.id.delete_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add tile shows the add icon and hides the delete button, because it has no entry
			// to delete.
			if (position == invitationPhotos.size()) {
				ImageDisplayUtil.disPlayImage("drawable://" + R.drawable.icon_addpic_unfocused, holder.image);
				holder.delete_btn.setVisibility(View.GONE);
			} else {
				holder.delete_btn.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(invitationPhotos.get(position).getAp_id())) {
					ImageDisplayUtil.disPlayImage(
							"file://"
									+ invitationPhotos.get(position)
											.getAp_url(), holder.image);
				} else {
					ImageDisplayUtil.disPlayImage("http://images.example/"
							+ invitationPhotos.get(position).getAp_url(),
							holder.image);
				}
			}
			// The listener is set again on every bind because views are recycled, so it captures
			// the position of the current bind.
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils
							.isEmpty(invitationPhotos.get(position).getAp_id())) {
						// A local pick has nothing on the server, so it is removed at once without
						// a request.
						invitationPhotos.remove(position);
						notifyDataSetChanged();
					} else {
						// Keeps the bean itself so that removal after the async reply goes by
						// object, not by a position that may have shifted meanwhile.
						final InvitationsPhotosBeans deleted = invitationPhotos.get(position);
						InvationPhototAction invationPhototAction = new InvationPhototAction(
								new Handler() {
									public void handleMessage(
											android.os.Message msg) {
										super.handleMessage(msg);
										switch (msg.what) {
										case 0:
											invitationPhotos.remove(deleted);
											notifyDataSetChanged();
											break;
										case 3:
											CommonUtils.showShortToast(
													AddPhotosActivity.this,
													"删除图片错误");
											break;

										}
									};
								});
						invationPhototAction.delectPhoto(invitationPhotos.get(
								position).getAp_id());
					}
				}
			});
			return convertView;
		}

	}

	public class ViewHolder {
		ImageView image;
		ImageView delete_btn;
	}

	/**
	 * Receives the result of getInvitationPhotos. Case 6 replaces the list with the server's
	 * photos and keeps unsaved local picks, and case 8 shows msg.obj as the error text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				// 请求成功
				stopProgressDialog();
				// The server list becomes the new backing list, with unsaved local picks appended
				// after it so that they survive a refetch.
				List<InvitationsPhotosBeans> serverPhotos = (List<InvitationsPhotosBeans>) msg.obj;
				if (invitationPhotos != null) {
					for (InvitationsPhotosBeans bean : invitationPhotos) {
						if (TextUtils.isEmpty(bean.getAp_id())) {
							serverPhotos.add(bean);
						}
					}
				}
				invitationPhotos = serverPhotos;
				// The adapter is created only once invitationPhotos is non-null, because getCount
				// reads its size without a null check.
				if (selectPicAdapter == null) {
					selectPicAdapter = new SelectPicAdapter();
					showgridview.setAdapter(selectPicAdapter);
				} else {
					selectPicAdapter.notifyDataSetChanged();
				}

				break;
			case 8:
				stopProgressDialog();
				CommonUtils.showShortToast(AddPhotosActivity.this,
						msg.obj.toString());
				break;
			}
		};
	};
}
