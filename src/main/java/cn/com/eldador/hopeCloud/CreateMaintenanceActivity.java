/*
 * Builds the screen for creating, editing and submitting one maintenance record for a wind
 * turbine. The integer "flag" extra picks the mode. Modes 1 and 3 start a new record from turbine
 * data, fetch a device data package, and save it to the local database. Modes 2 and 4 open a
 * stored LocalMaintenanceBean, save edits locally or submit it through the JNI service. Up to
 * three photos sit in numbered slots in photoPaths, and the shared flags needSave, haveDeviceData
 * and isSaved decide whether leaving prompts, saving is allowed, and whether a downloaded data
 * file is deleted on destroy.
 */
package cn.com.eldador.hopeCloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TableRow;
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
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.bean.LocalMaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.libs.jni.ConnectService;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the click, network-status and touch interfaces itself, so the views, the network
 * receiver and the problem text field all call back into this activity.
 */
public class CreateMaintenanceActivity extends BaseActivity implements View.OnClickListener, NetStatusInterface, View.OnTouchListener{

    private TextView windFieldNameText;
    private TextView windTurbineIdText;
    private TextView windTurbineSerialNumberText;
    private EditText titleText;
    private TableRow createDateArea;
    private TextView createTimeText;
    private EditText ProblemAbstractText;
    private LinearLayout deviceDataPage;
    private Button getDeviceDataBtn;
    private LinearLayout loadDataArea;
    private LinearLayout windturbineDataArea;
    private TextView packageName;
    private ImageView photo01;
    private ImageView photo02;
    private ImageView photo03;
    private Button saveMaintenanceBtn;

    private TextView saveTextBtn;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera
     * capture from a gallery pick.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Used as the Message.what of progress updates sent to mHandler; the percentage itself travels
     * in Message.obj.
     */
    private static final int SHOW_PERCENTAGE = 100;
    private static final int DELETE_CODE = 2;

    /**
     * Device serial number, copied in onCreate from whichever bean the current mode supplies.
     */
    private String serialNumber;

    public WindTurbineInfoBean windTurbine;
    public LocalMaintenanceBean localMaintenance;
    public WindTurbineBasicParamsBean windturbineData;

    /**
     * Mode from the intent extra: 1 new record from WindTurbineInfoBean, 2 and 4 existing local
     * record, 3 new record from WindTurbineBasicParamsBean; modes 1 and 3 differ in how device
     * data is fetched, and mode 4 hides the device data section.
     */
    private int mFlag;
    /**
     * Path of the device data package; set by getDeviceData in mode 1, by the 206 reply in mode 3,
     * and from the stored record in mode 2.
     */
    private String dataFileName;
    /**
     * Source path of the image waiting to be compressed. The camera branch sets it before
     * launching, and a gallery result overwrites it with the picked file's path.
     */
    private String mTempFilePath;
    private Uri mTempUri;
    /**
     * Maps slot number 1 to 3 to the compressed photo path; reloadPhotoView keeps the filled keys
     * packed from 1 upward.
     */
    private Map<Integer, String> photoPaths = new HashMap<>();
    private MenuPop mPopMenu;
    /**
     * Slot the next camera or gallery result is written into; set by onClick before the popup
     * opens, read in addPhotoView.
     */
    private int currentPhotoNumber = 0;
    /**
     * A new single-thread executor is created on each mode-1 fetch, so the blocking JNI download
     * runs off the UI thread.
     */
    private ExecutorService mSingleThreadExecutor;
    /**
     * Constructed during field initialisation, so it is bound to the looper of the thread that
     * creates the activity, and progress from the worker thread reaches HandlePercentage there.
     */
    private handler mHandler = new handler();
    /**
     * Set once the record is written to the database; onDestroy keeps the downloaded data file
     * only when this is true.
     */
    private boolean isSaved = false;
    private ProgressDialog mDataPrecentage;
    private ProgressDialog mWait;
    /**
     * Dirty flag for modes 2 and 4, set by text edits and photo changes; checkNeedSave prompts
     * only when it is true.
     */
    private boolean needSave = false;
    /**
     * True once a data package has been fetched; modes 1 and 3 refuse to save without it.
     */
    private boolean haveDeviceData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_maintenance_activity);
        // Registers mJniCallback with the service under this activity's name; onDestroy removes it
        // with the same name.
        BindService("CreateMaintenanceActivity",mJniCallback);
        // A missing extra defaults to mode 1, which then requires the "windturbine" extra to be
        // present.
        mFlag = getIntent().getIntExtra("flag",1);
        if(mFlag==1){
            windTurbine = (WindTurbineInfoBean) getIntent().getSerializableExtra("windturbine");
            serialNumber = windTurbine.deviceNumber;
        }
        else if(mFlag==2||mFlag==4){
            localMaintenance = (LocalMaintenanceBean) getIntent().getSerializableExtra("localMaintenance");
            serialNumber = localMaintenance.DeviceNumber;
        }
        else if(mFlag==3){
            windturbineData = (WindTurbineBasicParamsBean) getIntent().getSerializableExtra("windturbineData");
            serialNumber = windturbineData.deviceSerialNumber;
        }
        // Must run after the bean is read above, because initViews dereferences the mode's bean to
        // fill the header fields.
        initViews();
        // Asks for camera and storage permissions up front; photo slots check them again before
        // opening the menu.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity as the network status listener; the matching unregister happens in
        // onPause.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    private void initViews(){
        saveTextBtn = (TextView) findViewById(R.id.save_text);
        windFieldNameText = (TextView) findViewById(R.id.windfield_name);
        windTurbineIdText = (TextView) findViewById(R.id.windturbine_id);
        windTurbineSerialNumberText = (TextView) findViewById(R.id.windturbine_serialnumber);
        createDateArea = (TableRow) findViewById(R.id.create_date_area);
        createTimeText = (TextView) findViewById(R.id.create_datetime);
        titleText = (EditText) findViewById(R.id.title_text);
        ProblemAbstractText = (EditText) findViewById(R.id.problem_abstract_text);
        deviceDataPage = (LinearLayout) findViewById(R.id.device_data_page);
        getDeviceDataBtn = (Button) findViewById(R.id.get_data_btn);
        loadDataArea = (LinearLayout) findViewById(R.id.load_data_area);
        windturbineDataArea = (LinearLayout) findViewById(R.id.windtrubine_data_area);
        packageName = (TextView) findViewById(R.id.package_name);
        photo01 = (ImageView) findViewById(R.id.photo1);
        photo02 = (ImageView) findViewById(R.id.photo2);
        photo03 = (ImageView) findViewById(R.id.photo3);
        saveMaintenanceBtn = (Button) findViewById(R.id.save_mainteance_btn);

        getDeviceDataBtn.setOnClickListener(this);
        photo01.setOnClickListener(this);
        photo02.setOnClickListener(this);
        photo03.setOnClickListener(this);
        // Modes 1 and 3 save a new local record. Modes 2 and 4 submit the existing record to the
        // server; in those modes local save moves to saveTextBtn.
        saveMaintenanceBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(mFlag==1||mFlag==3){
                    saveMaintenance();
                }
                else if(mFlag==2||mFlag==4) {
                    submitMaintenance();
                }
            }
        });

        // Formats the turbine number as "F" plus three digits, e.g. 7 gives F007, 42 gives F042
        // and 123 gives F123; the same padding is repeated for every mode and in the fetch
        // handlers.
        if (mFlag == 1) {
            windFieldNameText.setText(windTurbine.windFieldName);
            String windTurbineIDText = null;
            if(windTurbine.windTurbineID<10){
                windTurbineIDText = "F00"+windTurbine.windTurbineID;
            }
            else if(windTurbine.windTurbineID>=10&&windTurbine.windTurbineID<100){
                windTurbineIDText = "F0"+windTurbine.windTurbineID;
            }
            else {
                windTurbineIDText = "F"+windTurbine.windTurbineID;
            }
            windTurbineIdText.setText(windTurbineIDText);
            windTurbineSerialNumberText.setText(""+serialNumber);
        } else if (mFlag == 2||mFlag==4) {
            // The stored record holds only the wind field ID, so the name is looked up in the
            // local database.
            windFieldNameText.setText(DatabaseManager.getInstance(mContext).queryWindFieldName(0, localMaintenance.WindFieldID));
            String windTurbineIDText = null;
            if(localMaintenance.ConvID<10){
                windTurbineIDText = "F00"+localMaintenance.ConvID;
            }
            else if(localMaintenance.ConvID>=10&&localMaintenance.ConvID<100){
                windTurbineIDText = "F0"+localMaintenance.ConvID;
            }
            else {
                windTurbineIDText = "F"+localMaintenance.ConvID;
            }
            windTurbineIdText.setText(windTurbineIDText);
            windTurbineSerialNumberText.setText("" + serialNumber);
            createDateArea.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // FaultTime is stored in seconds; multiplying by 1000L in long arithmetic avoids int
            // overflow, e.g. 1,600,000,000 s times 1000 would exceed the int range.
            createTimeText.setText(sdf.format(new Date(localMaintenance.FaultTime * 1000L)));
            // The stored text is set before the text watchers are attached further down, so
            // loading the record does not mark it as changed.
            titleText.setText(localMaintenance.title);
            ProblemAbstractText.setText(localMaintenance.ProblemAbstract);
            // Each filled slot reveals the next slot, so a record with two photos shows slots 1
            // and 2 filled and slot 3 as the add button.
            if (localMaintenance.imagePath01 != null) {
                photo01.setImageBitmap(CommonUtils.resizeBitmap(localMaintenance.imagePath01));
                photo02.setVisibility(View.VISIBLE);
                photoPaths.put(1, localMaintenance.imagePath01);
            }
            if (localMaintenance.imagePath02 != null) {
                photo02.setImageBitmap(CommonUtils.resizeBitmap(localMaintenance.imagePath02));
                photo03.setVisibility(View.VISIBLE);
                photoPaths.put(2, localMaintenance.imagePath02);
            }
            if (localMaintenance.imagePath03 != null) {
                photo03.setImageBitmap(CommonUtils.resizeBitmap(localMaintenance.imagePath03));
                photoPaths.put(3, localMaintenance.imagePath03);
            }
            if (mFlag == 4) {
                deviceDataPage.setVisibility(View.GONE);
            }
            // In mode 2, a record that already has a data file shows the package instead of the
            // fetch button; without one, saveMaintenance later refuses to save.
            if (mFlag == 2) {
                if (localMaintenance.dataFilePath != null) {
                    dataFileName = localMaintenance.dataFilePath;
                    getDeviceDataBtn.setVisibility(View.GONE);
                    loadDataArea.setVisibility(View.GONE);
                    windturbineDataArea.setVisibility(View.VISIBLE);
                    packageName.setText(windTurbineIDText+"数据包.zip");
                }
            }
            // In edit modes the main button submits, and saveTextBtn, handled in onClick, saves
            // locally.
            saveMaintenanceBtn.setText("提交");
            saveTextBtn.setVisibility(View.VISIBLE);
            saveTextBtn.setOnClickListener(this);
        } else if (mFlag == 3) {
            windFieldNameText.setText(windturbineData.WindFieldName);
            String windTurbineIDText = null;
            if(windturbineData.ConvID<10){
                windTurbineIDText = "F00"+windturbineData.ConvID;
            }
            else if(windturbineData.ConvID>=10&&windturbineData.ConvID<100){
                windTurbineIDText = "F0"+windturbineData.ConvID;
            }
            else {
                windTurbineIDText = "F"+windturbineData.ConvID;
            }
            windTurbineIdText.setText(windTurbineIDText);
            windTurbineSerialNumberText.setText(""+serialNumber);
        }

        findViewById(R.id.back).setOnClickListener(this);
        // The title watcher caps the title length and sets needSave; the problem text watcher only
        // sets needSave.
        titleText.addTextChangedListener(textWatcher);
        ProblemAbstractText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                needSave = true;
            }
        });
        // Lets the multi-line problem field scroll inside the outer scrolling layout; see onTouch.
        ProblemAbstractText.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the problem field still has room to scroll, the parent is told not to steal the
        // gesture; the claim is released on ACTION_UP. Returning false keeps the EditText handling
        // the touch itself.
        if (view.getId() == R.id.problem_abstract_text) {
            if (canVerticalScroll(ProblemAbstractText)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares text layout height with the visible height. Example: layout 500 px and view 300 px
     * with 10 px top and bottom padding give extent 280 and difference 220, so scrollY 0 returns
     * true; when the text fits, the difference is zero or negative and the method returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back, the system back key and the dialogs in checkNeedSave are the paths that close
            // this screen without saving directly.
            case R.id.back:
                checkNeedSave();
                break;
            case R.id.get_data_btn:
                getDeviceData();
                break;
            // Each photo slot checks all three permissions, records itself as currentPhotoNumber,
            // and opens the popup with a delete option only when the slot already holds a photo.
            case R.id.photo1:
                if(checkPermissions()) {
                    currentPhotoNumber = 1;
                    if (photoPaths.get(1) != null) {
                        CreatePopmenu(true, 1);
                    } else {
                        CreatePopmenu(false, 1);
                    }
                }
                else {
                    CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
                }
                break;
            case R.id.photo2:
                if(checkPermissions()) {
                    currentPhotoNumber = 2;
                    if (photoPaths.get(2) != null) {
                        CreatePopmenu(true, 2);
                    } else {
                        CreatePopmenu(false, 2);
                    }
                }
                else {
                    CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
                }
                break;
            case R.id.photo3:
                if(checkPermissions()) {
                    currentPhotoNumber = 3;
                    if (photoPaths.get(3) != null) {
                        CreatePopmenu(true, 3);
                    } else {
                        CreatePopmenu(false, 3);
                    }
                }
                else {
                    CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
                }
                break;
            // Visible only in modes 2 and 4, where it saves edits locally without submitting.
            case R.id.save_text:
                saveMaintenance();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        checkNeedSave();
    }

    private void getDeviceData() {
        // Fetching needs the network in both modes; without it the button stays visible and
        // nothing changes.
        if (!isNetworkAvailable()) {
            CreateToast("网络不通，请检查网络");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Packages are written under the app's private data directory; mkdirs creates the folder
        // on first use.
        String tempMir = "/data/data/"+getPackageName()+"/tempfile";
        File tempDir = new File(tempMir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Switches the section to its loading state before starting; HandlePercentage or the 206
        // callbacks switch it to done, failed or retry.
        getDeviceDataBtn.setVisibility(View.GONE);
        loadDataArea.setVisibility(View.VISIBLE);
        windturbineDataArea.setVisibility(View.GONE);
        // Mode 1 downloads directly through the JNI service into a file named
        // m_<serial>_<yyyyMMddHHmmss> in the temp folder.
        if(mFlag==1) {
            dataFileName = tempMir+"/m_"+serialNumber+"_"+sdf.format(new Date());
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mJniService.getDeviceData(dataFileName, new ConnectService.getDeviceDataListener() {
                        @Override
                        public void getPercentage(int type, int status, int percentage) {
                            // The listener runs on the executor thread, so each percentage is
                            // posted to mHandler rather than touching views here.
                            mHandler.obtainMessage(SHOW_PERCENTAGE, percentage).sendToTarget();
                        }
                    });
                }
            });
        }
        else if(mFlag==3){
            MaintenanceBean getDataReq = new MaintenanceBean();
            getDataReq.WindFieldID = windturbineData.WindFieldId;
            getDataReq.ConvID = windturbineData.ConvID;
            getDataReq.ReqDataTime = -1;
            getDataReq.TimeRange = 0;
            mJniService.sendMessage(206, 1, getDataReq);
        }
    }

    /**
     * Builds a new popup each call, shows it at the bottom and hides the keyboard. The mode
     * callback then maps 0 to gallery pick, 1 to camera, 2 to delete and 3 to full view; location
     * is captured so delete and view act on the tapped slot.
     */
    private void CreatePopmenu(boolean haveDelete, final int location) {
        mPopMenu = new MenuPop(R.layout.popmenu, this, haveDelete);
        if (mPopMenu != null) {
            if (mPopMenu.isShowing()) {
                mPopMenu.dismiss();
            } else {
                final View v = getLayoutInflater().inflate(R.layout.popmenu, null);
                mPopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                hideInputWindow();
            }
        }
        mPopMenu.setPopMenu(new MenuPop.popmenu() {
            @Override
            public void setMode(int mode) {
                switch (mode) {
                    case 0:
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                        intentFromGallery.setType("image/*");
                        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                        break;

                    case 1:
                        // The camera writes to mTempUri through EXTRA_OUTPUT, and mTempFilePath
                        // records the same file so onActivityResult can compress it; without
                        // storage nothing is launched.
                        if (CommonUtils.hasSdcard()) {
                            String tempFileName = CommonUtils.generateTempPhotoFileName();
                            mTempFilePath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + tempFileName;
                            mTempUri = CommonUtils.getTempPhotoUri(mContext, tempFileName);
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
                            intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        }
                        break;
                    case 2:
                        // Deletes this slot and shifts later photos down; see reloadPhotoView.
                        reloadPhotoView(location);
                        break;
                    case 3:
                        ViewPhotoFragment view = new ViewPhotoFragment(photoPaths.get(location));
                        view.show(getFragmentManager(),"viewPhoto");
                        break;
                    default:
                        break;
                }
            }

        });

    }

    /**
     * peekDecorView can return null before the window exists, and hideSoftInputFromWindow needs a
     * window token, so both are checked first.
     */
    public void hideInputWindow() {
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures return a result other than RESULT_OK and are ignored,
        // leaving the slot unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A gallery pick returns a content Uri, which CommonUtils.getPath turns into a
                    // file path; if that yields null, no photo is added.
                    if (data != null && data.getData() != null) {
                        mTempUri = data.getData();
                        mTempFilePath = CommonUtils.getPath(mContext, mTempUri);
                    }

                    if (mTempFilePath != null) {
                        addPhotoView();
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera returns no data because its output went to the file prepared
                    // before launch, so only that path is checked.
                    if (CommonUtils.hasSdcard() && mTempFilePath != null) {
                        addPhotoView();
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Compresses the source image into a new temp photo path rather than keeping the original,
     * stores that path for the current slot, shows its thumbnail, and reveals the next slot.
     */
    private void addPhotoView() {
        String photoPath = CommonUtils.getTempPhotoPath(this);
        CommonUtils.compressImage(mTempFilePath, photoPath);
        photoPaths.put(currentPhotoNumber, photoPath);
        if (currentPhotoNumber == 1) {
            photo01.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
            photo02.setVisibility(View.VISIBLE);
        }
        if (currentPhotoNumber == 2) {
            photo02.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
            photo03.setVisibility(View.VISIBLE);
        }
        if (currentPhotoNumber == 3) {
            photo03.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
        }
        needSave = true;
    }

    /**
     * Keeps photos packed from slot 1. Example: slots A, B, C with slot 1 deleted become B, C and
     * an add icon in slot 3; with only A, deleting slot 1 shows the add icon there and hides slot
     * 2. The photo files themselves are left on disk.
     */
    private void reloadPhotoView(int location) {
        needSave = true;
        String photo2Path = null;
        String photo3Path = null;
        if (location == 1) {
            photoPaths.remove(1);
            photo2Path = photoPaths.get(2);
            if (photo2Path != null) {
                photoPaths.remove(2);
                photo01.setImageBitmap(CommonUtils.resizeBitmap(photo2Path));
                photoPaths.put(1, photo2Path);
                photo3Path = photoPaths.get(3);
                if (photo3Path != null) {
                    photoPaths.remove(3);
                    photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
                    photoPaths.put(2, photo3Path);
                    photo03.setImageResource(R.drawable.icon_add);
                } else {
                    photo02.setImageResource(R.drawable.icon_add);
                    photo03.setVisibility(View.INVISIBLE);
                }
            } else {
                photo01.setImageResource(R.drawable.icon_add);
                photo02.setVisibility(View.INVISIBLE);
            }
        }
        if (location == 2) {
            photoPaths.remove(2);
            photo3Path = photoPaths.get(3);
            if (photo3Path != null) {
                photoPaths.remove(3);
                photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
                photoPaths.put(2, photo3Path);
                photo03.setImageResource(R.drawable.icon_add);
            } else {
                photo02.setImageResource(R.drawable.icon_add);
                photo03.setVisibility(View.INVISIBLE);
            }
        }
        if (location == 3) {
            photoPaths.remove(3);
            photo03.setImageResource(R.drawable.icon_add);
        }

    }

    /**
     * Receives progress posted from the mode-1 download: 100 means done, 101 means failure, and
     * any other value is shown as a percentage in a dialog.
     */
    private void HandlePercentage(int result) {
        String windTurbineIDText = null;
        switch(result){
            case 100:
                if (mDataPrecentage != null && mDataPrecentage.isShowing()) {
                    mDataPrecentage.dismiss();
                }
                getDeviceDataBtn.setVisibility(View.GONE);
                loadDataArea.setVisibility(View.GONE);
                windturbineDataArea.setVisibility(View.VISIBLE);
                // Reads windTurbine, which is set only in mode 1, the only mode whose download
                // reports here.
                if(windTurbine.windTurbineID<10){
                    windTurbineIDText = "F00" + windTurbine.windTurbineID;
                }
                else if(windTurbine.windTurbineID>=10&&windTurbine.windTurbineID<100){
                    windTurbineIDText = "F0" + windTurbine.windTurbineID;
                }
                else {
                    windTurbineIDText = "F" + windTurbine.windTurbineID;
                }
                packageName.setText(windTurbineIDText+"数据包.zip");
                haveDeviceData = true;
                break;
            case 101:
                if (mDataPrecentage != null && mDataPrecentage.isShowing()) {
                    mDataPrecentage.dismiss();
                }
                // On failure the fetch button comes back with retry text, so the user can call
                // getDeviceData again.
                getDeviceDataBtn.setVisibility(View.VISIBLE);
                loadDataArea.setVisibility(View.GONE);
                windturbineDataArea.setVisibility(View.GONE);
                getDeviceDataBtn.setText("重新获取");
                CreateToast("获取失败");
                break;
            default:
                // The progress dialog is created lazily on the first update, cannot be cancelled,
                // and is reused for later updates and later fetches.
                if (mDataPrecentage == null) {
                    mDataPrecentage = new ProgressDialog(mContext);
                    mDataPrecentage.setCancelable(false);
                    mDataPrecentage.setMessage(result + "%");
                    mDataPrecentage.show();
                } else {
                    mDataPrecentage.setMessage(result + "%");
                    mDataPrecentage.show();
                }
                break;

        }
    }

    /**
     * Validates that title and description are non-empty. It then inserts a new record in modes 1
     * and 3 or rewrites the edited one in modes 2 and 4, marks it saved and closes the screen.
     */
    private void saveMaintenance(){
        String title = titleText.getText().toString();
        String ProblemAbstract = ProblemAbstractText.getText().toString();
        if (StringUtils.isEmpty(title)) {
            CreateAlertDialog("主题不能为空");
            return;
        }
        if (StringUtils.isEmpty(ProblemAbstract)) {
            CreateAlertDialog("描述不能为空");
            return;
        }
        // New records need a fetched data package; haveDeviceData is set only by a completed
        // mode-1 download or a 206 reply.
        if(mFlag==1||mFlag==3) {
            if(!haveDeviceData){
                CreateAlertDialog("请先提取设备数据");
                return;
            }
            LocalMaintenanceBean localData = new LocalMaintenanceBean();
            // The user ID lives in a preferences file named after the stored username; a missing
            // entry gives 0.
            String username = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username", null);
            localData.userID = getSharedPreferences(username, Context.MODE_PRIVATE).getInt("userid", 0);
            if (mFlag == 1) {
                localData.DeviceNumber = windTurbine.deviceNumber;
                localData.flag = 1;
                localData.WindFieldID = windTurbine.windFieldID;
                localData.ConvID = windTurbine.windTurbineID;
            } else if (mFlag == 3) {
                localData.DeviceNumber = windturbineData.deviceSerialNumber;
                localData.flag = 3;
                localData.WindFieldID = windturbineData.WindFieldId;
                localData.ConvID = windturbineData.ConvID;
            }
            // Creation time is stored as whole seconds in an int, matching the conversion back to
            // milliseconds in initViews.
            localData.FaultTime = (int) (new Date().getTime() / 1000);
            localData.ProblemAbstract = ProblemAbstract;
            localData.title = title;
            localData.imagePath01 = photoPaths.get(1);
            localData.imagePath02 = photoPaths.get(2);
            localData.imagePath03 = photoPaths.get(3);
            localData.dataFilePath = dataFileName;

            DatabaseManager.getInstance(mContext).insertMaintenance(localData);
        }
        // An edit is stored by deleting the existing row and inserting the updated bean, so the
        // same object keeps its identifying fields.
        if(mFlag==2||mFlag==4) {
            if(mFlag==2) {
                // Mode 2 records need a data file from the start; mode 4 has no data section and
                // skips this check.
                if (dataFileName == null) {
                    CreateAlertDialog("无设备数据，请删除重新创建维护单");
                    return;
                }
            }
            localMaintenance.title = title;
            localMaintenance.ProblemAbstract = ProblemAbstract;
            localMaintenance.imagePath01 = photoPaths.get(1);
            localMaintenance.imagePath02 = photoPaths.get(2);
            localMaintenance.imagePath03 = photoPaths.get(3);
            DatabaseManager.getInstance(mContext).delete(801, localMaintenance);
            DatabaseManager.getInstance(mContext).insertMaintenance(localMaintenance);
        }
        // Setting isSaved stops onDestroy from deleting the downloaded data file that the saved
        // record now points to.
        isSaved = true;
        CreateToast("保存成功！");
        finish();
    }

    /**
     * Validates the form and the network, copies the edited text and photo paths into
     * localMaintenance as UTF-8, and sends it. Mode 2 uses message 801, whose reply reaches the
     * LocalMaintenanceBean overload; mode 4 uses 802, whose reply reaches the CommonResponeBean
     * overload.
     */
    private void submitMaintenance() {
        final String title = titleText.getText().toString();
        final String ProblemAbstract = ProblemAbstractText.getText().toString();
        if (StringUtils.isEmpty(title)) {
            CreateAlertDialog("主题不能为空");
            return;
        }
        if (StringUtils.isEmpty(ProblemAbstract)) {
            CreateAlertDialog("描述不能为空");
            return;
        }
        if (!isNetworkAvailable()) {
            CreateToast("网络不通，请检查网络");
            return;
        }
        // imageNum counts the filled slots, e.g. photos in slots 1 and 2 give 2.
        int imageNum = 0;
        localMaintenance.ProblemAbstract = StringUtils.Change2UTF8(ProblemAbstract);
        localMaintenance.title = StringUtils.Change2UTF8(title);
        if (photoPaths.get(1) != null) {
            imageNum++;
            localMaintenance.imagePath01 = StringUtils.Change2UTF8(photoPaths.get(1));
        }
        if (photoPaths.get(2) != null) {
            imageNum++;
            localMaintenance.imagePath02 = StringUtils.Change2UTF8(photoPaths.get(2));
        }
        if (photoPaths.get(3) != null) {
            imageNum++;
            localMaintenance.imagePath03 = StringUtils.Change2UTF8(photoPaths.get(3));
        }
        localMaintenance.imageNum = imageNum;
        // Only mode 2 carries a data package, so only it sends the data file path.
        if(mFlag==2){
            localMaintenance.dataFilePath = StringUtils.Change2UTF8(dataFileName);
        }
        // The wait dialog stays up until a reply handler or sendError dismisses it.
        mWait = showProgress("提交维护单中");
        mJniService.sendMessage(mFlag == 2 ? 801 : 802, 1, localMaintenance);
    }

    /**
     * Handles the mode-2 reply. A submitResult of 0 removes the local row and deletes the data
     * file and photos, then returns RESULT_OK; any other value only dismisses the wait dialog and
     * leaves the form open.
     */
    private void HandleSubmitResult(LocalMaintenanceBean result){
        if(mWait!=null&&mWait.isShowing()){
            mWait.dismiss();
        }
        if(result.submitResult==0){
            DatabaseManager.getInstance(mContext).delete(801, localMaintenance);
            File file;
            if (localMaintenance.dataFilePath != null) {
                file = new File(localMaintenance.dataFilePath);
                file.delete();
            }
            if (localMaintenance.imagePath01 != null) {
                file = new File(localMaintenance.imagePath01);
                file.delete();
            }
            if (localMaintenance.imagePath02 != null) {
                file = new File(localMaintenance.imagePath02);
                file.delete();
            }
            if (localMaintenance.imagePath03 != null) {
                file = new File(localMaintenance.imagePath03);
                file.delete();
            }
            CreateToast("提交成功！");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles the mode-4 reply. NoticeType 0 removes the local row and photo files and finishes;
     * types 1 and 4 show the reason decoded by AnalyseCommomRespone; other types only dismiss the
     * dialog.
     */
    private void HandleSubmitResult(CommonResponeBean commonResult){
        if(mWait!=null&&mWait.isShowing()){
            mWait.dismiss();
        }
        switch (commonResult.NoticeType){
            case 0:
                DatabaseManager.getInstance(mContext).delete(801, localMaintenance);
                if (localMaintenance.imagePath01 != null) {
                    File file = new File(localMaintenance.imagePath01);
                    file.delete();
                }
                if (localMaintenance.imagePath02 != null) {
                    File file = new File(localMaintenance.imagePath02);
                    file.delete();
                }
                if (localMaintenance.imagePath03 != null) {
                    File file = new File(localMaintenance.imagePath03);
                    file.delete();
                }
                CreateToast("提交成功！");
                setResult(RESULT_OK);
                finish();
                break;

            case 4:
            case 1:
                String reason = new AnalyseCommomRespone(mContext).getResult(commonResult);
                if (reason != null) {
                    CreateToast(reason);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registered in onCreate. Submit replies arrive through successResult for 801 and
     * commonResponeResult for 802, device data replies through successResult for 206, and timeouts
     * for all three through sendError.
     */
    private JniCallback mJniCallback = new JniCallback() {

        @Override
        public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {
            if (MsgCode == 801) {
                HandleSubmitResult((LocalMaintenanceBean) result);
            }
            // The mode-3 fetch completes here. It takes the file name chosen by the service and
            // switches the section to the package view, using the same padding as initViews.
            if (MsgCode == 206) {
                MaintenanceBean deviceResult = (MaintenanceBean) result;
                dataFileName = deviceResult.dataFileName;
                haveDeviceData = true;
                getDeviceDataBtn.setVisibility(View.GONE);
                loadDataArea.setVisibility(View.GONE);
                windturbineDataArea.setVisibility(View.VISIBLE);
                String windTurbineIDText = null;
                if(windturbineData.ConvID<10){
                    windTurbineIDText = "F00" + windturbineData.ConvID;
                }
                else if(windturbineData.ConvID>=10&&windturbineData.ConvID<100){
                    windTurbineIDText = "F0" + windturbineData.ConvID;
                }
                else {
                    windTurbineIDText = "F" + windturbineData.ConvID;
                }
                packageName.setText(windTurbineIDText+"数据包.zip");
            }
        }

        @Override
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            // Only responses of type 802 are handled; other common responses passing through this
            // callback are ignored.
            if (commonResult.MsgType == 802) {
                HandleSubmitResult(commonResult);
            }
        }

        @Override
        public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
            // A submit timeout only dismisses the wait dialog, so the user can press submit again.
            if (MsgCode == 801||MsgCode==802) {
                if(mWait!=null&&mWait.isShowing()) {
                    mWait.dismiss();
                }
                CreateToast("网络超时，提交失败，请重试");
            }
            // A fetch timeout restores the fetch button so the request can be retried.
            if(MsgCode==206){
                CreateToast("网络超时");
                getDeviceDataBtn.setVisibility(View.VISIBLE);
                loadDataArea.setVisibility(View.GONE);
                windturbineDataArea.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback and unbinds before any cleanup, so no late reply reaches views of a
        // destroyed activity.
        removeCallback("CreateMaintenanceActivity");
        unBindService();
        // Only an unsaved mode-1 download is deleted here, because that file was created by this
        // screen; mode-3 files come from the service, and mode-2 files belong to the stored
        // record.
        if(!isSaved){
            if(dataFileName!=null){
                if(mFlag==1) {
                    File file = new File(dataFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * From Android 6.0 on, each missing permission is requested with its own code, 10 to 12.
     * Earlier versions grant them at install, so nothing is asked.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA}, 10);
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the answered permission was granted, the check runs again so any other
        // still-missing permission is asked for; a denial ends the chain.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermission();
        }
    }

    /**
     * Unlike checkPermission this never prompts; it returns false if any of the three is missing,
     * and true on versions below 6.0.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo networkInfo) {
        // A disconnect event is confirmed with isNetworkAvailable before the toast, since another
        // connection may still be up.
        if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
            if (!isNetworkAvailable()) {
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

    /**
     * Unboxes the Integer percentage carried in obj and passes it to HandlePercentage on the
     * handler's thread.
     */
    private class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PERCENTAGE) {
                HandlePercentage((int) msg.obj);
            }
        }
    }

    /**
     * Decides what leaving does. Modes 2 and 4 ask to save only when needSave is set. Modes 1 and
     * 3 close silently unless title, description and device data are all present, in which case
     * they offer to save.
     */
    private void checkNeedSave(){
        if(mFlag==2||mFlag==4){
            if(needSave){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("维护单已修改，是否需要保存?");
                // Discarding just finishes; in mode 1 onDestroy then deletes the unsaved data file
                // because isSaved is still false.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Goes through saveMaintenance, so a validation failure shows an alert and
                        // keeps the screen open instead of finishing.
                        saveMaintenance();
                    }
                });
                builder.create().show();
            }
            else {
                finish();
            }
        }
        if(mFlag==1||mFlag==3){
            final String title = titleText.getText().toString();
            final String ProblemAbstract = ProblemAbstractText.getText().toString();
            // A new record that could not be saved anyway, missing text or device data, is dropped
            // without asking.
            if (StringUtils.isEmpty(title)||StringUtils.isEmpty(ProblemAbstract)||!haveDeviceData) {
                finish();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("维护单已修改，是否需要保存?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the modes 1 and 3 branch of saveMaintenance without
                        // re-validating, since the check above already passed, and also returns
                        // RESULT_OK to the caller.
                        LocalMaintenanceBean localData = new LocalMaintenanceBean();
                        String username = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("username", null);
                        localData.userID = getSharedPreferences(username, Context.MODE_PRIVATE).getInt("userid", 0);
                        if (mFlag == 1) {
                            localData.DeviceNumber = windTurbine.deviceNumber;
                            localData.flag = 1;
                            localData.WindFieldID = windTurbine.windFieldID;
                            localData.ConvID = windTurbine.windTurbineID;
                        } else if (mFlag == 3) {
                            localData.DeviceNumber = windturbineData.deviceSerialNumber;
                            localData.flag = 3;
                            localData.WindFieldID = windturbineData.WindFieldId;
                            localData.ConvID = windturbineData.ConvID;
                        }
                        localData.FaultTime = (int) (new Date().getTime() / 1000);
                        localData.ProblemAbstract = ProblemAbstract;
                        localData.title = title;
                        localData.imagePath01 = photoPaths.get(1);
                        localData.imagePath02 = photoPaths.get(2);
                        localData.imagePath03 = photoPaths.get(3);
                        localData.dataFilePath = dataFileName;

                        DatabaseManager.getInstance(mContext).insertMaintenance(localData);
                        isSaved = true;
                        CreateToast("保存成功！");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Limits the title to 60 UTF-8 bytes, which is 60 ASCII characters or 20 CJK characters at
     * three bytes each.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private int maxLen = 60;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor is read before the text is trimmed, so deletion starts at the character
            // just typed.
            editStart = titleText.getSelectionStart();
            editEnd = titleText.getSelectionEnd();
            // The watcher is detached while the text is rewritten; otherwise setText below would
            // call afterTextChanged again.
            titleText.removeTextChangedListener(textWatcher);
            if (!TextUtils.isEmpty(titleText.getText())) {
                if (calculateLength(s.toString()) > maxLen) {
                    CreateToast("最多输入20个汉字或者60个英文字符");
                }
                // Deletes one character before the cursor until the limit holds. Example: 19 CJK
                // characters plus two more typed at the end is 63 bytes with the cursor at 21;
                // deleting 20 to 21 leaves 60 bytes and the cursor at 20.
                while (calculateLength(s.toString()) > maxLen) {
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            titleText.setText(s);
            titleText.setSelection(editStart);
            titleText.addTextChangedListener(textWatcher);
            // Any title change, even one that only trims, marks the record as changed.
            needSave = true;
        }
        // Counts bytes in UTF-8, not characters; UTF-8 is always supported by Java, so the catch,
        // which would leave the length at 0, is not reached.
        private int calculateLength(String text) {
            int length = 0;
            try {
                length = text.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return length;
        }
    };
}
