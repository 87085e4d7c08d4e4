/*
 * Full-width drop-down that lists each device type's name in a white ListView. Tapping a row hands
 * the matching DeviceTypeInfoBean to the listener and closes the popup.
 */
package cn.com.eldador.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import cn.com.eldador.hopeView.bean.DeviceTypeInfoBean;

/**
 * 设备类型选择下拉框：列出各类型名称，选中后回调并关闭。
 */
public class ChooseDeviceTypePopWindow extends PopupWindow {

	public interface OnAddItemListener {
		void onClick(DeviceTypeInfoBean info);
	}

	public ChooseDeviceTypePopWindow(Context context, final ArrayList<DeviceTypeInfoBean> types,
			final OnAddItemListener listener) {
		super(context);
		// Names are added in the same order as types, so a row position indexes types directly.
		ArrayList<String> names = new ArrayList<String>();
		for (DeviceTypeInfoBean type : types) {
			names.add(type.name);
		}
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener may be null; the popup closes either way.
				if (listener != null) {
					listener.onClick(types.get(position));
				}
				dismiss();
			}
		});
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent background, together with focus and outside touch, lets a tap outside or
		// Back close the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
