/*
 * Shows one location on a Baidu map for the invitation passed under "Info", as a marker with an
 * info window labelled by its address. If the invitation has latitude and longitude, they are
 * parsed and the marker is placed at once. Otherwise the address is geocoded within the user's
 * stored province, and onGetGeoCodeResult places the marker when the asynchronous result arrives.
 * The activity forwards pause, resume and destroy to the map view, and destroy also releases the
 * geocoder.
 */
package com.brivobex.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

public class MapViewActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	GeoCoder mSearch = null;
	private OverlayOptions option;
	BitmapDescriptor bitmap;
	private Marker marker;
	InvitationDetail info;
	Double lat,lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapview);
		init();
	}

	@Override
	protected void init() {
		// Later steps call methods on info, so the launching intent must supply an
		// InvitationDetail under "Info".
		info = (InvitationDetail) getIntent().getSerializableExtra("Info");
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("地图预览");
		TextView tv = ((TextView) findViewById(R.id.comm_title_right));
		tv.setText("确认");
		tv.setTextColor(Color.parseColor("#f4d01f"));
		tv.setOnClickListener(finishClick);
		mSearch = GeoCoder.newInstance();
		// The listener is set before any geocode request so that the result is delivered to
		// onGetGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
		mMapView = (MapView) findViewById(R.id.mapview_map);
		mBaiduMap = mMapView.getMap();
		// The icon is loaded once and reused by every addMarker call.
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// Without a province the address search has no city to scope it, so no request is sent and
		// the map shows no marker.
		boolean isHaveCity = true;
		if (StringUtil.isNullOrEmpty(UserInfo.getInstance().GetProvince())) {
			CommonUtils.showShortToast(baseContext, "获得定位信息错误");
			isHaveCity = false;
		}
		if (StringUtil.isNullOrEmpty(info.getLatitude())
				|| StringUtil.isNullOrEmpty(info.getLongitude())) {
			if (isHaveCity) {
				// This dialog is closed in onGetGeoCodeResult on both the success and the failure
				// path.
				startProgressDialog();
				mSearch.geocode(new GeoCodeOption().city(
						UserInfo.getInstance().GetProvince()).address(
						info.getAddress()));
			}
		} else {
			// Coordinates arrive as strings, so "39.9" becomes 39.9. The label joins address and
			// qj_place with no separator.
			lat = Double.parseDouble(info.getLatitude());
			lng = Double.parseDouble(info.getLongitude());
			addMarker(lat, lng, info.getAddress()+info.getQj_place());
		}
	}

	/**
	 * Both placement paths end here. Each call adds another overlay and keeps only the newest
	 * marker in the field, then shows a button with the address as an info window at the same
	 * point.
	 */
	public void addMarker(Double lat, Double lng, String address) {
		LatLng point = new LatLng(lat, lng);
		option = new MarkerOptions().position(point).icon(bitmap)
				.draggable(true).zIndex(9);
		marker = (Marker) (mBaiduMap.addOverlay(option));
		Button button = new Button(baseContext);
		button.setText(address);
		button.setBackgroundResource(R.drawable.popup);
		InfoWindow mInfoWindow = new InfoWindow(button, point, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	protected void RequseData() {
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		stopProgressDialog();
		// A null result or any error code shows a toast and places no marker. The dialog was
		// already closed above.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(baseContext, "抱歉，未能找到结果..", Toast.LENGTH_LONG)
					.show();
			return;
		}
		addMarker(result.getLocation().latitude, result.getLocation().longitude, result.getAddress());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Required by the listener interface. This class only sends forward geocode requests, and
		// on success this callback only logs.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(baseContext, "抱歉，未能找到结果.", Toast.LENGTH_LONG)
					.show();
			return;
		}
		Log.v("TAG", "onGetReverseGeoCodeResult");

	}
}
