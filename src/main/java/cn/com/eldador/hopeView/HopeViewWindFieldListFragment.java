/*
 * Shows the host activity's station list as a searchable, once-a-second refreshed ListView. A
 * Handler runnable rebuilds the station list on each tick. It uses the host's configWindfield, or
 * the database when that is null, and merges live values from the host's listOverviewData by
 * station ID. It then filters by the search text and refreshes the inner adapter. mFlag picks
 * which value columns the adapter fills. A row click opens the station detail activity, and the
 * create icon opens the station editor, whose OK result asks the host to reload its station list.
 */
package cn.com.eldador.hopeView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.WindFieldBasicParamsBean;
import cn.com.eldador.libs.jni.ConnectService;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HopeViewWindFieldListFragment extends BaseFragment {

	private ConnectService mJniServeice;
	private EditText searchContentText;
	private TextView totalWindfieldText;
	private ListView windfieldListView;
	private ImageView mCreateNewStation; // 新建新场站
	/**
	 * Unfiltered list rebuilt on every tick; the adapter may hold a separate filtered copy, so row
	 * positions must be read through the adapter, not this list.
	 */
	private ArrayList<WindFieldBasicParamsBean> windfiledList = new ArrayList<WindFieldBasicParamsBean>();
	private listAdapter adapter;
	private Context mContext;
	/**
	 * Null until the first text change, which means no filtering; after that an empty string keeps
	 * every named row, since contains("") is true.
	 */
	private String filterCh;
	/**
	 * Indexed by row position for the first five rows; later rows reuse index 3. pv_ivs is used
	 * instead for station types 3 and 10.
	 */
	private int[] ivs = { R.drawable.windfield_list_default_icon_01,
			R.drawable.windfield_list_default_icon_02,
			R.drawable.windfield_list_default_icon_03,
			R.drawable.windfield_list_default_icon_04,
			R.drawable.windfield_list_default_icon_05 };
	private int[] pv_ivs = { R.drawable.windfield_pv_list_01,
			R.drawable.windfield_pv_list_02, R.drawable.windfield_pv_list_03,
			R.drawable.windfield_pv_list_04, R.drawable.windfield_pv_list_05 };

	/**
	 * Request code checked in onActivityResult; sharing the value 0 with OFFLINE does no harm
	 * because the two are used in unrelated places.
	 */
	private final int CREATE_NEW_STATION = 0;
	private final int ONLINE = 1;
	private final int OFFLINE = 0;
	/**
	 * Drives the repeating refresh; the runnable posts itself again, so it runs until
	 * onDestroyView removes it.
	 */
	private Handler timer = new Handler();
	private HopeViewMainActivity main;
	/**
	 * 1 fills power, daily and cumulative energy; 2 fills total energy and the wind-speed labels;
	 * any other value, such as the 0 left by the no-argument constructor, fills only icon and
	 * name.
	 */
	private int mFlag;
	private BasicParamFileBean mFullPowerParamFile, mDoubleParamFile,
			mPvParamFile;

	public HopeViewWindFieldListFragment() {

	}

	public HopeViewWindFieldListFragment(int flag) { // 场站列表 发电量 总发电量
		mFlag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.windfield_list_fragment,
				container, false);
		// The host must be HopeViewMainActivity because of the casts; main is later read on every
		// tick and in getView.
		if (isAdded()) {
			mContext = getActivity();
			main = (HopeViewMainActivity) getActivity();
			mJniServeice = ((HopeViewMainActivity) getActivity()).mJniService;

		}
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		searchContentText = (EditText) view.findViewById(R.id.search_content);
		totalWindfieldText = (TextView) view.findViewById(R.id.total_windfield);
		windfieldListView = (ListView) view
				.findViewById(R.id.windfield_listview);
		mCreateNewStation = (ImageView) view.findViewById(R.id.iv_create_station);
		searchContentText.clearFocus();
		searchContentText.setHintTextColor(0xffc3c3c7);
		searchContentText.setOnEditorActionListener(new TextView.OnEditorActionListener()	{
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Consumes Enter key events so pressing Enter does nothing further; other editor
				// actions return false and keep their default handling.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)	{
					return true ;
				}
				return false;
			}
		});
		adapter = new listAdapter();
		adapter.setList(windfiledList);
		windfieldListView.setAdapter(adapter);
		windfieldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the adapter's current list, which is the filtered one while a
				// search is active, so the clicked row maps to the right station.
				int StationType = adapter.getList().get(position).WindFieldType;
				Intent intent = new Intent(mContext,
						HopeViewWindFieldMainActivity.class);
				intent.putExtra("windfieldid", adapter.getList().get(position).WindFieldID);
				intent.putExtra("windfieldname", adapter.getList().get(position).WindFieldName);
				intent.putExtra("windfieldtype", StationType);
				intent.putExtra("flag", mFlag);// 列表 发电量 总发电量
				mContext.startActivity(intent);
			}

		});
		/*
		 * 启动计时器
		 */
		timer.post(count);
		/*
		 * 根据关键字过滤列表
		 */
		searchContentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-filters at once from the last built list instead of waiting for the next
				// one-second tick.
				filterCh = s.toString();
				roladData();
			}
		});
		/*
		 * 新建场站
		 */
		mCreateNewStation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HopeViewCreateOrEditStationActivity.class);
				intent.putExtra("setType", 0);
				// Launched from the fragment so the result is delivered to this fragment's
				// onActivityResult.
				startActivityForResult(intent, CREATE_NEW_STATION);
			}
		});

	}

	/*
	 * 对获得的列表数据做处理,根据搜索字段对列表进行过滤。
	 */
	private void roladData() {
		// Case-sensitive substring match on the display name; rows with a null name are dropped.
		// For example, filter "A" over "A--1" and "B--2" keeps one row and shows the count text
		// with 1.
		if (filterCh != null) {
			ArrayList<WindFieldBasicParamsBean> filteredList = new ArrayList<WindFieldBasicParamsBean>();
			for (int i = 0; i < windfiledList.size(); i++) {
				if (windfiledList.get(i).WindFieldName != null) {
					if (windfiledList.get(i).WindFieldName.contains(filterCh)) {
						filteredList.add(windfiledList.get(i));
					}
				}
			}
			// Gives the adapter a new list object, leaving windfiledList intact so the next tick
			// can filter it again.
			adapter.setList(filteredList);
			totalWindfieldText.setText("共" + filteredList.size() + "个场站");
		} else {
			adapter.setList(windfiledList);
			totalWindfieldText.setText("共" + windfiledList.size() + "个场站");
		}
		adapter.notifyDataSetChanged();
	}

	/*
	 * 实时刷新数据
	 */
	private Runnable count = new Runnable() {
		@Override
		public void run() {
			// Reads whatever overview the host holds now; the next run is scheduled 1000 ms after
			// this one finishes, not on a fixed clock.
			HopeViewOverviewBean overviewBean = main.listOverviewData;
			HandleOverviewData(overviewBean);
			timer.postDelayed(count, 1000);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the create screen triggers a reload; this fragment reads
		// main.configWindfield again on each tick.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CREATE_NEW_STATION:
				 main.getWindfieldList();
				break;
			default:
				break;
			}
		}

	}

	/*
	 * 将场站配置与概览数据整理归纳成一组显示数据结构。
	 */
	private void HandleOverviewData(HopeViewOverviewBean overviewData) {
		// Every rebuilt station starts OFFLINE, and only stations matched in the overview below
		// become ONLINE. When configWindfield is null, the list reference is replaced by the
		// database result, and state is not set here.
		windfiledList.clear();
		if (main.configWindfield == null) {
			windfiledList = DatabaseManager.getInstance(mContext).queryAllWindFields(0);
		} else {
			for (int i = 0; i < main.configWindfield.windFieldNumber; i++) {
				WindFieldBasicParamsBean windFieldBasicParams = new WindFieldBasicParamsBean();
				windFieldBasicParams.WindFieldID = main.configWindfield.windFields[i].windFieldID;
				windFieldBasicParams.WindFieldType = main.configWindfield.windFields[i].serverType;
				// The display name gets "--" and the ID appended, so name "X" with ID 7 becomes
				// "X--7", and searching for ID digits also matches.
				windFieldBasicParams.WindFieldName = main.configWindfield.windFields[i].windFieldNameStr + "--" + windFieldBasicParams.WindFieldID;
				windFieldBasicParams.state = OFFLINE;
				windfiledList.add(windFieldBasicParams);
			}

		}

		// For each overview entry, all stations are scanned by ID, and every station with a
		// matching ID receives the values array and ONLINE.
		if (overviewData != null && overviewData.WindFieldNum >= 1) {
			for (int i = 0; i < overviewData.WindFieldNum; i++) {
				for (int j = 0; j < windfiledList.size(); j++) {
					if (windfiledList.get(j).WindFieldID == overviewData.WindFieldBasicParams[i].WindFieldID) {
						windfiledList.get(j).ParamValues = overviewData.WindFieldBasicParams[i].ParamValues;
						windfiledList.get(j).state = ONLINE;
					}
				}
			}
		}

		roladData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the self-posting refresh; without this it would keep touching views and the host
		// after the view is gone.
		timer.removeCallbacks(count);
	}

	public class listAdapter extends BaseAdapter {
		private class ViewHolder {
			private ImageView windfieldIcon;
			private TextView windfieldName;
			private TextView firstItemName;
			private TextView firstItemValue;
			private TextView firstItemUnit;
			private TextView secondItemName;
			private TextView secondItemValue;
			private TextView secondItemUnit;
			private TextView thirdItemName;
			private TextView thirdItemValue;
			private TextView thirdItemUnit;
		}

		public ArrayList<WindFieldBasicParamsBean> list = new ArrayList<WindFieldBasicParamsBean>();

		/**
		 * Stores the given reference itself, so later changes to that list show after
		 * notifyDataSetChanged.
		 */
		public void setList(ArrayList<WindFieldBasicParamsBean> list) {
			this.list = list;
		}

		public ArrayList<WindFieldBasicParamsBean> getList() {
			return list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Two decimals with at least one integer digit, e.g. 1234.5 gives "1234.50" and 0.5
			// gives "0.50".
			DecimalFormat df = new DecimalFormat("#0.00");
			ViewHolder viewHolder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.windfield_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.windfieldIcon = (ImageView) convertView
						.findViewById(R.id.windfield_icon);
				viewHolder.windfieldName = (TextView) convertView
						.findViewById(R.id.windfield_name);
				viewHolder.firstItemName = (TextView) convertView
						.findViewById(R.id.first_item_name);
				viewHolder.firstItemValue = (TextView) convertView
						.findViewById(R.id.first_item_value);
				viewHolder.firstItemUnit = (TextView) convertView
						.findViewById(R.id.first_item_unit);
				viewHolder.secondItemName = (TextView) convertView
						.findViewById(R.id.second_item_name);
				viewHolder.secondItemValue = (TextView) convertView
						.findViewById(R.id.second_item_value);
				viewHolder.secondItemUnit = (TextView) convertView
						.findViewById(R.id.second_item_unit);
				viewHolder.thirdItemName = (TextView) convertView
						.findViewById(R.id.third_item_name);
				viewHolder.thirdItemValue = (TextView) convertView
						.findViewById(R.id.third_item_value);
				viewHolder.thirdItemUnit = (TextView) convertView
						.findViewById(R.id.third_item_unit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			WindFieldBasicParamsBean windfieldParam = list.get(position);
			// Type 3 or 10 selects the pv_ivs set; for example position 7 of type 10 gets
			// pv_ivs[3].
			if (position < 5) {
				if (windfieldParam.WindFieldType == 3
						|| windfieldParam.WindFieldType == 10) {
					viewHolder.windfieldIcon.setImageResource(pv_ivs[position]);
				} else {
					viewHolder.windfieldIcon.setImageResource(ivs[position]);
				}
			} else {
				if (windfieldParam.WindFieldType == 3
						|| windfieldParam.WindFieldType == 10) {
					viewHolder.windfieldIcon.setImageResource(pv_ivs[3]);
				} else {
					viewHolder.windfieldIcon.setImageResource(ivs[3]);
				}
			}
			viewHolder.windfieldName.setText(list.get(position).WindFieldName);
			if (mFlag == 1) { // mFlag 1:发电量 2:总发电量
				BasicParamFileBean basicParamFile = main.mStationParamFile;
				viewHolder.secondItemName.setText("日发电量");
				viewHolder.thirdItemName.setText("累计发电量");
				if (list.get(position).state == ONLINE) {
					// Indexes 0, 8 and 11 are read below, so at least 12 values are needed;
					// shorter arrays leave the value texts unset here.
					if (list.get(position).ParamValues.length > 11) {
						// Integer.MIN_VALUE is treated as no value and shown as "0".
						if (list.get(position).ParamValues[0] == Integer.MIN_VALUE) {
							viewHolder.firstItemValue.setText("0");
						} else if (list.get(position).ParamValues[0] > 1000000) { // 功率为MW
							if (windfieldParam.WindFieldType == 1) {
								viewHolder.firstItemValue.setText(df
										.format((double) list.get(position).ParamValues[0] / basicParamFile.CFG[0].Coef));
							} else {
								viewHolder.firstItemValue.setText(df
										.format(list.get(position).ParamValues[0] / 100000.0));
							}
							viewHolder.firstItemUnit.setText(basicParamFile.CFG[0].strUnit);
						} else {// kW
							if (windfieldParam.WindFieldType == 1) {
								viewHolder.firstItemValue
										.setText(df
												.format((double) (list.get(position).ParamValues[0])));
							} else {
								viewHolder.firstItemValue.setText(df
										.format(list.get(position).ParamValues[0] / 100.0));
							}
							viewHolder.firstItemUnit.setText("kW");
						}

						// Daily energy at index 8 uses the same divisors for every type: above
						// 1,000,000 it is divided by 100000 with the unit from CFG[8], otherwise
						// by 100 in kWh, so 150000 shows "1500.00".
						if (list.get(position).ParamValues[8] == Integer.MIN_VALUE) {
							viewHolder.secondItemValue.setText("0");
						} else if (list.get(position).ParamValues[8] > 1000000) {
							if (windfieldParam.WindFieldType == 1) {
								viewHolder.secondItemValue
										.setText(df
												.format(list.get(position).ParamValues[8] / 100000.0));
							} else {
								viewHolder.secondItemValue
										.setText(df
												.format(list.get(position).ParamValues[8] / 100000.0));
							}
							viewHolder.secondItemUnit
									.setText(basicParamFile.CFG[8].strUnit);
						} else {// kWh
							if (windfieldParam.WindFieldType == 1) {
								viewHolder.secondItemValue
										.setText(df
												.format(list.get(position).ParamValues[8] / 100.0));
							} else {
								viewHolder.secondItemValue
										.setText(df
												.format(list.get(position).ParamValues[8] / 100.0));
							}
							viewHolder.secondItemUnit.setText("kWh");
						}

						if (list.get(position).ParamValues[11] == Integer.MIN_VALUE) {
							viewHolder.thirdItemValue.setText("0");
						} else {
							// Cumulative energy at index 11: 3,000,000 shows "30.00" MWh, and
							// 250000 shows "2500.00" kWh.
							if (list.get(position).ParamValues[11] > 1000000) { // MWh
								if (windfieldParam.WindFieldType == 1) {
									viewHolder.thirdItemValue
											.setText(df
													.format(list.get(position).ParamValues[11] / 100000.0));
								} else {
									viewHolder.thirdItemValue
											.setText(df
													.format(list.get(position).ParamValues[11] / 100000.0));
								}
								viewHolder.thirdItemUnit.setText("MWh");
							} else { // kWh
								if (windfieldParam.WindFieldType == 1) {
									viewHolder.thirdItemValue
											.setText(df
													.format(list.get(position).ParamValues[11] / 100.0));
									viewHolder.thirdItemUnit.setText("kWh");
								} else {
									viewHolder.thirdItemValue
											.setText(df
													.format(list.get(position).ParamValues[11] / 100.0));
									viewHolder.thirdItemUnit.setText("kWh");
								}
							}

							double temp = basicParamFile.CFG[11].Coef
									* (list.get(position).ParamValues[11]);
						}
					}
				} else {
					// Offline rows show "--" in the three value fields; unit texts are not
					// changed.
					viewHolder.firstItemValue.setText("--");
					viewHolder.secondItemValue.setText("--");
					viewHolder.thirdItemValue.setText("--");
				}
			} else if (mFlag == 2) {

				// Second value is index 12 divided by 100000 and labelled GWh, e.g. 5,000,000
				// shows "50.00". Indexes 8 and 9 are written only when they hold the
				// Integer.MIN_VALUE sentinel, as "0". The length check needs 13 values because
				// index 12 is read.
				viewHolder.secondItemName.setText("总发电量");
				viewHolder.secondItemUnit.setText("GWh");
				viewHolder.thirdItemName.setText("平均风速");
				viewHolder.thirdItemUnit.setText("m/s");
				if (list.get(position).ParamValues.length > 12) {
					if (list.get(position).ParamValues[8] == Integer.MIN_VALUE) {
						viewHolder.firstItemValue.setText("0");
					}
					if (list.get(position).ParamValues[12] == Integer.MIN_VALUE) {
						viewHolder.secondItemValue.setText("0");
					} else {

						viewHolder.secondItemValue
								.setText(df
										.format(list.get(position).ParamValues[12] / 100000.0));
					}
					if (list.get(position).ParamValues[9] == Integer.MIN_VALUE) {
						viewHolder.thirdItemValue.setText("0");
					}
				}
			}
			// The returned row keeps its holder tag, so the next reuse skips the findViewById
			// calls.
			return convertView;
		}
	}
}
