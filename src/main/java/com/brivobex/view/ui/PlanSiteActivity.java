/*
 * Lists the tables in a grid with one extra trailing cell for adding a table. Each onResume shows
 * a progress dialog and asks PlanSiteAction for the table list; mhandler installs the result in a
 * new adapter, and a successful add appends a local SiteDetail without refetching. Tapping a table
 * opens PlanMySiteActivity with that table and its index, and the title button leads to
 * BoundMailActivity.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.PlanSiteAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SiteDetail;
import com.brivobex.entity.SiteList;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 安排座位
 */
public class PlanSiteActivity extends BaseActivity {

  private GridView plansite_gv;

  private ImageView commontitle_it_im;

  private TextView commontitle_it_tv;

  private Button next_ci_btn;

  /**
   * Null until the first list arrives; the grid has no adapter before then, so neither the adapter
   * nor the click listener reads it earlier.
   */
  private List<SiteDetail> siteDetails;

  PlanSiteAdapter planSiteAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plan_site);
    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
    RequseData();
  }

  /*
   * 
   * @see com.brivobex.base.BaseActivity#init()
   */
  @Override
  protected void init() {
    plansite_gv = (GridView) findViewById(R.id.plansite_gv);
    plansite_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell after the last table is the add cell; the requested id is the table count with
        // "1" appended, so 3 tables request "31".
        if (position == siteDetails.size()) {
          // 添加新桌
          psa.AddTable(String.valueOf(siteDetails.size()) + "1");
          MobclickAgent.onEvent(getApplicationContext(), "ue52");// 添加桌
        } else if (siteDetails.get(position).getSiteList().size() > 0) {
          MobclickAgent.onEvent(getApplicationContext(), "ue320");
          Intent intent = new Intent();
          intent.putExtra("info", siteDetails.get(position));
          intent.putExtra("position", position);
          intent.setClass(PlanSiteActivity.this, PlanMySiteActivity.class);
          startActivity(intent);
        } else {
          Intent intent = new Intent();
          intent.putExtra("info", siteDetails.get(position));
          intent.putExtra("position", position);
          intent.setClass(PlanSiteActivity.this, PlanMySiteActivity.class);
          startActivity(intent);
        }
      }

    });

    commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
    commontitle_it_im.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
    commontitle_it_tv.setText(R.string.plan_site);

    next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
    next_ci_btn.setText(R.string.out);
    next_ci_btn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        MobclickAgent.onEvent(getApplicationContext(), "ue51");
        CommonUtils.turnTo(PlanSiteActivity.this, BoundMailActivity.class);
      }
    });

  }

  /**
   * Result codes from PlanSiteAction: 0 carries the table list, 1 the new table's id as a string,
   * 404 means nobody has replied yet and 4 a failed add.
   */
  private Handler mhandler = new Handler() {

    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:// 获取桌列表
          stopProgressDialog();
          // A new adapter is built for every fetch, and onResume fetches each time the screen
          // comes back.
          siteDetails = (List<SiteDetail>) msg.obj;
          planSiteAdapter = new PlanSiteAdapter();
          plansite_gv.setAdapter(planSiteAdapter);
          break;
        case 1:// 添加桌
          SiteDetail s = new SiteDetail();
          // The new table is added locally with the returned id, a table_hnum of 12 and no people,
          // so the grid shows it as "0/12" without another fetch.
          s.setTable_id(Integer.parseInt((String) msg.obj));
          s.setTable_hnum(12);
          s.setSiteList(new ArrayList<SiteList>());
          siteDetails.add(s);
          planSiteAdapter.notifyDataSetChanged();
          break;
        case 404:
          stopProgressDialog();
          CommonUtils.showShortToast(baseContext, "暂无人员回复，不能安排座位");
          break;
        case 4:
          CommonUtils.showShortToast(PlanSiteActivity.this, "添加桌失败");
          break;
        case 5:// 失败提示
          CommonUtils.showShortToast(baseContext, "");
          break;
        default:
          break;
      }
    }
  };

  /**
   * Declared after mhandler so that field initialization, which runs in source order, gives it the
   * built handler rather than null.
   */
  PlanSiteAction psa = new PlanSiteAction(mhandler);

  /*
   * 
   * @see com.brivobex.base.BaseActivity#RequseData()
   */
  @Override
  protected void RequseData() {
    // Only messages 0 and 404 stop this dialog.
    startProgressDialog();
    psa.getTableList();
  }

  class ViewHolder {
    public TextView site_detail;
    public ImageView site_pic;
    public TextView site_count;
  }

  /**
   * Grid over siteDetails plus one add cell at index siteDetails.size().
   */
  class PlanSiteAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return siteDetails.size() + 1;
    }

    @Override
    public Object getItem(int position) {
      return siteDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (null == convertView) {
        viewHolder = new ViewHolder();
        convertView = View.inflate(PlanSiteActivity.this, R.layout.siteitme, null);
        viewHolder.site_pic = (ImageView) convertView.findViewById(R.id.site_pic);
        viewHolder.site_count = (TextView) convertView.findViewById(R.id.site_count);
        viewHolder.site_detail = (TextView) convertView.findViewById(R.id.site_detail);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      // Add cell: blank number and hidden detail text.
      if (position == siteDetails.size()) {
        viewHolder.site_pic.setImageResource(R.drawable.add_site);
        viewHolder.site_count.setText("");
        viewHolder.site_detail.setText("添加一个座位");
        viewHolder.site_detail.setVisibility(View.INVISIBLE);
      } else {
        // Visibility is reset because a recycled view may come from the add cell, which hid this
        // text.
        viewHolder.site_detail.setVisibility(View.VISIBLE);
        viewHolder.site_pic.setImageResource(R.drawable.sitephoto);
        // 1-based table number, matching the "第N桌" label in PlanMySiteActivity.
        viewHolder.site_count.setText((position + 1) + "");
        viewHolder.site_detail.setTextColor(getResources().getColor(R.color.standard_yellow));
        // An empty table shows "0/" followed by its table_hnum.
        if (siteDetails.get(position).getSiteList().size() == 0) {
          viewHolder.site_detail.setText(siteDetails.get(position).getSiteList().size() + "/" + siteDetails.get(position).getTable_hnum());
        } else {
          // Occupancy counts each row plus its companions against table_hnum: rows with getNum 1
          // and 0 on a table of 12 show "3/12".
          int conunt = siteDetails.get(position).getSiteList().size();
          for (int i = 0; i < siteDetails.get(position).getSiteList().size(); i++) {
            conunt = conunt + siteDetails.get(position).getSiteList().get(i).getNum();
            LogUtil.log("num", siteDetails.get(position).getSiteList().get(i).getNum() + "");
            LogUtil.log("name", "" + siteDetails.get(position).getSiteList().get(i).getFriends_name());
          }
          viewHolder.site_detail.setText(conunt + "/" + siteDetails.get(position).getTable_hnum());
        }
      }
      return convertView;
    }
  }
}
