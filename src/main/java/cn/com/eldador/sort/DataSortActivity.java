/*
 * Lets the user pick a wind field and returns that choice to the caller. The local database's wind
 * fields are sorted by name and shown one name per row, with a placeholder view when there are
 * none. Tapping a row ends the screen with RESULT_OK, carrying that row's "windFieldID" as the
 * "windfieldId" extra and its name as "windfieldName".
 */
package cn.com.eldador.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;

/**
 * 选择场站：列出本地数据库中的场站(按名称排序)，选中后返回
 * RESULT_OK，附带"windfieldId"(int)和"windfieldName"(String)。
 */
public class DataSortActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_sort_activity);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter and the click handler both use this one list after it is sorted in place, so
		// a row's position always picks the map shown in that row.
		final ArrayList<Map<String, Object>> windFields = DatabaseManager.getInstance(mContext).queryWindFields(0);
		// Locale.CHINA collation orders Chinese names by that locale's rules rather than by
		// character codes. String.valueOf turns a missing name into "null", so a row without a
		// name is sorted among the others instead of throwing.
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(windFields, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return collator.compare(String.valueOf(a.get("windFieldName")), String.valueOf(b.get("windFieldName")));
			}
		});

		ListView list = (ListView) findViewById(R.id.windfield_list);
		// Shown in place of the list when the query returns no rows.
		list.setEmptyView(findViewById(R.id.empty_text));
		list.setAdapter(new SimpleAdapter(mContext, windFields, android.R.layout.simple_list_item_1,
				new String[] { "windFieldName" }, new int[] { android.R.id.text1 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> windfield = windFields.get(position);
				Intent data = new Intent();
				// The cast needs windFieldID stored as an Integer. Another type throws
				// ClassCastException, and a missing id throws NullPointerException on unboxing.
				data.putExtra("windfieldId", ((Integer) windfield.get("windFieldID")).intValue());
				data.putExtra("windfieldName", (String) windfield.get("windFieldName"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
