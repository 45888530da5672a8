/*
 * Shows the user's gift money entries with totals for the amount received, the entry count, gifts
 * returned and the balance that can be withdrawn. onResume asks PartMoneyAction for the list, and
 * the results come back through mHandler, which fills mData, refreshes the adapter and sets the
 * labels. The response is also kept in pm so the withdraw button can check the balance. Tapping a
 * row opens its detail screen. Every amount arrives in cents as a string and is divided by 100 for
 * display.
 */
package com.brivobex.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.PartMoneyAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.PartMoney;
import com.brivobex.bean.PartMoney.PartM;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.PartMoneyAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PartMoneyActivity extends BaseActivity {
    private XListView mListView;
    private PartMoneyAdapter mAdapter;
    // 定义存储Adapter的数组
    private List<PartM> mData;
    // 总礼金，份子钱个数，总回礼，可提现金额
    private TextView sumText, countText, huiText, extract_money_sum_tv;
    // 回礼
    private Double backMoney;
    // 接口返回数据
    private PartMoney pm;
    private Button extract_btn;

    /**
     * Receives PartMoneyAction results on the main thread: what 0 carries a PartMoney, what 3
     * carries an error text and what 404 means a network failure.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String str;
            switch (msg.what) {
                case 0:
                    // pm holds the latest response for the withdraw button. Amounts are in cents,
                    // so a sum of "12345" shows as ￥123.45.
                    pm = (PartMoney) msg.obj;
                    // Reset before recomputing, so the label keeps ￥0.0 when the list is null.
                    huiText.setText("\t￥0.0");
                    // A null list leaves the old rows and the returned-gift label at ￥0.0, but the
                    // totals below are still updated.
                    if (pm.getList() != null) {
                        // Clearing before adding replaces the rows, so the list does not grow each
                        // time onResume fetches again.
                        mData.clear();
                        mData.addAll(pm.getList());
                        mAdapter.notifyDataSetChanged();
                        // 获取总回礼
                        getBackMoney(mData);
                    }
                    // 总礼金
                    sumText.setText("￥" + Double.parseDouble(pm.getSum())
                            / 100);
                    // 份子钱个数
                    countText.setText("\t" + pm.getCount() + "\t\t份");
                    // 可提现金额
                    extract_money_sum_tv.setText("￥"
                            + (Double.parseDouble(pm.getRest_money()) / 100));
                    // RequseData starts the progress dialog from onCreate, and each handled result
                    // code stops it.
                    stopProgressDialog();
                    break;
                case 3:
                    str = (String) msg.obj;
                    CommonUtils.showShortToast(baseContext, str);
                    stopProgressDialog();
                    break;
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partmoney_activity);
        init();
        // Only shows the progress dialog; the request itself is sent in onResume, which runs after
        // onCreate.
        RequseData();
    }

    @Override
    protected void init() {
        mData = new ArrayList<PartMoney.PartM>();
        findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
        TextView title = (TextView) findViewById(R.id.comm_title_title);
        TextView right = (TextView) findViewById(R.id.comm_title_right);
        this.extract_money_sum_tv = (TextView) findViewById(R.id.extract_money_sum_tv);
        this.extract_btn = (Button) findViewById(R.id.extract_btn);
        title.setText("份子钱");
        right.setText("提现明细");
        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.turnTo(PartMoneyActivity.this,
                        PartMoneyGetDetailActivity.class);

            }
        });
        right.setTextColor(Color.parseColor("#f5d63f"));
        // 提现处理
        this.extract_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: no response, an empty balance or a balance of "0" all give
                // the same "no gift money" toast before the minimum is checked.
                if (pm == null) {
                    CommonUtils.showShortToast(baseContext, "暂时没有份子钱");
                    return;
                } else if (StringUtil.isNullOrEmpty(pm.getRest_money())) {
                    CommonUtils.showShortToast(baseContext, "暂时没有份子钱");
                    return;
                } else if (pm.getRest_money() != null
                        && "0".equals(pm.getRest_money())) {
                    CommonUtils.showShortToast(baseContext, "暂时没有份子钱");
                    return;
                } else if ((Double.parseDouble(pm.getRest_money()) < 500)) {
                    CommonUtils.showShortToast(PartMoneyActivity.this,
                            "现有金额低于五元不能提现");
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    // Passed on in yuan, so a balance of "1250" becomes 12.5.
                    bundle.putDouble("BackMoney",
                            (Double.parseDouble(pm.getRest_money()) / 100));
                    bundle.putString("DrawType", "PartMoney");
                    // 判断现在绑定支付宝
                    // 只要绑定了真实姓名和账号就行
                    if (loginSF.getString("realName", null) != null
                            && loginSF.getString("payName", null) != null) {
                        // Goes straight to the withdraw screen only when both realName and payName
                        // are stored in loginSF; otherwise the same bundle goes to BundPayActivity
                        // first.
                        CommonUtils.turnTo(baseContext,
                                WithDrawCashActivity.class, bundle);
                    } else {
                        CommonUtils.turnTo(baseContext,
                                BundPayActivity.class, bundle);
                    }

                }
            }
        });

        mListView = (XListView) findViewById(R.id.partmoney_list);
        // Pull-to-refresh and load-more are both off, so the list shows exactly what one response
        // returns.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mAdapter = new PartMoneyAdapter(baseContext, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Bundle bundle = new Bundle();
                // Subtracts one from the clicked position before indexing mData, so row p maps to
                // mData[p - 1].
                bundle.putSerializable("PartM", mData.get(position - 1));
                CommonUtils.turnTo(baseContext, PartMoneyDetailActivity.class,
                        bundle);

            }
        });

        sumText = (TextView) findViewById(R.id.parmoney_summoney);
        countText = (TextView) findViewById(R.id.partmoney_count);
        huiText = (TextView) findViewById(R.id.partmoney_huili);

    }

    @Override
    protected void RequseData() {
        startProgressDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 访问网络获取数据
        PartMoneyAction action = new PartMoneyAction(mHandler);
        // Fetches on every resume, so coming back from the detail screen after saving a returned
        // gift reloads the rows and totals.
        action.getPartMoneyList();

    }

    /**
     * Sums back_money over all rows in cents and shows the total in yuan. Rows with an empty
     * back_money are skipped.
     */
    private void getBackMoney(List<PartM> params) {
        // Reset on each call so that repeated responses do not add to the old total. For example,
        // back_money values of "1500", "" and "250" skip the empty one, sum to 1750 cents and show
        // \t￥17.5.
        backMoney = 0.0;
        for (int i = 0; i < params.size(); i++) {
            PartM pm = params.get(i);
            if (StringUtil.isNullOrEmpty(pm.getBack_money())) {
                continue;
            } else {
                backMoney += Double.parseDouble(pm.getBack_money());
            }

        }

        huiText.setText("\t￥" + (backMoney / 100));

    }
}
