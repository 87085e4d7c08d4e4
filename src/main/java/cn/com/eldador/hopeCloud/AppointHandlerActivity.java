package cn.com.eldador.hopeCloud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.eldador.Common.AnalyseCommomRespone;
import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.hopeCloud.bean.MaintenanceRoleBean;
import cn.com.eldador.libs.jni.JniCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * 指派维护单处理人
 */

public class AppointHandlerActivity extends BaseActivity implements NetStatusInterface {

 	private ImageView mBackBtn;
	private TextView mTitleText;
	private ExpandableListView mGroupHandlerList;
	
	private MaintenanceListRecord mMaintenance;
	private int mTypeFlag;
	private int userID, roleID;
	private ArrayList<Map<String, Object>> mGroups = new ArrayList<Map<String, Object>>();
	private ArrayList<ArrayList<Map<String, String>>> mHandlers = new ArrayList<ArrayList<Map<String,String>>>();
	private ProgressDialog mWait;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_scene_handler_activity);
		
		mMaintenance = (MaintenanceListRecord) getIntent().getSerializableExtra("maintenance");
		mTypeFlag = getIntent().getIntExtra("flag", 0);
		userID = getIntent().getIntExtra("userID", -1);
		roleID = getIntent().getIntExtra("roleID", 0);
		
		BindService("AppointHandlerActivity", mJniCallback);
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeCallback("AppointHandlerActivity");
		unBindService();
	}

	private void initViews(){
		mBackBtn = (ImageView)findViewById(R.id.back);
		mTitleText = (TextView)findViewById(R.id.title_text);
		mGroupHandlerList = (ExpandableListView)findViewById(R.id.group_handler_list);
		
		mGroups = DatabaseManager.getInstance(this.mContext).queryUserGroup();
		for (int i = 0; i < mGroups.size(); i++) {
			String[] ids = ((String)mGroups.get(i).get("userIDs")).split(",");
			ArrayList<Map<String, String>> group = new ArrayList<Map<String,String>>();
			for (int j = 0; j < ids.length; j++) {
				if (ids[j] == null || "null".equals(ids[j]) || ids[j].trim().length() == 0) {
					continue;
				}
				int userID = Integer.parseInt(ids[j]);
				Map<String, String> user = DatabaseManager.getInstance(this.mContext).queryUserInfo(userID);
				if(user.get("userName") == null || "null".equals(user.get("userName"))){
					continue;
				}
				group.add(user);
			}
			mHandlers.add(group);
		}
		
		mGroupHandlerList.setAdapter(new myExpandableListAdapter());
		mGroupHandlerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Map<String, String> user = mHandlers.get(groupPosition).get(childPosition);
				showApplyMasterDialog(user);
				return true;
			}
		});
		
		switch (mTypeFlag) {
		case 1:
			mTitleText.setText("指派现场处理人");
			break;
		case 3:
			mTitleText.setText("指派研发处理人");
			break;

		default:
			break;
		}
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * 显示指派处理人的弹框
	 * @param user
	 */
	private void showApplyMasterDialog(final Map<String, String> user){
		String name = user.get("userName");
		String windFieldName = DatabaseManager.getInstance(mContext).queryWindFieldName(0, mMaintenance.WindFieldID);
		String windTurbineIDText;
		if (mMaintenance.ConvID < 10) {
			windTurbineIDText = "F00" + mMaintenance.ConvID;
		}else if (mMaintenance.ConvID >= 10 && mMaintenance.ConvID < 100) {
			windTurbineIDText = "F0" + mMaintenance.ConvID;
		}else {
			windTurbineIDText = "F" + mMaintenance.ConvID;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定指派 " + name + "去处理" + windFieldName + " " + windTurbineIDText + "的维护单？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int handlerID = Integer.parseInt(user.get("userID"));
				applyMaster(handlerID);
				
			}
		});
		builder.show();
	}
	
	/**
	 * 指派处理人
	 * @param handlerID
	 */
	private void applyMaster(int handlerID){
		if (!isNetworkAvailable()) {
			CreateToast("网络不通，请检查网络");
			return;
		}
		MaintenanceRoleBean maintenanceRole = new MaintenanceRoleBean();
		maintenanceRole.operatorUserId = userID;
		maintenanceRole.WindFieldID = mMaintenance.WindFieldID;
		maintenanceRole.ConvID = mMaintenance.ConvID;
		maintenanceRole.MaintOrderID = mMaintenance.MaintOrderID;
		maintenanceRole.OperatorUserRoleID = (char) roleID;
		switch (mTypeFlag) {
		case 1:
			maintenanceRole.SceneHandlingPersionID = handlerID;
			maintenanceRole.RDHandlingPersionID = -1;
			maintenanceRole.PracticeStayRoleID = '\u0002';
			break;
		case 3:
			maintenanceRole.SceneHandlingPersionID = -1;
			maintenanceRole.RDHandlingPersionID = handlerID;
			maintenanceRole.PracticeStayRoleID = '\u0005';
			break;

		default:
			break;
		}
		
		mWait = showProgress("设置中...");
		mJniService.sendMessage(808, 1, maintenanceRole);
	}
	
	/**
	 * jni回调
	 */
	private JniCallback mJniCallback = new JniCallback() {
		

		@Override
		public void commonResponeResult(int MsgIdentifyCode,
				CommonResponeBean commonResult) {
			if (commonResult.MsgType == 808) {
				if( mWait != null && mWait.isShowing()){
					mWait.dismiss();
				}
				switch (commonResult.NoticeType) {
				case 0://成功
					Toast.makeText(mContext, "设置成功！", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					break;
				case 1:
				case 4:
					AnalyseCommomRespone analyse = new AnalyseCommomRespone(mContext);
			    	String detail = analyse.getResult(commonResult);
			    	if( detail != null){
			    		CreateToast(detail);
			    	}
					break;

				default:
					break;
				}
			}
		}
		
		@Override
		public void sendError(int AckState, int MsgCode, int MsgIdentifyCode) {
			if (MsgCode == 808) {
				if( mWait != null && mWait.isShowing()){
					mWait.dismiss();
				}
				CreateToast("请求超时");
			}
		}
	};
	
	@Override
	public void networkStatusChangeAction(NetworkInfo networkInfo) {

	}

	@Override
	public void wifiStatusChangeAction(int wifiStatus) {

	}

	@Override
	public void supplicantStateChangeAction(int supplicantState) {

	}
	

	private class myExpandableListAdapter implements ExpandableListAdapter{

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mHandlers.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mHandlers.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppointHandlerActivity.this).inflate(R.layout.group_item, null);
			}
			TextView groupNameText = (TextView) convertView.findViewById(R.id.group_name_text);

			groupNameText.setText((String)mGroups.get(groupPosition).get("groupName"));
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppointHandlerActivity.this).inflate(R.layout.group_child_item, null);
			}
			TextView userNameText = (TextView)convertView.findViewById(R.id.user_name_text);
			TextView userCellPhoneText = (TextView)convertView.findViewById(R.id.user_cellphone_text);
			
			userNameText.setText(mHandlers.get(groupPosition).get(childPosition).get("userName"));
			userCellPhoneText.setText(mHandlers.get(groupPosition).get(childPosition).get("cellPhone"));
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}
		
	}
}
