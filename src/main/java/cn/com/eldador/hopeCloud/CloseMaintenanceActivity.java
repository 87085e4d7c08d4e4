/*
 * Closes out a maintenance order: the screen takes the previous maintenance record from the
 * launching intent and collects a category title, a result description, a solved or unsolved
 * choice and up to three photos. It submits these through the bound JNI service as message 805.
 * Photos come from the camera or the gallery, are compressed to a temp path and kept in
 * mPhotoPaths by slot 1 to 3; each filled slot reveals the next one, and deleting a slot shifts
 * later photos down. A submit sends the previous record at once and the new record one second
 * later, and HandleSubmitResult counts the replies, finishing with RESULT_OK after a second
 * success.
 */
package cn.com.eldador.hopeCloud;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import cn.com.eldador.libs.jni.JniCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for back, cancel and the photo slots, touch for the description box, and network
 * status callbacks, which arrive only while the receiver registered in onResume is active.
 */
public class CloseMaintenanceActivity extends BaseActivity implements View.OnClickListener, NetStatusInterface, View.OnTouchListener {

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int DELETE_CODE = 2;

    private TextView mLastBtn;
    private ImageView mBackBtn;
    private ImageView photo01;
    private ImageView photo02;
    private ImageView photo03;
    private RadioGroup mResultButtonBar;
    private EditText mTitleText;
    private EditText mProblemAbstractText;
    private Button mSaveMaintenanceBtn;
    private Button mCancleBtn;

    /**
     * Maps slot number 1, 2 or 3 to the path of the compressed copy of that photo; a missing key
     * means the slot is empty, and reloadPhotoView keeps filled keys contiguous from 1.
     */
    private Map<Integer, String> mPhotoPaths = new HashMap<>();
    /**
     * Slot the popup menu was opened for; addPhotoView files the returned photo under this number,
     * so onClick sets it before the camera or gallery is launched.
     */
    private int mCurrentPhotoNumber = 0;

    /**
     * Source of the photo being added: for the camera both are prepared before launch, for the
     * gallery both are replaced by the returned URI and its resolved path.
     */
    private Uri mTempUri;
    private String mTempFilePath;

    private ProgressDialog mWait;
    /**
     * Built fresh on each submit from the IDs of mLastMaintenance plus the entered text and
     * photos.
     */
    private LocalMaintenanceBean mLocalMaintenance;
    private LocalMaintenanceBean mLastMaintenance;
    private MenuPop mPopMenu;
    /**
     * 1 for solved, 2 for unsolved; it stays 1 until the radio group reports a change.
     */
    private int result = 1;

    /**
     * Number of 805 replies received since the last submit; HandleSubmitResult uses it to tell the
     * two replies apart.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_maintenance_activity);
        // submitMaintenance reads IDs and roleID from this record, so the launching intent must
        // carry the "maintenance" extra.
        mLastMaintenance = (LocalMaintenanceBean) getIntent().getSerializableExtra("maintenance");
        // Registers mJniCallback under this tag; onDestroy removes the same tag before unbinding.
        BindService("CloseMaintenanceActivity", mJniCallback);
        initViews();
        // Asks for the camera and storage permissions up front; photo taps check them again with
        // checkPermissions before opening the menu.
        checkPermission();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network callbacks are received only while the screen is in the foreground, paired with
        // the unregister in onPause.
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
        removeCallback("CloseMaintenanceActivity");
        unBindService();
    }

    private void initViews() {

        mBackBtn = (ImageView) findViewById(R.id.back);
        mLastBtn = (TextView) findViewById(R.id.last_step);
        mResultButtonBar = (RadioGroup) findViewById(R.id.result_button);
        mTitleText = (EditText) findViewById(R.id.title_text);
        mProblemAbstractText = (EditText) findViewById(R.id.problem_abstract_text);
        photo01 = (ImageView) findViewById(R.id.photo1);
        photo02 = (ImageView) findViewById(R.id.photo2);
        photo03 = (ImageView) findViewById(R.id.photo3);
        mSaveMaintenanceBtn = (Button) findViewById(R.id.save_mainteance_btn);
        mCancleBtn = (Button) findViewById(R.id.cancle_btn);

        mBackBtn.setOnClickListener(this);
        mLastBtn.setOnClickListener(this);
        photo01.setOnClickListener(this);
        photo02.setOnClickListener(this);
        photo03.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);

        // Caps the title length in UTF-8 bytes while the user types.
        mTitleText.addTextChangedListener(textWatcher);

        mResultButtonBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Other checked ids leave result unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.result_solved_btn:
                        result = 1;
                        break;
                    case R.id.result_unsolved_btn:
                        result = 2;
                        break;
                }
            }
        });

        mProblemAbstractText.setOnTouchListener(this);
        // Submit goes through OnMultiClickListener instead of this activity's onClick, so it has
        // no case in the switch below.
        mSaveMaintenanceBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                submitMaintenance();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the description box has text to scroll, the parent is told not to intercept so a
        // drag scrolls the text rather than the page; ACTION_UP hands control back. Returning
        // false lets the EditText still handle the event itself.
        if (view.getId() == R.id.problem_abstract_text) {
            if (canVerticalScroll(mProblemAbstractText)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding.
     * Example: layout 200, view 300 with 20 padding top and bottom gives extent 260 and difference
     * -60; with scrollY 0 both tests fail and the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        // Only an exact fit returns here; a larger layout with difference 340 returns true at
        // scrollY 0, since 0 < 339.
        if (scrollDifference == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    @Override
    public void onClick(View v) {
        // Back, cancel and last step all leave without submitting.
        switch (v.getId()) {
            case R.id.back:
            case R.id.cancle_btn:
            case R.id.last_step:
                cancleClose();
                break;
            case R.id.photo1:
                // The delete option is offered only when the slot already holds a photo.
                if (checkPermissions()) {
                    mCurrentPhotoNumber = 1;
                    if (mPhotoPaths.get(1) != null) {
                        CreatePopmenu(true, 1);
                    } else {
                        CreatePopmenu(false, 1);
                    }
                }else {
                    // Without all three permissions only an alert is shown and mCurrentPhotoNumber
                    // keeps its previous value.
                    CreateAlertDialog("\u8be5\u529f\u80fd\u9700\u8981\u62cd\u7167\u548c\u8bfb\u53d6\u6570\u636e\u7684\u6743\u9650\uff0c\u8bf7\u53bb\u8bbe\u7f6e\u4e3a\u8be5\u5e94\u7528\u6388\u6743");
                }
                break;
            case R.id.photo2:
                if (checkPermissions()) {
                    mCurrentPhotoNumber = 2;
                    if (mPhotoPaths.get(2) != null) {
                        CreatePopmenu(true, 2);
                    } else {
                        CreatePopmenu(false, 2);
                    }
                }else {
                    CreateAlertDialog("\u8be5\u529f\u80fd\u9700\u8981\u62cd\u7167\u548c\u8bfb\u53d6\u6570\u636e\u7684\u6743\u9650\uff0c\u8bf7\u53bb\u8bbe\u7f6e\u4e3a\u8be5\u5e94\u7528\u6388\u6743");
                }
                break;
            case R.id.photo3:
                if (checkPermissions()) {
                    mCurrentPhotoNumber = 3;
                    if (mPhotoPaths.get(3) != null) {
                        CreatePopmenu(true, 3);
                    } else {
                        CreatePopmenu(false, 3);
                    }
                }else {
                    CreateAlertDialog("\u8be5\u529f\u80fd\u9700\u8981\u62cd\u7167\u548c\u8bfb\u53d6\u6570\u636e\u7684\u6743\u9650\uff0c\u8bf7\u53bb\u8bbe\u7f6e\u4e3a\u8be5\u5e94\u7528\u6388\u6743");
                }
                break;
        }
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes the screen.
     */
    private void cancleClose() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * haveDelete is handed to MenuPop; location is captured by the listener for the delete and
     * view modes.
     */
    private void CreatePopmenu(boolean haveDelete, final int location) {
        mPopMenu = new MenuPop(R.layout.popmenu, CloseMaintenanceActivity.this, haveDelete);
        if (mPopMenu != null) {
            if (mPopMenu.isShowing()) {
                mPopMenu.dismiss();
            } else {
                View v = getLayoutInflater().inflate(R.layout.popmenu, null);
                mPopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // Hides the soft keyboard so it does not cover the menu.
                hideInputWindow();
            }
        }
        mPopMenu.setPopMenu(new MenuPop.popmenu() {
            @Override
            public void setMode(int mode) {
                // Modes as handled here: 0 picks from the gallery, 1 captures with the camera, 2
                // deletes the slot, 3 shows the photo in ViewPhotoFragment.
                switch (mode) {
                    case 0:
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                        intentFromGallery.setType("image/*");
                        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                        break;
                    case 1:
                        // Without an SD card the camera option does nothing.
                        if (CommonUtils.hasSdcard()) {
                            String tempFileName = CommonUtils.generateTempPhotoFileName();
                            // Path and URI are built from the same generated name; after capture
                            // onActivityResult reads mTempFilePath, not the URI.
                            mTempFilePath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + tempFileName;
                            mTempUri = CommonUtils.getTempPhotoUri(mContext, tempFileName);
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);

                            intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        }
                        break;
                    case 2:
                        reloadPhotoView(location);
                        break;
                    case 3:
                        ViewPhotoFragment view = new ViewPhotoFragment(mPhotoPaths.get(location));
                        view.show(getFragmentManager(), "viewPhoto");
                        break;
                }
            }
        });
    }

    public void hideInputWindow() {
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the slot unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // If the gallery reply carries no data, mTempFilePath keeps the value it
                    // already held, and a non-null value is still added.
                    if (data != null && data.getData() != null) {
                        mTempUri = data.getData();
                        mTempFilePath = CommonUtils.getPath(mContext, mTempUri);
                    }
                    if (mTempFilePath != null) {
                        addPhotoView();
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // Relies on the path prepared in setMode case 1 before the camera was
                    // launched.
                    if (CommonUtils.hasSdcard() && mTempFilePath != null) {
                        addPhotoView();
                    } else {
                        Toast.makeText(this, "\u672a\u627e\u5230\u5b58\u50a8\u5361\uff0c\u65e0\u6cd5\u5b58\u50a8\u7167\u7247\uff01", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Compresses the source image into a new temp file, files it under the current slot and shows
     * a thumbnail. Filling slot 1 makes photo02 visible and filling slot 2 makes photo03 visible;
     * slot 3 is the last and reveals nothing.
     */
    private void addPhotoView() {
        String photoPath = CommonUtils.getTempPhotoPath(this);
        CommonUtils.compressImage(mTempFilePath, photoPath);
        mPhotoPaths.put(mCurrentPhotoNumber, photoPath);
        if (mCurrentPhotoNumber == 1) {
            photo01.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
            photo02.setVisibility(View.VISIBLE);
        }
        if (mCurrentPhotoNumber == 2) {
            photo02.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
            photo03.setVisibility(View.VISIBLE);
        }
        if (mCurrentPhotoNumber == 3) {
            photo03.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
        }
    }

    /**
     * Removes a slot and moves later photos down one slot. Example: photos in 1, 2 and 3, delete
     * 1: the path in 2 moves to key 1, the path in 3 to key 2, and slot 3 shows the add icon but
     * stays visible. With only slot 1 filled, deleting it resets slot 1 and hides slot 2.
     */
    private void reloadPhotoView(int location) {
        if (location == 1) {
            mPhotoPaths.remove(1);
            String photo2Path = mPhotoPaths.get(2);
            if (photo2Path != null) {
                mPhotoPaths.remove(2);
                photo01.setImageBitmap(CommonUtils.resizeBitmap(photo2Path));
                mPhotoPaths.put(1, photo2Path);
                String photo3Path = mPhotoPaths.get(3);
                if (photo3Path != null) {
                    mPhotoPaths.remove(3);
                    photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
                    mPhotoPaths.put(2, photo3Path);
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
            mPhotoPaths.remove(2);
            String photo3Path = mPhotoPaths.get(3);
            if (photo3Path != null) {
                mPhotoPaths.remove(3);
                photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
                mPhotoPaths.put(2, photo3Path);
                photo03.setImageResource(R.drawable.icon_add);
            } else {
                photo02.setImageResource(R.drawable.icon_add);
                photo03.setVisibility(View.INVISIBLE);
            }
        }
        // Slot 3 has nothing after it, so it is only reset to the add icon and stays visible.
        if (location == 3) {
            mPhotoPaths.remove(3);
            photo03.setImageResource(R.drawable.icon_add);
        }
    }

    /**
     * Checks the inputs, builds mLocalMaintenance with submitType 6 from the old record's IDs and
     * the UTF-8 converted text and photo paths, then sends.
     */
    private void submitMaintenance() {
        String title = mTitleText.getText().toString();
        String ProblemAbstract = mProblemAbstractText.getText().toString();

        // Checks run in order title, description, network; the first failure focuses the field or
        // shows a toast and returns before anything is sent.
        if (StringUtils.isEmpty(title)) {
            CreateAlertDialog("\u95ee\u9898\u5206\u7c7b\u4e0d\u80fd\u4e3a\u7a7a");
            mTitleText.requestFocus();
            return;
        }

        if (StringUtils.isEmpty(ProblemAbstract)) {
            CreateAlertDialog("\u7ed3\u679c\u8bf4\u660e\u4e0d\u80fd\u4e3a\u7a7a");
            mProblemAbstractText.requestFocus();
            return;
        }

        if (!isNetworkAvailable()) {
            CreateToast("\u7f51\u7edc\u4e0d\u901a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            return;
        }

        int imageNum = 0;
        mLocalMaintenance = new LocalMaintenanceBean();
        mLocalMaintenance.MaintOrderID = mLastMaintenance.MaintOrderID;
        mLocalMaintenance.WindFieldID = mLastMaintenance.WindFieldID;
        mLocalMaintenance.ConvID = mLastMaintenance.ConvID;
        mLocalMaintenance.userID = mLastMaintenance.userID;

        mLocalMaintenance.ProblemAbstract = StringUtils.Change2UTF8(ProblemAbstract);
        mLocalMaintenance.title = StringUtils.Change2UTF8(title);
        mLocalMaintenance.submitType = 6;
        mLocalMaintenance.roleID = mLastMaintenance.roleID;
        // Stores the numeric code, so solved becomes the char with value 1, not the digit '1'.
        mLocalMaintenance.ResultState = (char) result;

        // imageNum counts filled slots; since reloadPhotoView keeps slots contiguous, a count of 2
        // means slots 1 and 2.
        if (mPhotoPaths.get(1) != null) {
            mLocalMaintenance.imagePath01 = StringUtils.Change2UTF8(mPhotoPaths.get(1));
            imageNum +=1;
        }
        if (mPhotoPaths.get(2) != null) {
            imageNum +=1;
            mLocalMaintenance.imagePath02 = StringUtils.Change2UTF8(mPhotoPaths.get(2));
        }
        if (mPhotoPaths.get(3) != null) {
            imageNum +=1;
            mLocalMaintenance.imagePath03 = StringUtils.Change2UTF8(mPhotoPaths.get(3));
        }
        mLocalMaintenance.imageNum = imageNum;

        // The dialog is dismissed on the second success, on a failure reply, or in sendError.
        mWait = showProgress("\u63d0\u4ea4\u4e2d");
        // Resets reply counting so replies to an earlier submit do not carry over.
        count = 0;
        // The previous record goes first and the new one one second later; HandleSubmitResult can
        // tell the replies apart only by the order they arrive in.
        mJniService.sendMessage(805, 1, mLastMaintenance);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mJniService.sendMessage(805, 1, mLocalMaintenance);
            }
        }, 1000);
    }

    /**
     * Receives service replies and send errors for the tag registered in onCreate; only message
     * type 805 is acted on.
     */
    private JniCallback mJniCallback = new JniCallback() {

        @Override
        public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
            if (commonResult.MsgType == 805) {
                HandleSubmitResult(commonResult);
            }
        }

        @Override
        public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
            // Any send error dismisses the progress dialog, but only 805 errors show a toast.
            if (mWait != null && mWait.isShowing()) {
                mWait.dismiss();
            }
            if (MsgCode == 805) {
                CreateToast("\u8bf7\u6c42\u8d85\u65f6");
            }
        }
    };

    /**
     * Counts every reply whatever its NoticeType. Success with count 1 deletes the old record's
     * image files; success with count 2 deletes the new record's compressed files, reports
     * RESULT_OK and finishes. NoticeType 1 or 4 dismisses the dialog and shows the analysed
     * reason; other types only advance count. Example: failure then success gives count 2, so the
     * second reply still finishes the screen.
     */
    private void HandleSubmitResult(CommonResponeBean commonResult) {
        count++;
        switch (commonResult.NoticeType) {
            case 0: // 成功
                // The first reply is taken as the answer to mLastMaintenance, sent first in
                // submitMaintenance.
                if (count == 1) {
                    if (mLastMaintenance.imagePath01!=null){
                        new File(mLastMaintenance.imagePath01).delete();
                    }
                    if (mLastMaintenance.imagePath02!=null){
                        new File(mLastMaintenance.imagePath02).delete();
                    }
                    if (mLastMaintenance.imagePath03!=null){
                        new File(mLastMaintenance.imagePath03).delete();
                    }
                }
                if (count == 2){
                    if (mWait != null && mWait.isShowing()) {
                        mWait.dismiss();
                    }
                    if (mLocalMaintenance.imagePath01!=null){
                        new File(mLocalMaintenance.imagePath01).delete();
                    }
                    if (mLocalMaintenance.imagePath02!=null){
                        new File(mLocalMaintenance.imagePath02).delete();
                    }
                    if (mLocalMaintenance.imagePath03!=null){
                        new File(mLocalMaintenance.imagePath03).delete();
                    }

                    CreateToast("\u63d0\u4ea4\u6210\u529f\uff01");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 1: // 失败
            case 4: // 失败
                if (mWait != null && mWait.isShowing()) {
                    mWait.dismiss();
                }
                // When the analyser yields null no toast is shown.
                String reason = new AnalyseCommomRespone(mContext).getResult(commonResult);
                if (reason != null) {
                    CreateToast(reason);
                }
                break;
        }
    }

    /**
     * Requests each missing permission separately with codes 10, 11 and 12;
     * onRequestPermissionsResult calls this again after a grant, so permissions still missing are
     * asked for again.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测 相机 权限是否已经被获取
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED){
                //未获取就提示用户
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA},
                        10);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                //未获取就提示用户
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        11);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                //未获取就提示用户
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        12);
            }
        }
    }

    /**
     * Only grantResults[0] is read and requestCode is not checked, so any first grant restarts the
     * chain and a denial ends it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
//获取权限的时候回调 grantResults 存储的是界面返回的结果，
// 比如拒绝 grantResults[0]=-1,允许 grantResults[0]=0;
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //再接着去检测下面的权限
            checkPermission();
        }
    }
    /**
     * Checks the same three permissions without requesting any; below Android M it returns true,
     * since permissions there are granted at install time.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测 相机 权限是否已经被获取
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        // The toast appears only when a disconnect leaves no network available, so losing one
        // connection while another stays up shows nothing.
        if (info.getState() == NetworkInfo.State.DISCONNECTED) {
            if (!isNetworkAvailable()) {
                CreateToast("\u65e0\u7f51\u7edc\u8fde\u63a5");
            }
        }
    }

    /**
     * Required by NetStatusInterface; wifi and supplicant changes need no action here.
     */
    @Override
    public void wifiStatusChangeAction(int wifiState) {

    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }

    /**
     * Limits the title to maxLen UTF-8 bytes, cutting the text before the cursor. CJK characters
     * take 3 bytes each and ASCII 1, so the limit holds 20 CJK characters or 60 ASCII ones.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int editStart;//记录光标位置
        private int editEnd;
        // Limit in UTF-8 bytes, compared with calculateLength.
        private int maxLen = 60;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {

            // Selection is taken before any edit so the cut removes the most recently typed text
            // just before the cursor.
            editStart = mTitleText.getSelectionStart();
            editEnd = mTitleText.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            mTitleText.removeTextChangedListener(textWatcher);
            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            if (!TextUtils.isEmpty(mTitleText.getText())) {
                // The toast is shown once per over-limit change, before trimming starts.
                if(calculateLength(s.toString())>maxLen){
                    CreateToast("\u6700\u591a\u8f93\u516520\u4e2a\u6c49\u5b57\u6216\u800560\u4e2a\u82f1\u6587\u5b57\u7b26");
                }
                // Each pass deletes from one character before the cursor to the selection end,
                // then steps the cursor back. Example: a 58-byte title plus one typed CJK
                // character is 61 bytes; one pass removes it and leaves 58.
                while (calculateLength(s.toString()) > maxLen) {// 当输入字符个数超过限制的大小时，进行截断操作
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            // setText puts the cursor back at the start, so setSelection restores the trimmed
            // cursor position.
            mTitleText.setText(s);
            mTitleText.setSelection(editStart);
            // 恢复监听器
            mTitleText.addTextChangedListener(textWatcher);
        }

        // Returns the UTF-8 byte length of the string, or 0 if the encoding is refused; Java
        // guarantees UTF-8 support, so the catch is not expected to run. Each call is also logged.
        private int calculateLength(String etstring) {
            // 统计字符串的 UTF-8 字节数
            int varlength = 0;
            try {
                varlength = etstring.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("mytest", "varlength = " + varlength);
            return varlength;
        }
    };
}
