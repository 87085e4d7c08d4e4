// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose row menu opens on a long press, as a list dialog.
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Taking the long click here means a listener the app sets with setOnItemLongClickListener
        // replaces this menu, which the swipe-driven library does not do.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return showMenu(position);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    private boolean showMenu(final int position) {
        if (mMenuCreator == null) {
            return false;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        mMenuCreator.create(menu);
        int count = menu.getMenuItems().size();
        if (count == 0) {
            return false;
        }
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = menu.getMenuItem(i).getTitle();
        }
        new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnMenuItemClickListener != null) {
                    // The returned boolean is ignored and the dialog closes anyway, whereas the
                    // library closes the open menu only when the listener returns false.
                    mOnMenuItemClickListener.onMenuItemClick(position, menu, which);
                }
            }
        }).show();
        return true;
    }
}
