/*
 * Shows one maintenance task, passed in as the serialized "maintenance" extra, with its header,
 * people and tracked items. onCreate copies the task's wind field, converter and order ids into a
 * request bean. Once the service binds, that bean is sent as message 804. The 804 reply is split
 * into problem items (SubmitType 0) and handling items (SubmitType 7), shown by two adapters over
 * shared lists. A row with attachments can send message 806, which opens a progress dialog; its
 * reply opens a preview dialog when any attachment is a picture. The callback is registered under
 * the name "MaintenanceDetailActivity" on resume and removed on pause.
 */
package cn.com.eldador.hopeCloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.R;
import cn.com.eldador.UI.MoreTextView;
import cn.com.eldador.Utils.ImageUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.hopeCloud.bean.TrackMaintenanceBean;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 维护详情界面
 */
public class MaintenanceDetailActivity extends BaseActivity
		implements NetStatusInterface{

	private TextView maintenanceInfoText;//维护的信息  如风场 风机编号  维护单号
	private ImageView maintenanceStatusIcon;//状态
	private TextView maintenanceTitle;//标题
	private TextView windturboneSerialText;//风机序列号
	private TextView maintenanceCreateTime;//创建时间
	private LinearLayout userIconGallery;//用户图标显示列表
	private Button additionBtn;//"补充"按钮
	private ListView problemItemList;//问题项列表
	private ListView dealItemList;//处理项列表
	private RadioGroup btnGroup;//顶部切换问题项列表与处理项列表

	private trackAdapter problemAdapter;//问题项列表的适配器
	private trackAdapter dealAdapter;//处理项列表的适配器

	/**
	 * The same list objects are handed to the adapters, so refilling them and notifying is enough
	 * to refresh both views.
	 */
	private ArrayList<TrackMaintenanceBean> problemTracks = new ArrayList<TrackMaintenanceBean>();//问题项跟踪列表
	private ArrayList<TrackMaintenanceBean> dealTracks = new ArrayList<TrackMaintenanceBean>();//处理项跟踪列表

	private MaintenanceListRecord mMaintenance;//维护信息

	/**
	 * Carries only the wind field, converter and order ids of the task; it is built in onCreate
	 * and sent as the 804 request.
	 */
	private MaintenanceBean requestBean;//请求信息
	private int userID;//用户ID
	private int roleID;//角色ID

	/**
	 * Set when an attachment request starts; both 806 paths dismiss it only if it is still
	 * showing.
	 */
	private ProgressDialog mWait;//进度条
	/**
	 * Dispatches service replies by MsgCode; 804 and 806 are handled, and any other code is
	 * ignored.
	 */
	private JniCallback mJniCallback = new JniCallback() {
		@Override
		public void sendError(int AckState, int MsgCode,
							  int MsgIdentifyCode) {
			// A failed 804 only shows a toast, since no progress dialog is opened for that
			// request.
			if(MsgCode == 804){//维护任务详细记录信息反馈命令
				CreateToast("网络超时");
			}
			if(MsgCode == 806){//维护任务附件列表信息反馈命令
				if (mWait != null && mWait.isShowing()) {
					mWait.dismiss();
				}
				CreateToast("网络超时");
			}
		}

		@Override
		public void successResult(int MsgIdentifyCode, int MsgCode,
				Object result) {
			if(MsgCode == 804){//维护任务详细记录信息反馈命令
 				HandleMaintenanceData((MaintenanceBean) result);
 			}
			if(MsgCode == 806){//维护任务附件列表信息反馈命令
				if (mWait != null && mWait.isShowing()) {
					mWait.dismiss();
				}
				HandleAppendixList((MaintenanceBean) result);
			}		
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintenance_detial_activity);
		BindService("MaintenanceDetailActivity", mJniCallback);
		mMaintenance = (MaintenanceListRecord) getIntent().getSerializableExtra("maintenance");

		requestBean = new MaintenanceBean();
		requestBean.WindFieldID = mMaintenance.WindFieldID;
		requestBean.ConvID = mMaintenance.ConvID;
		requestBean.MaintOrderID = mMaintenance.MaintOrderID;
		initViews();
	}
	
	@Override
	protected void BindServiceSuccess() {
		// The detail request goes out only once binding succeeds, reusing the bean filled in
		// onCreate.
		mJniService.sendMessage(804, 1, requestBean);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and removed on every pause, so replies are handled only while
		// this screen is in the foreground.
		setCallback("MaintenanceDetailActivity", mJniCallback);
		registerReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		removeCallback("MaintenanceDetailActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(); // 取消注册广播
		unBindService();
	}

	private void initViews() {
		maintenanceInfoText = (TextView) findViewById(R.id.maintenance_info_text);
		maintenanceStatusIcon = (ImageView) findViewById(R.id.maintenance_status);
		maintenanceTitle = (TextView) findViewById(R.id.maintenance_title);
		windturboneSerialText = (TextView) findViewById(R.id.windturbine_serialnumber_text);
		maintenanceCreateTime = (TextView) findViewById(R.id.maintenance_create_time);
		userIconGallery = (LinearLayout) findViewById(R.id.user_icon_gallery);
		additionBtn = (Button) findViewById(R.id.maintenance_addition_btn);
		dealItemList = (ListView) findViewById(R.id.deal_item_list);
		problemItemList = (ListView) findViewById(R.id.problem_item_list);
		btnGroup = (RadioGroup) findViewById(R.id.detial_buttonbar);

		String name = DatabaseManager.getInstance(mContext).queryWindFieldName(0, mMaintenance.WindFieldID);//风场的名字
		String convName = null;//风机的名字
		// Pads the converter number to three digits: 7 gives "F007", 42 gives "F042", 123 stays
		// "F123".
		if(mMaintenance.ConvID < 10){
			convName = "F00"+mMaintenance.ConvID;
		}else if(mMaintenance.ConvID >= 10 && mMaintenance.ConvID < 100){
			convName = "F0"+mMaintenance.ConvID;
		}else{
			convName = "F"+mMaintenance.ConvID;
		}
		maintenanceInfoText.setText(name+"  "+convName + "  " +mMaintenance.MaintOrderID);
		// A state other than 1 or 2 sets no icon and leaves the supplement button visible.
		switch (mMaintenance.State){
			case 1://维护中
				maintenanceStatusIcon.setImageResource(R.drawable.icon_maintaining);
				break;
			case 2://已结束
				maintenanceStatusIcon.setImageResource(R.drawable.icon_done);
				//如果维护显示已结束，不允许添加
				additionBtn.setVisibility(View.GONE);//设置不可见
				break;
		}
		//维护标题
		String title = null;
		try {
			// ProblemAbstract is raw bytes decoded as UTF-8; if decoding throws, title stays null
			// and that is what is set on the view.
			title = new String(mMaintenance.ProblemAbstract,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		maintenanceTitle.setText(title);
		//风机序列号
		windturboneSerialText.setText("序列号："+DatabaseManager.getInstance(mContext).queryWindTurbineSerialNumber(0, mMaintenance.WindFieldID,
				mMaintenance.ConvID));
		//创建时间，秒转换为毫秒后减去8小时
		SimpleDateFormat sdf =  new SimpleDateFormat( "yyyy-MM-dd HH:mm");
		// The L suffix keeps the seconds-to-milliseconds product in long arithmetic so it cannot
		// overflow int. For example, CreatTime 3600 gives 3,600,000 minus 28,800,000, which is
		// -25,200,000 ms.
		maintenanceCreateTime.setText(sdf.format(new Date(mMaintenance.CreatTime*1000L-28800000L)));

		additionBtn.setOnClickListener(new View.OnClickListener() {//补充按钮
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AdditionDataActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("maintenance", mMaintenance);
				intent.putExtras(bundle);
				// userID and roleID are read when the button is clicked, so they carry the values
				// worked out at the end of initViews.
				intent.putExtra("flag", 0);
				intent.putExtra("userID", userID);
				intent.putExtra("roleID", roleID);
				mContext.startActivity(intent);
			}
		});

		initGallery();

		btnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(group.getCheckedRadioButtonId()){
					case R.id.deal_list_btn:
						problemItemList.setVisibility(View.INVISIBLE);
						dealItemList.setVisibility(View.VISIBLE);
						break;
					case R.id.problem_list_btn:
						problemItemList.setVisibility(View.VISIBLE);
						dealItemList.setVisibility(View.INVISIBLE);
						break;
				}
			}
		});

		problemAdapter = new trackAdapter(problemTracks);
		problemItemList.setAdapter(problemAdapter);

		dealAdapter = new trackAdapter(dealTracks);
		dealItemList.setAdapter(dealAdapter);

		//返回按键的监听
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The stored user name is used as the name of a second preferences file holding "userid";
		// the id is 0 when that key is missing.
		String username = mContext.getSharedPreferences("userinfo", MODE_PRIVATE).getString("username", null);
		userID = getSharedPreferences(username, MODE_PRIVATE).getInt("userid", 0);//获取用户ID
		// The first matching role wins. A user who is both the submitter and the handler gets 0,
		// so the order of these checks decides the role.
		if (userID == mMaintenance.BuildPersionID){//判断用户的角色ID
			roleID = 0;//问题提交人
		}else if(userID == mMaintenance.ScenePersionliableID){
			roleID = 1;//当前负责人
		}else if(userID == mMaintenance.SceneHandlingPersionID){
			roleID = 2;//处理人
		}else if(userID == mMaintenance.ServiceExpertID){
			roleID = 3;//服务专家
		}else if (userID == mMaintenance.RDPersionliableID){
			roleID = 4;//工程师
		}else if (userID == mMaintenance.RDHandlingPersionID){
			roleID = 5;//处理人
		}else{
			roleID = -1;//没有对应的角色
		}
	}

	/**
	 * 初始化顶部的用户图标列表
	 */
	private void initGallery(){
		// Clearing first keeps the gallery at exactly the two entries added below.
		userIconGallery.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View BuildPersionView = inflater.inflate(R.layout.track_user_icon_item, null);
		((TextView)BuildPersionView.findViewById(R.id.user_role)).setText("问题提交人");
		String name = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.BuildPersionID);
		if (name != null) {
			((TextView)BuildPersionView.findViewById(R.id.user_name)).setText(name);
		}else{//名字为空，不显示
			BuildPersionView.findViewById(R.id.user_name).setVisibility(View.GONE);
		}
		userIconGallery.addView(BuildPersionView);

		View ScenePersionliableView = inflater.inflate(R.layout.track_user_icon_item, null);
		((TextView)ScenePersionliableView.findViewById(R.id.user_role)).setText("当前负责人");
		String scenename = DatabaseManager.getInstance(mContext).queryUserName(mMaintenance.ScenePersionliableID);
		if (scenename != null) {
			((TextView)ScenePersionliableView.findViewById(R.id.user_name)).setText(scenename);
		}else{//名字为空，不显示
			ScenePersionliableView.findViewById(R.id.user_name).setVisibility(View.GONE);
		}
		// Only the current-responsible entry shows the handler marker; the submitter entry leaves
		// it as the layout has it.
		ScenePersionliableView.findViewById(R.id.current_handler_icon).setVisibility(View.VISIBLE);//当前负责人显示标识
		userIconGallery.addView(ScenePersionliableView);
	}

	/**
	 * 处理收到的维护数据，分为问题项和处理项数据，加入到相应的集合中
	 * @param result 维护数据
	 */
	private void HandleMaintenanceData(MaintenanceBean result) {
		// The lists are cleared so a repeated 804 reply replaces the items instead of appending to
		// them.
		int size = result.RecordNum;
		problemTracks.clear();//清空集合
		dealTracks.clear();
		// Starts at index 1, so entry 0 of tracks is never listed. With RecordNum 5, indices 1 to
		// 4 are sorted, and any SubmitType other than 0 or 7 is dropped.
		for(int i=1;i<size;i++){
			TrackMaintenanceBean track = result.tracks[i];
			switch (track.SubmitType){
				case 0://问题项
					problemTracks.add(track);
					break;
				case 7://处理项
					dealTracks.add(track);
					break;
			}
		}
		updateData();
	}

	/**
	 * 更新数据
	 */
	private void updateData(){
		problemAdapter.notifyDataSetChanged();
		dealAdapter.notifyDataSetChanged();
	}

	/**
	 * 对收到的附件列表进行处理，取出图片附件显示，对其他文件类型提示
	 * @param result 附件列表结果
	 */
	private void HandleAppendixList(MaintenanceBean result) {
		// Only counts picture names, decoding each as UTF-8 and checking it with
		// ImageUtils.isPicture; a name that fails to decode is not counted. The whole reply,
		// non-pictures included, is passed on.
		if(result.RecordNum > 0){
			int count = 0;
			for (int i=0;i<result.RecordNum;i++){
				try {
					String filename = new String(result.AppendixItems[i].AppendixName,"utf-8");
					if(ImageUtils.isPicture(filename)){
						count ++;
					}
				}catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			if (count > 0) {
				showAppendixPage(result);
			}else{
				CreateToast("没有预览图片");
			}
		}else{
			CreateToast("没有预览图片");
		}
	}

	/**
	 * 显示预览附件的对话框
	 * @param maintenance 请求附件的结果
	 */
	private void showAppendixPage(MaintenanceBean maintenance) {
		// The reply bean does not carry the task ids here, so they are copied from the current
		// task before the dialog uses it.
		maintenance.WindFieldID = mMaintenance.WindFieldID;
		maintenance.ConvID = mMaintenance.ConvID;
		maintenance.MaintOrderID = mMaintenance.MaintOrderID;
		ShowAppendixFragment appendixPage = new ShowAppendixFragment(mContext,maintenance);
		appendixPage.show(getFragmentManager(), "appendixPage");
	}

	@Override
	public void networkStatusChangeAction(NetworkInfo networkInfo) {

	}

	@Override
	public void wifiStatusChangeAction(int wifiState) {

	}

	@Override
	public void supplicantStateChangeAction(int state) {

	}

	/**
	 *问题或处理项的列表适配器
	 */
	public class trackAdapter extends BaseAdapter {

		private ArrayList<TrackMaintenanceBean> tracks;

		public trackAdapter(ArrayList<TrackMaintenanceBean> list) {
			tracks = list;
		}

		public int getCount() {
			return tracks.size(); 
		}

		public Object getItem(int position) {
			return tracks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.maintenance_detial_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.item_title_text);
			final MoreTextView contentText = (MoreTextView) convertView.findViewById(R.id.context_text);
			ImageView readMarker = (ImageView) convertView.findViewById(R.id.read_status_icon);
			// Only the first row gets the unread marker set here.
			if (position == 0) {
				readMarker.setImageResource(R.drawable.maker_unread);
			}
			final TrackMaintenanceBean track = tracks.get(position);
			try {
				title.setText(new String(track.decribestr,"utf-8"));
				contentText.setContentText(new String(track.Solutionstr,"utf-8"));
				contentText.setUserNameText(DatabaseManager.getInstance(mContext).queryUserName(track.SubmitPersionID));
				contentText.setDatetimeText(track.SubmitTime);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// AppendixState 0 hides the attachment button. Any other value shows it and attaches a
			// new listener on each bind, so a recycled row acts on its current track.
			if (track.AppendixState == 0) {
				contentText.getViewBtn().setVisibility(View.GONE);
			}else{
				contentText.getViewBtn().setVisibility(View.VISIBLE);
				contentText.getViewBtn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the network check fails, only a toast is shown and no request or
						// dialog is started.
						if (!isNetworkAvailable()) {
							CreateToast("网络不通，请检查网络");
						}else{
							MaintenanceBean maintenance = new MaintenanceBean();
							// RelatedNumber identifies this track's attachments; the task ids
							// complete the 806 request.
							maintenance.RelatedNumber = track.RelatedNumber;
							maintenance.WindFieldID = mMaintenance.WindFieldID;
							maintenance.ConvID = mMaintenance.ConvID;
							maintenance.MaintOrderID = mMaintenance.MaintOrderID;
							// The dialog is closed only by a 806 reply or error.
							mWait = showProgress("请求中");
							mJniService.sendMessage(806, 1, maintenance);
						}
					}
				});
			}

			return convertView;
		}
	}
}
