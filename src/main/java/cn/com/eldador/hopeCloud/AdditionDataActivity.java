/*
 * Lets a user add a record to an existing maintenance order: a title, a description and up to
 * three photos, with labels and visible fields chosen by the "flag" extra. Photos come from the
 * gallery or the camera through a popup menu, are compressed into temporary files and are kept in
 * mPhotoPaths by slot 1 to 3. The save button builds a LocalMaintenanceBean and sends it through
 * mJniService as message 805. The reply comes back through mJniCallback, which closes the progress
 * dialog and, on NoticeType 0, deletes the photo files and finishes. With flag 6 the next button
 * instead passes a bean to CloseMaintenanceActivity, and this screen finishes when that one
 * returns RESULT_OK.
 */
package cn.com.eldador.hopeCloud;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.eldador.Common.AnalyseCommomRespone;
import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.UI.MenuPop;
import cn.com.eldador.UI.OnMultiClickListener;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeCloud.bean.LocalMaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AdditionDataActivity extends BaseActivity implements View.OnClickListener, NetStatusInterface, View.OnTouchListener {

	private ImageView mBackBtn;
	private TextView mActivityTitle;
	private TextView mNextBtn;
	private MenuPop mPopMenu;
	private Uri mTempUri;
	/**
	 * Source path of the picked or captured image. It is set before the camera starts so that
	 * onActivityResult can compress the file afterwards.
	 */
	private String mTempFilePath;
	/**
	 * Maps slot number (1 to 3) to the path of the compressed copy of that photo. Slots stay
	 * contiguous from 1, because a slot is only shown after the one before it is filled and
	 * deletions shift later photos down.
	 */
	private Map<Integer, String> mPhotoPaths = new HashMap<>();
	/**
	 * Slot tapped last. It is set before the picker or camera starts and read by addPhotoView when
	 * the result arrives.
	 */
	private int mCurrentPhotoNumber = 0;
	private ImageView photo01;
	private ImageView photo02;
	private ImageView photo03;
	/**
	 * Kept after submitting so HandleSubmitResult knows which photo files to delete on success. It
	 * stays null until a submit passes validation.
	 */
	private LocalMaintenanceBean mLocalMaintenance;
	private Button mSaveMaintenanceBtn;
	private MaintenanceListRecord mMaintenance;
	private int userID;
	private int roleID;
	/**
	 * The intent's "flag" extra, default 0. initViews maps 0, 1, 3, 4, 6 and 7 to labels and
	 * layout, and submitMaintenance sends it as submitType.
	 */
	private int mTypeFlag;
	private EditText mTitleText;
	private EditText mProblemAbstractText;
	private TextView mTitleName;
	private TextView mDescriptionName;
	private LinearLayout mTitleNameArea;
	private LinearLayout mTitleEditArea;
	private ProgressDialog mWait;

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int DELETE_CODE = 2;

	
	@Override
	protected void  onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mContext is assigned before anything else because the callbacks and the CommonUtils
		// calls below use it.
		mContext = this;
		setContentView(R.layout.addition_data_activity);
		mMaintenance = (MaintenanceListRecord) getIntent().getSerializableExtra("maintenance");
		mTypeFlag = getIntent().getIntExtra("flag",0);
		// Set to -1 when the extra is absent; it is copied unchanged into each bean.
		userID = getIntent().getIntExtra("userID",-1);
		roleID = getIntent().getIntExtra("roleID",0);
		// Registers mJniCallback under this tag so replies to message 805 reach this activity.
		// onDestroy removes the same tag before unbinding.
		BindService("AdditionDataActivity",mJniCallback);
		initViews();
		// Asks up front for any missing camera and storage permissions. onClick checks them again
		// before opening the photo menu.
		checkPermission();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Network callbacks are only received between onResume and onPause.
		registerReceiver(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeCallback("AdditionDataActivity");
		unBindService();
	}

	private void initViews(){
		mBackBtn = (ImageView) findViewById(R.id.back);
		mActivityTitle = (TextView) findViewById(R.id.activity_title_text);
		mNextBtn = (TextView) findViewById(R.id.next_step);
		mTitleNameArea = (LinearLayout) findViewById(R.id.title_name_area);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleEditArea = (LinearLayout) findViewById(R.id.title_edit_area);
		mTitleText = (EditText) findViewById(R.id.title_text);
		mDescriptionName = (TextView) findViewById(R.id.description_name);
		mProblemAbstractText = (EditText) findViewById(R.id.problem_abstract_text);
		photo01 = (ImageView) findViewById(R.id.photo1);
		photo02 = (ImageView) findViewById(R.id.photo2);
		photo03 = (ImageView) findViewById(R.id.photo3);
		mSaveMaintenanceBtn = (Button) findViewById(R.id.save_mainteance_btn);
		
		mBackBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		photo01.setOnClickListener(this);
		photo02.setOnClickListener(this);
		photo03.setOnClickListener(this);
		mSaveMaintenanceBtn.setOnClickListener(new OnMultiClickListener() {
			public void onMultiClick(View v) {
				submitMaintenance();
			}
		});

		mTitleText.addTextChangedListener(textWatcher);

		// Flags not listed here, for example 2 or 5, leave the layout's default labels and
		// visibility.
		switch (mTypeFlag) {
			case 0:
				mActivityTitle.setText("提交现场记录");
				mTitleName.setText("问题主题");
				mDescriptionName.setText("问题/维护描述");
				break;
			case 1:
				mActivityTitle.setText("提交客服记录");
				mTitleName.setText("处理结果");
				mDescriptionName.setText("处理过程");
				break;
			case 3:
			case 4:
				mActivityTitle.setText("提交专家分析");
				mTitleName.setText("原因分析");
				mTitleText.setHint("请详细分析原因");
				mDescriptionName.setText("处理建议");
				mProblemAbstractText.setHint("给点建议吧");
				break;
			// Flag 6 hides the title and the save button. The next button, disabled until the
			// description has text, leads to nextStep instead.
			case 6:
				mActivityTitle.setText("关闭维护单");
				mNextBtn.setVisibility(View.VISIBLE);
				mNextBtn.setEnabled(false);
				mTitleNameArea.setVisibility(View.GONE);
				mTitleEditArea.setVisibility(View.GONE);
				mDescriptionName.setText("处理进展");
				mProblemAbstractText.setHint("请输入维护单处理进展");
				mSaveMaintenanceBtn.setVisibility(View.GONE);
				break;
			// Flag 7 hides the title field; submitMaintenance fills in a fixed title for it.
			case 7:
				mActivityTitle.setText("发布处理进展");
				mTitleNameArea.setVisibility(View.GONE);
				mTitleEditArea.setVisibility(View.GONE);
				mDescriptionName.setText("处理进展");
				mProblemAbstractText.setHint("请输入维护单处理进展");
				break;
		}
		mProblemAbstractText.addTextChangedListener(new TextWatcher() {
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
				// Enables the next button only while the description is non-empty. nextStep still
				// checks for emptiness itself.
				if(s.toString().length()>0){
					mNextBtn.setEnabled(true);
					mNextBtn.setTextColor(0xff01C5DD);
				}else{
					mNextBtn.setEnabled(false);
					mNextBtn.setTextColor(0xff8C8C93);
				}
			}
		});

		mProblemAbstractText.setOnTouchListener(this);
	}

	/**
	 * While the description box can scroll, the parent is told not to intercept, so drags scroll
	 * the text instead of the page; the hold is released on ACTION_UP. Returning false lets the
	 * EditText still handle the event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view.getId() ==R.id.problem_abstract_text&& canVerticalScroll(mProblemAbstractText)) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
			if (motionEvent.getAction() ==MotionEvent.ACTION_UP){
				view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}
	//判断EditText是否出现垂直滚动条
	private  boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY =editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom() ;

		// Example: content 500 px high in a 300 px visible area gives 200, and at scrollY 0 the
		// check 0 < 199 is true. When the content fits, the difference is zero or negative, and
		// only a non-zero scrollY can then return true.
		int scrollDifference = scrollRange - scrollExtent ;//向下滑动时允许滚动的距离

		if(scrollDifference == 0) {
			return false ;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1) ;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;
		case R.id.next_step:
			nextStep();
			break;
		case R.id.photo1:
			// Each slot needs all three permissions. The menu offers delete and view only when the
			// slot already holds a photo.
			if (checkPermissions() == true){
				mCurrentPhotoNumber = 1;
				if(mPhotoPaths.get(1) != null){
					CreatePopmenu(true,1);
				}else{
					CreatePopmenu(false,1);
				}
			}else{
				CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
			}
			break;
		case R.id.photo2:
			if (checkPermissions() == true){
				mCurrentPhotoNumber = 2;
				if(mPhotoPaths.get(2) != null){
					CreatePopmenu(true,2);
				}else{
					CreatePopmenu(false,2);
				}
			}else{
				CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
			}
			break;
		case R.id.photo3:
			if (checkPermissions() == true){
				mCurrentPhotoNumber = 3;
				if(mPhotoPaths.get(3) != null){
					CreatePopmenu(true,3);
				}else{
					CreatePopmenu(false,3);
				}
			}else{
				CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
			}
			break;
		default:
			break;
		}
	}
	
	private void CreatePopmenu(boolean havaDelet,int location) {
		// havaDelet is passed on to MenuPop. location is captured by the listener below, so delete
		// and view act on the tapped slot.
		mPopMenu = new MenuPop(R.layout.popmenu, this, havaDelet);
		
		if (mPopMenu != null) {
			if (mPopMenu.isShowing()) {
				mPopMenu.dismiss();
			} else {
				View popParent = getLayoutInflater().inflate(
						R.layout.popmenu, null);
				mPopMenu.showAtLocation(popParent, Gravity.BOTTOM, 0, 0);
				hideInputWindow();
			}
		}

		// setMode receives the chosen action: 0 picks an image with ACTION_PICK, 1 takes a photo
		// with the camera, 2 deletes the slot's photo, and 3 shows it in ViewPhotoFragment.
		mPopMenu.setPopMenu(new MenuPop.popmenu() {
			public void setMode(int mode) {
				switch (mode) {
				case 0:
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
					intentFromGallery.setType("image/*");
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;
					
		        case 1:
		        	// Without external storage nothing is launched, and no message is shown here.
		        	if (CommonUtils.hasSdcard()) {
		        		String tempFileName = CommonUtils.generateTempPhotoFileName();
		        		// The path is stored before launching so onActivityResult can find the
		        		// file. EXTRA_OUTPUT makes the camera app write the full image to
		        		// mTempUri, which CommonUtils builds from the same file name.
		        		mTempFilePath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + tempFileName;
		        		mTempUri =  CommonUtils.getTempPhotoUri(mContext,tempFileName);

		        		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
		        		intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		        		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
		            }
		            break;	
		        case 2:
		        {
					reloadPhotoView(location);
				}
		        	break;
		        case 3:
		        {
		        	ViewPhotoFragment view = new ViewPhotoFragment(mPhotoPaths.get(location));
		        	view.show(getFragmentManager(), "viewPhoto");
		        	break;
		        }

		        default:
		        	break;
				}
			}

		});
	}
    public void hideInputWindow() {
        View v = getWindow().peekDecorView();
        // peekDecorView returns null if the window has no decor yet, and the token is null when
        // the view isn't attached. In either case the keyboard is left as it is.
        if (v != null) {
            IBinder binder = v.getWindowToken();
            if (binder != null) {
            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 结果码为成功时处理
		if(resultCode == RESULT_OK) {  
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// Gallery result: the returned content Uri is resolved to a file path. If no path
				// is available, the method returns before touching any slot.
				if((data != null)&&(data.getData() != null)) {
					mTempUri = data.getData();
					mTempFilePath = CommonUtils.getPath(mContext, mTempUri);
				}
				if(mTempFilePath == null){
					return;
				}
				addPhotoView();
				break;
			case CAMERA_REQUEST_CODE:
	        	// The camera writes to the path chosen in CreatePopmenu, so no data Intent is read
	        	// here.
	        	if (CommonUtils.hasSdcard() && mTempFilePath != null) {
	        		addPhotoView();
	        	} else {
	        		Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
	        	}
	        	break;
			// 6 is the request code nextStep uses; a successful close ends this screen too.
			case 6:
				//关闭维护单，直接关闭页面
				finish();
				break;
			}
        }
	}
	
	private void addPhotoView(){
		// The source image is compressed into a fresh temporary file. That copy, not the original,
		// is what the slot stores, what gets uploaded and what is later deleted.
		String photoPath = CommonUtils.getTempPhotoPath(this);
		CommonUtils.compressImage(mTempFilePath, photoPath);
    	mPhotoPaths.put(mCurrentPhotoNumber, photoPath);
		// Filling slot 1 or 2 reveals the next slot, which is how slots become available one at a
		// time, up to three.
		if(mCurrentPhotoNumber == 1){
			photo01.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
			photo02.setVisibility(View.VISIBLE);
		}
		if(mCurrentPhotoNumber == 2){
			photo02.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
			photo03.setVisibility(View.VISIBLE);
		}
		if(mCurrentPhotoNumber == 3){
			photo03.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
		}
	}
	
	/**
	 * Deleting a slot shifts later photos left so the filled slots stay 1..n. Example: with photos
	 * A, B and C, deleting slot 1 puts B in slot 1 and C in slot 2, and slot 3 shows the add icon
	 * while staying visible. When the last filled slot is cleared, the slot after it is hidden
	 * again.
	 */
	private void reloadPhotoView(int location){
		if(location == 1){
			mPhotoPaths.remove(1);
			String photo2Path = mPhotoPaths.get(2);
			if(photo2Path != null){
				mPhotoPaths.remove(2);
				photo01.setImageBitmap(CommonUtils.resizeBitmap(photo2Path));
				mPhotoPaths.put(1, photo2Path);
				String photo3Path = mPhotoPaths.get(3);
				if(photo3Path != null){
					mPhotoPaths.remove(3);
					photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
					mPhotoPaths.put(2, photo3Path);
					photo03.setImageResource(R.drawable.icon_add);
				}else{
					photo02.setImageResource(R.drawable.icon_add);
					photo03.setVisibility(View.INVISIBLE);
				}
			}else{
				photo01.setImageResource(R.drawable.icon_add);
				photo02.setVisibility(View.INVISIBLE);
			}
		}
		if(location == 2){
			mPhotoPaths.remove(2);
			String photo3Path = mPhotoPaths.get(3);
			if(photo3Path != null){
				mPhotoPaths.remove(3);
				photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
				mPhotoPaths.put(2, photo3Path);
				photo03.setImageResource(R.drawable.icon_add);
			}else{
				photo02.setImageResource(R.drawable.icon_add);
				photo03.setVisibility(View.INVISIBLE);
			}
		}

		if(location == 3){
			mPhotoPaths.remove(3);
			photo03.setImageResource(R.drawable.icon_add);
		}
	}

	private void submitMaintenance(){	
		String title = mTitleText.getText().toString();
		String ProblemAbstract = mProblemAbstractText.getText().toString();
		int imageNum = 0;
		// Flag 7 has no title field, so a fixed title replaces the typed one; every other flag
		// requires a title.
		if(mTypeFlag == 7){
			title = "发布处理进展";
		}else{
			if (StringUtils.isEmpty(title)) {
				CreateAlertDialog("主题不能为空");
				return;
			}
		}
		
		// Checks run in the order title, description, network. The first failure shows a message
		// and nothing is sent.
		if (StringUtils.isEmpty(ProblemAbstract)) {
			CreateAlertDialog("描述不能为空");
			return;
		}
		
		if(isNetworkAvailable() == false){
			CreateToast("网络不通，请检查网络");	
			return;
		}
		
		this.mLocalMaintenance = new LocalMaintenanceBean();
		// The three IDs come from the record passed in as the "maintenance" extra.
		mLocalMaintenance.MaintOrderID = mMaintenance.MaintOrderID;
		mLocalMaintenance.WindFieldID = mMaintenance.WindFieldID;
		mLocalMaintenance.ConvID = mMaintenance.ConvID;
		mLocalMaintenance.userID = userID;
		mLocalMaintenance.ProblemAbstract = StringUtils.Change2UTF8(ProblemAbstract);
		mLocalMaintenance.title = StringUtils.Change2UTF8(title);
		// The flag and role are narrowed to char for the bean.
		mLocalMaintenance.submitType = (char) mTypeFlag;
		mLocalMaintenance.roleID = (char) roleID;
		
		// imageNum counts filled slots. Since slots are contiguous, a count of n means paths 1..n
		// are set.
		if(mPhotoPaths.get(1) != null){
			mLocalMaintenance.imagePath01 = StringUtils.Change2UTF8(mPhotoPaths.get(1));
			imageNum = imageNum + 1;
		}
		
		if(mPhotoPaths.get(2) != null){
			imageNum = imageNum + 1;
			mLocalMaintenance.imagePath02 = StringUtils.Change2UTF8(mPhotoPaths.get(2));
		}
		if(mPhotoPaths.get(3) != null){
			imageNum = imageNum + 1;
			mLocalMaintenance.imagePath03 = StringUtils.Change2UTF8(mPhotoPaths.get(3));
		}
		mLocalMaintenance.imageNum = imageNum;
		// The progress dialog stays up until mJniCallback gets a reply or a send error for code
		// 805.
		mWait = showProgress("提交中");
		mJniService.sendMessage(805, 1, mLocalMaintenance);
	}

	/**
	 * Used with flag 6. It builds the same kind of bean with a fixed title and submitType 7, but
	 * doesn't send it or check the network. CloseMaintenanceActivity receives it as "maintenance",
	 * and a RESULT_OK for request 6 finishes this activity.
	 */
	private void nextStep(){
		String title = "关闭维护单";
		String ProblemAbstract = mProblemAbstractText.getText().toString();
		int imageNum = 0;

		if (StringUtils.isEmpty(ProblemAbstract)) {
			CreateAlertDialog("描述不能为空");
			return;
		}

		LocalMaintenanceBean Maintenance = new LocalMaintenanceBean();
		Maintenance.MaintOrderID = mMaintenance.MaintOrderID;
		Maintenance.WindFieldID = mMaintenance.WindFieldID;
		Maintenance.ConvID = mMaintenance.ConvID;
		Maintenance.userID = userID;
		Maintenance.ProblemAbstract = StringUtils.Change2UTF8(ProblemAbstract);
		Maintenance.title = StringUtils.Change2UTF8(title);
		Maintenance.submitType = 7;
		Maintenance.roleID = (char) roleID;

		if(mPhotoPaths.get(1) != null){
			Maintenance.imagePath01 = StringUtils.Change2UTF8(mPhotoPaths.get(1));
			imageNum = imageNum + 1;
		}

		if(mPhotoPaths.get(2) != null){
			imageNum = imageNum + 1;
			Maintenance.imagePath02 = StringUtils.Change2UTF8(mPhotoPaths.get(2));
		}
		if(mPhotoPaths.get(3) != null){
			imageNum = imageNum + 1;
			Maintenance.imagePath03 = StringUtils.Change2UTF8(mPhotoPaths.get(3));
		}
		Maintenance.imageNum = imageNum;
		
		Intent intent = new Intent(mContext,CloseMaintenanceActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("maintenance", Maintenance);
		intent.putExtras(mBundle);	
		startActivityForResult(intent,6);
	}

    /**
     * Caps the title at 60 UTF-8 bytes. That is 60 ASCII characters, or 20 characters that take
     * three bytes each, such as common Chinese characters.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private int maxLen = 60;


        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            editStart = mTitleText.getSelectionStart();
            editEnd = mTitleText.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            mTitleText.removeTextChangedListener(this);

            if (!TextUtils.isEmpty(mTitleText.getText())) {
                if (calculateLength(s.toString())>maxLen) {
                    CreateToast("最多输入20个汉字或者60个英文字符");
                }
                // Removes the character before the cursor until the text fits. Example: with 20
                // three-byte characters and the cursor at the end, typing one more gives 63 bytes
                // and cursor 21. delete(20, 21) brings the text back to 60 bytes and the cursor to
                // 20.
                while (calculateLength(s.toString())>maxLen) { // 当输入字符个数超过字符内容限制的大小时，进行截断操作
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            // setText would fire this watcher again, which is why it was detached above. The
            // cursor is put back where the trimming left it.
            mTitleText.setText(s);
            mTitleText.setSelection(editStart);
            // 恢复监听器
            mTitleText.addTextChangedListener(this);
        }

        //统计字符串的长度
        private int calculateLength(String etstring) {
            // The length stays 0 if the encoding is unsupported, which cannot happen for UTF-8,
            // since every Java runtime supports it.
            int varlength = 0;
            try {
                varlength = etstring.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return varlength;
        }
    };

	/**
	 * Does nothing when no bean has been submitted yet. NoticeType 0 deletes the compressed photo
	 * files sent with the bean, shows a toast and finishes. Type 1 falls through to 4, which shows
	 * the text AnalyseCommomRespone derives, if any; other types do nothing.
	 */
	private void HandleSubmitResult(CommonResponeBean commonResult){
		if(mLocalMaintenance != null){
			switch (commonResult.NoticeType){
				case 0:{
					if(mLocalMaintenance.imagePath01 != null){
						File file = new File(mLocalMaintenance.imagePath01);
						file.delete();
					}
					if(mLocalMaintenance.imagePath02 != null){
						File file = new File(mLocalMaintenance.imagePath02);
						file.delete();
					}
					if(mLocalMaintenance.imagePath03 != null){
						File file = new File(mLocalMaintenance.imagePath03);
						file.delete();
					}
					CreateToast("提交成功！");
					finish();
					break;
				}
				case 1:{
				}
				case 4:{
					AnalyseCommomRespone analyse = new AnalyseCommomRespone(mContext);
					String resultStr = analyse.getResult(commonResult);
					if (resultStr != null){
						CreateToast(resultStr);
					}
					break;
				}
			}
		}
	}
	/**
	 * Requests each missing permission separately with codes 10, 11 and 12, and only on API 23 and
	 * above, where runtime grants apply.
	 */
	private void checkPermission(){
		final boolean isM =Build.VERSION.SDK_INT>= Build.VERSION_CODES.M;
		if(isM){
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},10);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},11);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},12);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Each grant runs checkPermission again, which asks for whatever is still missing. A
		// denial ends that chain until onCreate runs again.
		if(grantResults.length>0 &&grantResults[0]==PackageManager.PERMISSION_GRANTED )
		{
			//权限申请成功！
			checkPermission();
		}

	}

	/**
	 * Unlike checkPermission, this only reports and requests nothing; below API 23 it is always
	 * true.
	 */
	private boolean checkPermissions(){
		final boolean isM =Build.VERSION.SDK_INT>= Build.VERSION_CODES.M;
		if(isM){
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED){
				return false;
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				return false;
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void networkStatusChangeAction(android.net.NetworkInfo networkInfo) {
		// Only a disconnect triggers the check, and the toast shows only if no other network is
		// still available.
		if(networkInfo.getState() == NetworkInfo.State.DISCONNECTED){
			if(isNetworkAvailable() == false){
				CreateToast("无网络连接");
			}
		} 
	}

	@Override
	public void wifiStatusChangeAction(int wifiState) {

	}

	@Override
	public void supplicantStateChangeAction(int linkWifiResult) {

	}

	private JniCallback mJniCallback = new JniCallback() {
		@Override
		public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {

			// Replies for other message types are ignored. The dialog is closed first, and
			// HandleSubmitResult may then finish the activity.
			if (commonResult.MsgType == 805) {
				if(mWait != null &&mWait.isShowing()){
					mWait.dismiss();
				}
				HandleSubmitResult(commonResult);
			}
		}

		@Override
		public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
			// The dialog is closed for a send error with any code, but the alert appears only for
			// 805.
			if(mWait != null &&mWait.isShowing()){
				mWait.dismiss();
			}
			if (MsgCode == 805) {
				CreateAlertDialog("网络超时，提交失败");
			}
		}
	};
	
}
