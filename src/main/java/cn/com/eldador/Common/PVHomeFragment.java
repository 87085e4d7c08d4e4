/*
 * Builds the home view. It greets the user by the real name stored under their username, falling
 * back to the username itself, and lists the names of the wind fields returned by
 * dbm.queryWindFields(0), with their count above the list.
 */
package cn.com.eldador.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import cn.com.eldador.R;

/**
 * 主页面：问候当前用户，并列出本地已同步的电站。
 */
public class PVHomeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.pv_home_fragment, container, false);
		SharedPreferences userData = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String username = userData.getString("username", "");
		String name = mContext.getSharedPreferences(username, Context.MODE_PRIVATE).getString("userrealname", username);
		((TextView) view.findViewById(R.id.welcome_text)).setText("您好，" + name);

		ArrayList<String> names = new ArrayList<String>();
		// Each row's windFieldName value is cast to String; the same list feeds both the count and
		// the adapter, so the two always agree.
		for (Map<String, Object> windfield : dbm.queryWindFields(0)) {
			names.add((String) windfield.get("windFieldName"));
		}
		((TextView) view.findViewById(R.id.station_count_text)).setText("电站数量：" + names.size());
		ListView stationList = (ListView) view.findViewById(R.id.station_list);
		stationList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		return view;
	}
}
