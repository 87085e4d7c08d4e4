/*
 * Shows a grid of turbine numbers from 1 to 100 for the wind field stored in the incoming device
 * bean. Numbers already returned by queryWindturbineID for that field are greyed out and ignore
 * clicks. Clicking a free number highlights it through the adapter's selected position, stores the
 * ID and enables the next step. The next step writes the ID into the bean, stores the bean through
 * DatabaseManager, and returns it as RESULT_OK to ChooseWindFieldActivity, which passes it on.
 */
package cn.com.eldador.hopeScan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.DeviceStatusBean;

import java.util.ArrayList;

/**
 * 选择风机
 */
public class ChooseWindTurbineActivity extends BaseActivity {
	private GridView mGridView;
	private TextView nextStepBtn;
	private gridAdapter adapter;
	/**
	 * windTurbineIDs holds the numbers already taken in this field, and gridIDs holds the fixed
	 * numbers 1 to 100 shown in the grid.
	 */
	private ArrayList<Integer> windTurbineIDs, gridIDs;
	private DeviceStatusBean deviceStatus;
	private int windTurbineID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_windturbine_activity);
		deviceStatus = (DeviceStatusBean) getIntent().getSerializableExtra("deviceInfo");
		// Taken numbers are read once at creation and are not refreshed while the screen is open.
		windTurbineIDs = DatabaseManager.getInstance(mContext).queryWindturbineID(0,
				deviceStatus.windFieldID);
		nextStepBtn = (TextView) findViewById(R.id.next_step);
		mGridView = (GridView) findViewById(R.id.gridView);
		nextStepBtn.setEnabled(false);
		gridIDs = new ArrayList<Integer>();
		// Fills 1 to 100 inclusive, so position p shows number p+1; for example, position 0 shows
		// 1.
		for (int i = 1; i < 101; i++) {
			gridIDs.add(i);
		}
		adapter = new gridAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				int ID = (Integer) parent.getAdapter().getItem(position);
				// 已被占用的风机编号不可选
				if (!windTurbineIDs.contains(ID)) {
					// Redrawing after storing the position moves the highlight, because getView
					// colours only the selected cell.
					adapter.setSeclection(position);
					adapter.notifyDataSetChanged();
					// This is the same value as ID above, since the item at a position is
					// gridIDs.get(position).
					windTurbineID = gridIDs.get(position);
					updateView();
				}
			}
		});
		nextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceStatus.windTurbineID = windTurbineID;
				// The bean, now carrying both field and turbine IDs, is stored before it is
				// returned.
				DatabaseManager.getInstance(mContext).insert(900, deviceStatus);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfo", deviceStatus);
				intent.putExtras(bundle);
				// ChooseWindFieldActivity sees RESULT_OK and finishes with this same intent.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing with no result gives the caller RESULT_CANCELED, so the field screen
				// stays open.
				finish();
			}
		});
	}

	private void updateView() {
		nextStepBtn.setEnabled(true);
		nextStepBtn.setTextColor(0xFF01C5DD);
	}

	public class gridAdapter extends BaseAdapter {

		/**
		 * -1 matches no position, so no cell is highlighted until a click.
		 */
		private int selectedPosition = -1;

		// 标识选择的Item
		public void setSeclection(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return gridIDs.size();
		}

		@Override
		public Object getItem(int position) {
			return gridIDs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.windturbine_grid_item,null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.grid_item_id);
			int ID = gridIDs.get(position);
			textView.setText("" + ID);
			if(windTurbineIDs.contains(ID)){
				textView.setEnabled(false);
				textView.setBackgroundColor(0xFFF2F2F2);
			}
			// The selected highlight wins. Every other cell has its colours reset, because a
			// recycled view may still carry another cell's highlight.
			if (selectedPosition == position) {
				textView.setBackgroundColor(0xFF01C5DD);
				textView.setTextColor(0xFFFFFFFF);
			} else {
				if (windTurbineIDs.contains(ID)) {
					textView.setBackgroundColor(0xFFF2F2F2);
				} else {
					textView.setBackgroundColor(0xFFFFFFFF);
				}
				textView.setTextColor(0xFF000000);
			}
			return convertView;
		}
	}
}
