// Stand-in for the pull-to-refresh XListView (multi-column flavour): a single-column list with a
// header row that refreshes when tapped and a footer row that loads more when tapped (shown once
// setPullLoadEnable(true)). Item positions count the header, so the first item is position 1.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * Turns taps on the header and footer rows into onRefresh and onLoadMore; each fires once until
 * stopRefresh or stopLoadMore clears its flag, the footer only while visible, and other clicks go
 * to the superclass.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final FrameLayout footer;
    private final TextView footerText;
    private IXListViewListener listener;
    private boolean refreshing;
    private boolean loadingMore;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context, "点击刷新");
        addHeaderView(header);
        footer = new FrameLayout(context);
        footerText = row(context, "加载更多");
        footerText.setVisibility(GONE);
        footer.addView(footerText);
        addFooterView(footer);
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setPullLoadEnable(boolean enable) {
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (view == header) {
            if (listener != null && !refreshing) {
                refreshing = true;
                listener.onRefresh();
            }
            return true;
        }
        if (view == footer) {
            if (listener != null && !loadingMore && footerText.getVisibility() == VISIBLE) {
                loadingMore = true;
                listener.onLoadMore();
            }
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
