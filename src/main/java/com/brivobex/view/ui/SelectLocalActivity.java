/*
 * Looks up a hotel address with the map SDK's GeoCoder, limited to the user's province, and
 * returns the chosen result to the caller. Each successful search puts one GeoCodeResult at the
 * front of results and its label at the front of names, so the two lists stay index-aligned with
 * the rows the ArrayAdapter shows. Tapping a row sends back the coordinates, address and name
 * through setResult and closes the screen.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索婚宴酒店（用户所在省内），点一条结果把经纬度、地址和名称(name)返回给创建请柬界面
 */
public class SelectLocalActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	private EditText local_search_et;
	private ListView local_result_lv;
	private GeoCoder mSearch;
	private String searchName;
	/**
	 * Parallel to names: index i in both lists belongs to the same search.
	 */
	private List<GeoCodeResult> results = new ArrayList<GeoCodeResult>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_local);
		init();
		// Searches at once with the text prefilled from the intent; if that text is empty, only
		// the toast appears.
		RequseData();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("选择酒店");
		Button search = (Button) findViewById(R.id.next_ci_btn);
		search.setText("搜索");
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequseData();
			}
		});
		local_search_et = (EditText) findViewById(R.id.local_search_et);
		// The extra key is spelled "palce".
		local_search_et.setText(getIntent().getStringExtra("palce"));
		local_result_lv = (ListView) findViewById(R.id.local_result_lv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		local_result_lv.setAdapter(adapter);
		local_result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GeoCodeResult result = results.get(position);
				Intent data = new Intent();
				// The coordinates are sent as strings made by string concatenation.
				data.putExtra("longitude", "" + result.getLocation().longitude);
				data.putExtra("latitude", "" + result.getLocation().latitude);
				data.putExtra("address", result.getAddress());
				// The name is the label text before its first newline, which is the text that was
				// searched.
				data.putExtra("name", names.get(position).split("\n")[0]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void RequseData() {
		// Kept in a field because onGetGeoCodeResult uses it to build the row label.
		searchName = local_search_et.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(searchName)) {
			CommonUtils.showShortToast(this, "请输入酒店地址");
			return;
		}
		startProgressDialog();
		// The province from UserInfo is passed as the city, which limits the search area.
		mSearch.geocode(new GeoCodeOption().city(UserInfo.getInstance().GetProvince()).address(searchName));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		stopProgressDialog();
		// A null or failed result only shows a toast; the lists stay unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			CommonUtils.showShortToast(this, "抱歉，未能找到结果..");
			return;
		}
		// The newest result goes to the top, and searching the same text again adds another row.
		results.add(0, result);
		names.add(0, searchName + "\n" + result.getAddress());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder before the activity is torn down.
		mSearch.destroy();
		super.onDestroy();
	}
}
