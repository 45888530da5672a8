// Stand-in for the Easemob chat demo's Sidebar: an A-Z (and #) index bar beside a contact list;
// touching a letter scrolls the list to the first row under it (the list's adapter is a
// SectionIndexer whose sections are the letters' characters).
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class Sidebar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() / (float) LETTERS.length();
        paint.setTextSize(h * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int i = (int) (event.getY() / (getHeight() / (float) LETTERS.length()));
        i = Math.max(0, Math.min(LETTERS.length() - 1, i));
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS.charAt(i));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        return true;
    }
}
