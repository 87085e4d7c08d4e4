// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): one action of a row menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private String mTitle;

    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Unlike the library, these setters store nothing here.
     */
    public void setBackground(Drawable background) {
    }

    public void setTitleColor(int color) {
    }

    public void setTitleSize(int size) {
    }

    public void setWidth(int width) {
    }
}
