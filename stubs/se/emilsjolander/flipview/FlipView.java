// Stand-in for the FlipView widget: a FrameLayout showing one adapter item (page) at a time; a
// flip changes the page at once, without the folding animation.
package se.emilsjolander.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class FlipView extends FrameLayout {

    private ListAdapter adapter;
    private int currentPage;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(currentPage);
        }
    };

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViews();
        showPage(0);
    }

    /** Pages outside the adapter's range are clamped to the first or last one. */
    public void flipTo(int page) {
        showPage(page);
    }

    public void smoothFlipTo(int page) {
        showPage(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void showPage(int page) {
        int count = getPageCount();
        currentPage = Math.max(0, Math.min(page, count - 1));
        View old = getChildCount() > 0 && adapter.getViewTypeCount() == 1 ? getChildAt(0) : null;
        removeAllViews();
        if (count > 0) {
            addView(adapter.getView(currentPage, old, this));
        }
    }
}
