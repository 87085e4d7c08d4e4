/*
 * Full-screen popup that lets the user pick how many events to use. The options report 0, 200 or
 * 600 to the listener and then close the popup. Tapping the outer layout or the cancel button only
 * dismisses it, without calling the listener.
 */
package cn.com.eldador.UI;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.com.eldador.R;

public class ChooseEventNumWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private OnAddItemListener mOnAddItemListener;

	public ChooseEventNumWindow(Context context, OnAddItemListener listen) {
		this.mContext = context;
		this.mOnAddItemListener = listen;

		View view = View.inflate(this.mContext, R.layout.choose_event_num_window, null);
		
		// Lets the soft keyboard show over the popup and resizes the content when it does.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews(view);
		
	}

	private void initViews(View view) {
		view.findViewById(R.id.all_layout).setOnClickListener(this);
		view.findViewById(R.id.all_event).setOnClickListener(this);
		view.findViewById(R.id.last_200_event).setOnClickListener(this);
		view.findViewById(R.id.last_600_event).setOnClickListener(this);
		view.findViewById(R.id.cancle_btn).setOnClickListener(this);
		
		//设置弹窗内容view
		this.setContentView(view);
		// Full-screen size means all_layout covers the whole window, so a tap outside the inner
		// panel lands on it and dismisses.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.pop_anim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_layout:
		case R.id.cancle_btn:
			this.dismiss();
			break;
		case R.id.all_event:
			// 0 is passed for the "all events" choice; the listener must be non-null before any
			// option is tapped.
			mOnAddItemListener.onClick(0);
			this.dismiss();
			break;
		case R.id.last_200_event:
			mOnAddItemListener.onClick(200);
			this.dismiss();
			break;
		case R.id.last_600_event:
			mOnAddItemListener.onClick(600);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnAddItemListener {
		/**
		 * Receives the chosen count: 0, 200 or 600.
		 */
		void onClick(int eventSum);// 选中相应的事件个数
	}

}
