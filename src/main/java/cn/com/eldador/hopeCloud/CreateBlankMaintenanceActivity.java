/*
 * Builds a blank maintenance record from a chosen wind field and turbine, a title, a problem
 * description and up to three photos, then sends it through the bound JNI service or stores it
 * locally as unsubmitted. onCreate reads the entry mode and an optional field id from the Intent,
 * asks for camera and storage permissions and wires the views. The selection dialogs fill
 * windFieldID and windTurbineID, and the photo popup with onActivityResult fills photoPaths;
 * submitMaintenance or checkSave then turn that shared state into localMaintenance. The JNI
 * callback routes the reply to HandleSubmitResult, which finishes on success, while failures and
 * back presses offer saveMaintenanece to write the record to the database. Network status
 * callbacks are registered only between onResume and onPause.
 */
package cn.com.eldador.hopeCloud;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.com.eldador.libs.jni.JniCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, touch and network-status listener; onClick switches on the view id, so a
 * new clickable view needs both a setOnClickListener(this) call in initViews and a case in
 * onClick.
 */
public class CreateBlankMaintenanceActivity extends BaseActivity implements View.OnClickListener,NetStatusInterface,View.OnTouchListener{
        //打开途径：1、hopescan进入，2、hopeview进入，3、hopecloud进入
        private static final int MAINTENANCE_IN_HOPESCAN = 1;
        /**
         * Entry-mode values read from the Intent extra "flag"; HOPESCAN is the default when the
         * extra is absent, and initViews treats HOPESCAN and HOPECLOUD the same way.
         */
        private static final int MAINTENANCE_IN_HOPEVIEW = 2;
        private static final int MAINTENANCE_IN_HOPECLOUD = 3;
    //UI
        private LinearLayout mChooseWindFieldArea,mChooseWindTurbineArea;
        private View spView;
        private EditText ProblemAbstractText,windFieldNameText;
        private EditText titleText,windTurbineIDText;
        private ImageView photo01,photo02,photo03,chooseWidFieldBtn;
        private Button saveMaintenanceBtn;
        /**
         * Must be set before initViews runs, because the switch there decides whether the wind
         * field can be picked or is fixed.
         */
        private int mFromFlag;
        /**
         * Name of the field last picked in the dialog; it is only displayed, and windFieldID is
         * what gets submitted.
         */
        private String windFiledName;
        private MenuPop mPopMenu;
        /**
         * Kept as fields so the item-click listeners, which are created before the dialogs exist,
         * can dismiss the dialog after a pick.
         */
        private AlertDialog chooseWindFielddialog,chooseWindTurbinedialog;
        /**
         * Created only when a submit is sent with the network available, so the reply and error
         * paths both null-check it before dismissing.
         */
        private ProgressDialog mWait;

    //DATA
        private LocalMaintenanceBean localMaintenance;
        /**
         * Source of the photo being added: for the camera both are set before capture, for the
         * gallery both are replaced from the returned Uri; addPhotoView compresses from
         * mTempFilePath.
         */
        private Uri mTempUri;
        private String mTempFilePath;
        /**
         * Keys 1 to 3 mirror photo01 to photo03; reloadPhotoView shifts later photos down, so the
         * filled keys stay contiguous from 1.
         */
        private Map<Integer,String> photoPaths =new HashMap<>();//存储照片路径
        /**
         * Set by onClick before the popup opens and read later in addPhotoView, after the camera
         * or gallery activity returns.
         */
        private int currentPhotoNumber =0;//当前照片编号，相片只有3个位置
        /**
         * -1 means no field chosen; submitMaintenance, checkSave and showWindTurbines all test for
         * -1, and picking a field resets windTurbineID to -1.
         */
        private int windFieldID =-1;
        private int windTurbineID =-1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.create_blank_maintenance_activity);
                // Registers mJniCallback under this tag; onDestroy removes it by the same string,
                // so the two must match.
                BindService("CreateBlankMaintenanceActivity",mJniCallback);
                // Only HOPEVIEW supplies a fixed field id; in the other modes windFieldID stays -1
                // until the user picks a field.
                mFromFlag = getIntent().getIntExtra("flag",MAINTENANCE_IN_HOPESCAN);
                if ( mFromFlag == MAINTENANCE_IN_HOPEVIEW )
                        windFieldID = getIntent().getIntExtra("windfieldid",-1);
                // Permissions are requested at start, but each photo click checks them again with
                // checkPermissions, since the user may deny them here.
                checkPermission();
                // Runs after mFromFlag and windFieldID are set, because the view setup depends on
                // both.
                initViews();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Passes this activity as NetStatusInterface so networkStatusChangeAction can
                // fire; unregisterReceiver in onPause ends those callbacks while the activity is
                // paused.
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
                // Drops the callback registered in onCreate before the service is unbound.
                removeCallback("CreateBlankMaintenanceActivity");
                unBindService();
        }

        /**
         * Looks up every view, then adapts the wind-field row to the entry mode: HOPESCAN and
         * HOPECLOUD make the row clickable, while HOPEVIEW hides the picker icon and separator and
         * fills the name from the database using the id from the Intent.
         */
        private void initViews(){
                mChooseWindFieldArea = (LinearLayout) findViewById(R.id.choose_windfield_area);
                windFieldNameText=(EditText)findViewById(R.id.windfield_name_text);
                chooseWidFieldBtn = (ImageView)findViewById(R.id.choose_windfield);
                spView = findViewById(R.id.sp_view);

                mChooseWindTurbineArea = (LinearLayout) findViewById(R.id.choose_windturbine_area);
                windTurbineIDText = (EditText)findViewById(R.id.windturbine_id_text);
                titleText = (EditText) findViewById(R.id.title_text);
                ProblemAbstractText=(EditText) findViewById(R.id.problem_abstract_text);

                photo01=(ImageView) findViewById(R.id.photo1);
                photo02=(ImageView) findViewById(R.id.photo2);
                photo03=(ImageView) findViewById(R.id.photo3);
                saveMaintenanceBtn=(Button) findViewById(R.id.save_mainteance_btn);

                //根据进入方式进行控件的配置
                switch ( mFromFlag ){
                        case MAINTENANCE_IN_HOPESCAN:
                        case MAINTENANCE_IN_HOPECLOUD:
                                mChooseWindFieldArea.setOnClickListener(this);
                                break;
                        case MAINTENANCE_IN_HOPEVIEW:
                                spView.setVisibility(View.GONE);
                                chooseWidFieldBtn.setVisibility(View.GONE);
                                // The row gets no click listener in this mode, so the field passed
                                // in the Intent cannot be changed.
                                windFieldNameText.setText(DatabaseManager.getInstance(mContext).queryWindFieldName(0,windFieldID));
                                break;
                }
                mChooseWindTurbineArea.setOnClickListener(this);
                photo01.setOnClickListener(this);
                photo02.setOnClickListener(this);
                photo03.setOnClickListener(this);
                saveMaintenanceBtn.setOnClickListener(this);

                findViewById(R.id.back).setOnClickListener(this);

                // Only the title has a length limit here; the description is not limited.
                titleText.addTextChangedListener(textWatcher);

                windFieldNameText.setHintTextColor(0xFF626060);
                windTurbineIDText.setHintTextColor(0xFF626060);
                titleText.setHintTextColor(0xFF626060);
                ProblemAbstractText.setHintTextColor(0xFF626060);

                // The touch listener lets the description scroll inside the parent scroll view;
                // see onTouch.
                ProblemAbstractText.setOnTouchListener(this);

                // This listener replaces the one set on saveMaintenanceBtn above, so save clicks
                // reach submitMaintenance through onMultiClick rather than through onClick.
                saveMaintenanceBtn.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                                submitMaintenance();
                        }
                });
        }

        /** 解决父scrollview与自身滑动冲突**/
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the description can scroll, the parent is asked not to intercept touches,
                // so a drag scrolls the EditText; on ACTION_UP the request is lifted so the parent
                // can scroll again on the next gesture.
                if (view.getId() == R.id.problem_abstract_text){
                        if (canVerticalScroll(ProblemAbstractText)){
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                  view.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                        }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles
                // cursor placement and its own scrolling.
                return false;
        }

        /**
         * EditText竖直方向是否可以滚动
         *
         * @param editText  需要判断的EditText
         @return true：可以滚动 false：不可以滚动
         */
        private boolean canVerticalScroll(EditText editText){
                //滚动的距离
                int scrollY = editText.getScrollY();
                //控件内容的总高度
                int scrollRange = editText.getLayout().getHeight();
                //控件实际显示的高度
                int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
                // Traced: content 500 px tall in a 300 px view gives 200 and 199, so any scrollY
                // passes one of the two tests and the result is true. Content 100 px tall in a 300
                // px view gives -200 and -201, so scrollY 0 fails both tests and the result is
                // false. Equal heights return false here.
                if(scrollRange-scrollExtent==0){
                        return false;
                }else {
                        return scrollY > 0 || scrollY < scrollRange - scrollExtent - 1;
                }
        }

        //按钮点击
        @Override
        public void onClick(View v) {
                // Back shares checkSave with onBackPressed, so both exits offer to save a filled
                // form.
                switch (v.getId()){
                        case R.id.back:
                                checkSave();
                                break;
                        case R.id.choose_windfield_area:
                                showWindFields();
                                break;
                        case R.id.choose_windturbine_area:
                                showWindTurbines();
                                break;
                        case R.id.photo1:
                                // Each photo slot stores its number in currentPhotoNumber before
                                // opening the popup; an empty slot gets a menu without delete, a
                                // filled one a menu with delete. Without all three permissions
                                // only an alert is shown.
                                if (checkPermissions()){
                                        currentPhotoNumber=1;
                                        if (photoPaths.get(currentPhotoNumber)==null){
                                                CreatePopmenu(false,1);
                                        }else{
                                                CreatePopmenu(true,1);
                                        }
                                }else{
                                        CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
                                }
                                break;
                        case R.id.photo2:
                                if (checkPermissions()){
                                        // Slot 2 becomes visible only after slot 1 holds a photo;
                                        // see addPhotoView.
                                        currentPhotoNumber=2;
                                        if (photoPaths.get(currentPhotoNumber)==null){
                                                CreatePopmenu(false,2);
                                        }else{
                                                CreatePopmenu(true,2);
                                        }
                                }else{
                                        CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
                                }
                                break;
                        case R.id.photo3:
                                if (checkPermissions()){
                                        // Slot 3 becomes visible once slot 2 holds a photo.
                                        currentPhotoNumber=3;
                                        if (photoPaths.get(currentPhotoNumber)==null){
                                                CreatePopmenu(false,3);
                                        }else{
                                                CreatePopmenu(true,3);
                                        }
                                }else{
                                        CreateAlertDialog("该功能需要拍照和读取数据的权限，请去设置为该应用授权");
                                }
                                break;
                        default:
                                break;
                }
        }

        //创建popmenu
        private void CreatePopmenu(boolean haveDelete,int location){
                // A new MenuPop, with or without a delete entry, is created on each call, shown at
                // the bottom of the window, and the soft keyboard is hidden so it does not cover
                // the menu.
                mPopMenu=new MenuPop(R.layout.popmenu, CreateBlankMaintenanceActivity.this,haveDelete);

                if (mPopMenu != null ){
                        if (mPopMenu.isShowing()){
                                mPopMenu.dismiss();
                        }else{
                                View v = getLayoutInflater().inflate(R.layout.popmenu,null);
                                mPopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                hideInputWindow();
                        }
                }
                // Modes reported by the popup: 0 picks from the gallery with request 0, 1 captures
                // with the camera with request 1, 2 deletes the photo at location, 3 shows it full
                // size. The request codes must match the cases in onActivityResult.
                mPopMenu.setPopMenu(new MenuPop.popmenu() {
                        @Override
                        public void setMode(int mode) {
                                switch(mode){
                                        case 0://从弹出的图库中选择
                                                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                                                intentFromGallery.setType("image/*");
                                                startActivityForResult(intentFromGallery, 0);
                                                break;
                                        case 1:// 调用相机拍照
                                                // Without an SD card nothing is launched and no
                                                // message is shown.
                                                if(CommonUtils.hasSdcard()) {
                                                        String tempFileName = CommonUtils.generateTempPhotoFileName();
                                                        //照片全路径
                                                        mTempFilePath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + tempFileName;
                                                        mTempUri = CommonUtils.getTempPhotoUri(mContext, tempFileName);
                                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
                                                        intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                                        startActivityForResult(intentFromCapture, 1);
                                                }
                                                break;
                                        case 2:
                                                // Deleting only updates photoPaths and the views;
                                                // the compressed file is not removed here.
                                                reloadPhotoView(location);
                                                break;
                                        case 3:
                                                // location is captured from the CreatePopmenu call,
                                                // so the viewer shows the slot that was clicked.
                                                ViewPhotoFragment view=new ViewPhotoFragment(photoPaths.get(location));
                                                view.show(CreateBlankMaintenanceActivity.this.getFragmentManager(),"viewPhoto");
                                        default:
                                                break;
                                }
                        }
                });
        }

        //隐藏软键盘
        public void hideInputWindow() {
                // peekDecorView returns null if the window has no decor yet, and hiding the
                // keyboard needs a window token, so both are checked.
                View v = getWindow().peekDecorView();
                if (v != null && v.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);

                // Cancelled or failed pickers skip this block and change nothing.
                if(resultCode == RESULT_OK){
                        switch(requestCode){
                                case 0://从图库获取的照片做预览并保存
                                        // For the gallery, the picked Uri is resolved to a file
                                        // path; if getPath returns null, no photo is added.
                                        if(data != null && data.getData() != null){
                                                this.mTempUri = data.getData();
                                                this.mTempFilePath = CommonUtils.getPath(mContext, mTempUri);
                                        }
                                        if(mTempFilePath != null)
                                                addPhotoView();

                                        break;
                                case 1:
                                        // mTempFilePath was set when the camera was launched;
                                        // addPhotoView reads the captured image from it.
                                        if(CommonUtils.hasSdcard() && mTempFilePath != null){

                                                addPhotoView();
                                        }else {
                                                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                                        }
                                default:
                                        break;
                        }
                }
        }

        //添加照片
        private void addPhotoView(){
                // Compresses the picked or captured image into a new temp file and stores that new
                // path under currentPhotoNumber. Filling slot 1 reveals slot 2 and filling slot 2
                // reveals slot 3, which keeps the slots filling from left to right.
                String photoPath = CommonUtils.getTempPhotoPath(this);
                CommonUtils.compressImage(mTempFilePath,photoPath);
                photoPaths.put(currentPhotoNumber,photoPath);
                if ( currentPhotoNumber == 1){
                        photo01.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
                        photo02.setVisibility(View.VISIBLE);
                }
                if ( currentPhotoNumber == 2){
                        photo02.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
                        photo03.setVisibility(View.VISIBLE);
                }
                if ( currentPhotoNumber == 3)
                        photo03.setImageBitmap(CommonUtils.resizeBitmap(photoPath));
        }

        //更新照片，成排向前面推
        private void reloadPhotoView(int location){
                // Removing a slot shifts later photos one place left. Example with all three
                // filled, deleting 1: path 2 moves to key 1 and photo01, path 3 moves to key 2 and
                // photo02, and photo03 shows the add icon but stays visible. If slot 2 was empty,
                // photo01 shows the add icon and photo02 is hidden again.
                if ( location == 1){
                        photoPaths.remove(1);
                        String photo2Path = photoPaths.get(2);
                        if ( photo2Path != null){
                                photoPaths.remove(2);
                                photo01.setImageBitmap(CommonUtils.resizeBitmap(photo2Path));
                                photoPaths.put(1,photo2Path);
                                String photo3Path = photoPaths.get(3);
                                if ( photo3Path != null){
                                        photoPaths.remove(3);
                                        photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
                                        photoPaths.put(2,photo3Path);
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
                // Deleting slot 2 moves photo 3 down if there is one; otherwise slot 3 is hidden,
                // since slot 2 is empty again.
                if ( location == 2){
                        photoPaths.remove(2);
                        String photo3Path = photoPaths.get(3);
                        if ( photo3Path != null){
                                photoPaths.remove(3);
                                photo02.setImageBitmap(CommonUtils.resizeBitmap(photo3Path));
                                photoPaths.put(2,photo3Path);
                                photo03.setImageResource(R.drawable.icon_add);
                        }else{
                                photo02.setImageResource(R.drawable.icon_add);
                                photo03.setVisibility(View.INVISIBLE);
                        }
                }
                // Slot 3 has nothing after it, so it only reverts to the add icon and stays
                // visible.
                if ( location == 3){
                        photoPaths.remove(3);
                        photo03.setImageResource(R.drawable.icon_add);
                }
        }

        //提交空白维护
        private void submitMaintenance(){
                // Validation stops at the first failure with an alert, in this order: title,
                // description, wind field, turbine. Only then is a new LocalMaintenanceBean built.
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

                if ( windFieldID == -1 ){
                        CreateAlertDialog("场站信息不能为空");
                        return;
                }

                if ( windTurbineID == -1 ){
                        CreateAlertDialog("设备编号不能为空");
                        return;
                }

                localMaintenance = new LocalMaintenanceBean();
                int imageNum=0;
                // The user id is found in two steps: the username in the userinfo preferences
                // names a second preferences file that holds userid, and 0 is used if none is
                // stored.
                SharedPreferences sharedPreferences=getSharedPreferences("userinfo",MODE_PRIVATE);
                String username = sharedPreferences.getString("username",null);
                long millis = new Date().getTime();

                // Stored as whole seconds in an int; for example, 5,999 ms becomes 5.
                localMaintenance.FaultTime=(int)(millis/1000);//保存提交时间,四字节
                localMaintenance.WindFieldID=windFieldID;//从下拉列表取值
                localMaintenance.ConvID=windTurbineID;
                sharedPreferences = getSharedPreferences(username,MODE_PRIVATE);
                localMaintenance.userID=sharedPreferences.getInt("userid",0);

                // Title and description pass through Change2UTF8 before storing, as the image
                // paths below do.
                localMaintenance.ProblemAbstract=StringUtils.Change2UTF8(ProblemAbstract);
                localMaintenance.title=StringUtils.Change2UTF8(title);

                // imageNum counts the filled slots; because the slots are kept contiguous, a count
                // of 2 means keys 1 and 2.
                if(photoPaths.get(1)!=null) {
                        localMaintenance.imagePath01 = StringUtils.Change2UTF8(photoPaths.get(1));
                        imageNum=imageNum+1;
                }

                if(photoPaths.get(2)!=null) {
                        imageNum=imageNum+1;
                        localMaintenance.imagePath02 = StringUtils.Change2UTF8(photoPaths.get(2));
                }

                if(photoPaths.get(3)!=null) {
                        imageNum=imageNum+1;
                        localMaintenance.imagePath03 = StringUtils.Change2UTF8(photoPaths.get(3));
                }

                localMaintenance.imageNum=imageNum;
                localMaintenance.flag=4;

                // The device number is read from the database by field and turbine id, not taken
                // from the text shown in windTurbineIDText.
                localMaintenance.DeviceNumber = DatabaseManager.getInstance(mContext).queryWindTurbineSerialNumber(0,windFieldID,windTurbineID);

                // Offline, nothing is sent and the user may save the record as unsubmitted;
                // online, a progress dialog stays up until the callback reports a result or an
                // error for message 802.
                if ( isNetworkAvailable() ){
                        mWait = showProgress("提交维护单中");
                        // 802 is the code that commonResponeResult and sendError filter on;
                        // changing it here requires changing both checks.
                        mJniService.sendMessage(802, 1, localMaintenance);
                } else {
                        showSaveDialog("网络不通");
                }
        }

        private void showWindFields(){
                // Lists the wind fields from the database in a ListView dialog; each row map
                // supplies the keys windFieldID and windFieldName.
                final ArrayList<Map<String, Object>> windFieldlist= DatabaseManager.getInstance(mContext).queryWindFields(0);
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                final ListView windFieldList=new ListView(this);
                final listAdapter adapter =new listAdapter(windFieldlist,1,0);
                windFieldList.setAdapter(adapter);
                windFieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Map<String,Object> windfield= windFieldlist.get(position);
                                windFiledName = (String) windfield.get("windFieldName");
                                // The map value is cast straight to int, so the row must hold a
                                // non-null Integer.
                                windFieldID = (int) windfield.get("windFieldID");
                                windFieldNameText.setText(windFiledName);
                                // A turbine belongs to a field, so any earlier turbine choice is
                                // cleared when a field is picked, even if it is the same field.
                                windTurbineID=-1;
                                windTurbineIDText.setText("");
                                chooseWindFielddialog.dismiss();
                        }
                });
                builder.setView(windFieldList);
                builder.setTitle("选择场站");
                // The positive button is labelled as cancel and has no listener, so it only closes
                // the dialog.
                builder.setPositiveButton("取消",null);
                chooseWindFielddialog=builder.create();
                chooseWindFielddialog.show();
        }


        private void showWindTurbines(){
                // Turbines are queried per field, so a field must be chosen first.
                if ( windFieldID ==-1){
                        CreateToast("请先选择场站");
                        return;
                }

                final ArrayList<Map<String, Object>> windTurbinelist= DatabaseManager.getInstance(mContext).queryWindturbines(0,windFieldID);

                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                final ListView windTurbineListView=new ListView(this);
                final listAdapter adapter =new listAdapter(windTurbinelist,2);
                windTurbineListView.setAdapter(adapter);
                windTurbineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                windTurbineID =(int)windTurbinelist.get(position).get("windturbineID");
                                String deviceName = (String) windTurbinelist.get(position).get("deviceName");
                                // Without a stored name, the id is zero-padded to three digits
                                // after F: 7 gives F007, 42 gives F042, 123 gives F123.
                                // listAdapter.getView repeats this rule, and both must stay in
                                // step.
                                if ( deviceName == null ){
                                        if ( windTurbineID < 10)
                                                deviceName = "F00"+ windTurbineID;
                                        else if ( windTurbineID >=10 && windTurbineID <100){
                                                deviceName = "F0"+ windTurbineID;
                                        }else{
                                                deviceName = "F"+ windTurbineID;
                                        }
                                }
                                // Only the display text is set here; windTurbineID holds the value
                                // used on submit.
                                windTurbineIDText.setText(deviceName);
                                chooseWindTurbinedialog.dismiss();
                        }
                });
                builder.setView(windTurbineListView);
                builder.setTitle("选择设备编号");
                builder.setPositiveButton("取消",null);
                chooseWindTurbinedialog=builder.create();
                chooseWindTurbinedialog.show();
        }

        //限制titileText文本长度
        private TextWatcher textWatcher=new TextWatcher() {
                private int editStart;
                private int editEnd;
                private  int maxLen=60;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                        @Override
                        public void afterTextChanged(Editable s) {
                                editStart=titleText.getSelectionStart();
                                editEnd=titleText.getSelectionEnd();

                                // The watcher removes itself before editing and calling setText,
                                // which would otherwise re-enter afterTextChanged, and adds itself
                                // back at the end.
                                titleText.removeTextChangedListener(CreateBlankMaintenanceActivity.this.textWatcher);
                                if(!TextUtils.isEmpty(titleText.getText())){
                                        if(calculateLength(s.toString())>maxLen){
                                                CreateToast("最多输入20个汉字或者60个英文字符");
                                        }
                                        // Each pass deletes the character before the cursor
                                        // together with any selection, until the byte length fits.
                                        // Example: 20 CJK characters (60 bytes) plus one typed at
                                        // the end gives 63 bytes; one deletion brings it back to
                                        // 60 and the cursor moves back by one.
                                        while (calculateLength(s.toString())>maxLen){//当字符串长度大于最大数时进行循环且按需删除输入的字节的最后一位
                                                s.delete(editStart-1,editEnd);
                                                editStart--;
                                                editEnd--;
                                        }
                                }
                                // Writing s back and restoring the cursor at editStart keeps the
                                // caret where the trimmed input ends.
                                titleText.setText(s);//设置数据
                                titleText.setSelection(editStart);
                                titleText.addTextChangedListener(CreateBlankMaintenanceActivity.this.textWatcher);
                        }

                //按UTF-8字节数计算长度
                private int calculateLength(String etstring) {
                        // UTF-8 is always available on the Java platform, so the catch branch is
                        // not expected to run; if it did, the length would be 0 and nothing would
                        // be trimmed.
                        int varlength=0;
                        try{
                                varlength=etstring.getBytes("utf-8").length;
                        } catch (UnsupportedEncodingException e){
                                e.printStackTrace();
                        }
                        return varlength;
                }

        };

        /**
         * Serves either the wind-field list (flag 1) or the turbine list (flag 2) with one row
         * layout. Each constructor fills only its matching list, so the flag passed must match the
         * constructor used, or getCount would read a null list.
         */
        public class listAdapter extends BaseAdapter {
                private ArrayList<Map<String, Object>> windFieldList;
                private ArrayList<Map<String, Object>> windTurbineList;
                private int flag;

                public listAdapter(ArrayList<Map<String, Object>> windFieldList, int flag,int time) {
                        this.windFieldList = windFieldList;
                        this.flag = flag;
                }

                public listAdapter(ArrayList<Map<String, Object>> windTurbineList, int flag) {
                        this.windTurbineList = windTurbineList;
                        this.flag=flag;
                }

                @Override
                public int getCount() {
                        // A flag other than 1 or 2 gives an empty list.
                        if (flag == 1) {
                                return windFieldList.size();
                        }
                        if (flag == 2) {
                                return windTurbineList.size();
                        }
                        return 0;
                }

                @Override
                public Object getItem(int position) {
                        if (flag == 1) {
                                return windFieldList.get(position);
                        }
                        if (flag == 2) {
                                return windTurbineList.get(position);
                        }
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        // The row position serves as the id; the click listeners use the position
                        // to index the original list.
                        return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses convertView when the ListView offers one; otherwise it inflates
                        // the shared row layout.
                        if (convertView == null)
                                convertView = LayoutInflater.from(getApplication()).inflate(R.layout.choose_windfield_item, null);
                        TextView t = (TextView) convertView.findViewById(R.id.windfield_name);
                        if (flag == 1) {
                                t.setText((String) windFieldList.get(position).get("windFieldName"));
                        }
                        if (flag == 2) {
                                Map<String,Object> device = windTurbineList.get(position);
                                String deviceName = (String) device.get("deviceName");
                                // The cast to int needs a non-null windturbineID value in every
                                // row.
                                int windTurbineID = (int)device.get("windturbineID");
                                if ( deviceName == null ){
                                        if ( windTurbineID < 10)
                                                deviceName = "F00"+ windTurbineID;
                                        else if ( windTurbineID >=10 && windTurbineID <100){
                                                deviceName = "F0"+ windTurbineID;
                                        }else{
                                                deviceName = "F"+ windTurbineID;
                                        }
                                }
                                t.setText(deviceName);
                        }
                        return convertView;
                }
        }


        /**
         * Receives replies from the JNI service for this activity; only message type 802, the
         * submit, is handled.
         */
        private JniCallback mJniCallback=new JniCallback() {
                @Override
                public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {
                        if (commonResult.MsgType == 802)
                                HandleSubmitResult(commonResult);
                }

            @Override
            public void sendError(int AckState, int MsgCode, int MsgIdentifyCode) {
                        // A send error for the submit offers local saving; for any code, the
                        // progress dialog is closed.
                        if(MsgCode== 802){
                                showSaveDialog("网络超时，提交失败");
                        }
                        if (mWait != null && mWait.isShowing()){
                                mWait.dismiss();
                        }
                }
        };

        private void HandleSubmitResult(CommonResponeBean commonResult){
                // Closes the progress dialog first, then acts on NoticeType: 0 deletes the
                // compressed photo files, reports success and finishes with RESULT_OK; 1 and 4
                // show the reason from AnalyseCommomRespone with an offer to save; any other value
                // leaves the form open with no message.
                if (mWait != null && mWait.isShowing()){
                        mWait.dismiss();
                }
                switch (commonResult.NoticeType) {
                        case 0://成功
                                // After a successful send the compressed copies are no longer
                                // needed, so they are deleted from disk.
                                if(localMaintenance.imagePath01!=null){
                                        new File(localMaintenance.imagePath01).delete();
                                }
                                if(localMaintenance.imagePath02!=null){
                                        new File(localMaintenance.imagePath02).delete();
                                }
                                if(localMaintenance.imagePath03!=null){
                                        new File(localMaintenance.imagePath03).delete();
                                }
                                CreateToast("提交成功！");
                                setResult(RESULT_OK);
                                finish();
                                break;
                        case 1:
                        case 4:
                                AnalyseCommomRespone analyseCommomRespone =new AnalyseCommomRespone(mContext);
                                String reason =analyseCommomRespone.getResult(commonResult);
                                // A null reason shows nothing and leaves the form as it was.
                                if (reason != null)
                                        showSaveDialog(reason);
                                break;
                        default:
                                break;
                }
        }

        @Override
        public void onBackPressed() {
                // super.onBackPressed is not called; the activity closes only through the finish
                // calls in checkSave and the methods it leads to.
                checkSave();
        }

        //判断数据填写是否完整，是否已修改，确定是否提示保存
        private void checkSave(){
                // An incomplete form (no field, no turbine, empty title or empty description)
                // closes without asking. A complete one is packed into localMaintenance the same
                // way submitMaintenance does it, and the user is asked whether to store it.
                String title = titleText.getText().toString();
                String ProblemAbstract = ProblemAbstractText.getText().toString();
                if ( windFieldID ==-1||windTurbineID ==-1
                        ||StringUtils.isEmpty(title)
                        ||StringUtils.isEmpty(ProblemAbstract)){
                        finish();
                }else{
                        // Reuses the record from an earlier submit attempt if there is one and
                        // overwrites its fields.
                        if (localMaintenance ==null ){
                                localMaintenance = new LocalMaintenanceBean();
                        }
                        localMaintenance.WindFieldID = windFieldID;
                        localMaintenance.ConvID = windTurbineID;
                        localMaintenance.title = StringUtils.Change2UTF8(title);
                        localMaintenance.ProblemAbstract = StringUtils.Change2UTF8(ProblemAbstract);
                        SharedPreferences sharedPreferences=getSharedPreferences("userinfo",MODE_PRIVATE);
                        String username = sharedPreferences.getString("username",null);
                        long millis = new Date().getTime();
                        //保存提交时间
                        localMaintenance.FaultTime=(int)(millis/1000);
                        sharedPreferences = getSharedPreferences(username,MODE_PRIVATE);
                        localMaintenance.userID=sharedPreferences.getInt("userid",0);

                        int imageNum=0;

                        if(photoPaths.get(1)!=null) {
                                localMaintenance.imagePath01 = StringUtils.Change2UTF8(photoPaths.get(1));
                                imageNum=imageNum+1;
                        }

                        if(photoPaths.get(2)!=null) {
                                imageNum=imageNum+1;
                                localMaintenance.imagePath02 = StringUtils.Change2UTF8(photoPaths.get(2));
                        }

                        if(photoPaths.get(3)!=null) {
                                imageNum=imageNum+1;
                                localMaintenance.imagePath03 = StringUtils.Change2UTF8(photoPaths.get(3));
                        }

                        localMaintenance.imageNum=imageNum;
                        localMaintenance.flag=4;
                        localMaintenance.DeviceNumber = DatabaseManager.getInstance(mContext).queryWindTurbineSerialNumber(0,windFieldID,windTurbineID);
                        AlertDialog.Builder builder=new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("已修改，是否保存至未提交？");
                        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        saveMaintenanece();
                                }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                }
                        });
                        // Not cancelable, so the user must choose save or cancel, and both choices
                        // finish the activity.
                        builder.setCancelable(false);
                        builder.show();
                }
        }

        /**
         * Relies on localMaintenance having been built by submitMaintenance before the send or
         * reply that leads here; cancel only closes the dialog and leaves the form open.
         */
        private void showSaveDialog(String text){
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setMessage(text+"\n是否保存至未提交？");
                builder.setPositiveButton("保存至未提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                saveMaintenanece();
                        }
                });
                builder.setNegativeButton("取消",null);
                builder.setCancelable(false);
                builder.show();
        }

        private void saveMaintenanece(){
                // Inserts the current record as unsubmitted, then closes with RESULT_OK like a
                // successful send; the photo files are not deleted here, and the saved record
                // holds their paths.
                DatabaseManager.getInstance(mContext).insertMaintenance(localMaintenance);
                CreateToast("保存成功！");
                setResult(RESULT_OK);
                finish();
        }

        private void checkPermission(){
                // Requests each missing permission on its own, with request codes 10 for camera,
                // 11 for write and 12 for read storage.
                boolean isMarshmallow= Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                if (isMarshmallow){
                        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
                        }
                        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                        }
                        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                        }
                }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // After a grant, checkPermission runs again so that any permission still missing
                // is requested; a denial ends the requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        checkPermission();
                }
        }

        private boolean checkPermissions(){
                // Returns true only when camera, write and read storage are all granted on API
                // level M and later; below M, permissions are granted at install, so it returns
                // true.
                boolean isMarshmallow= Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                if (isMarshmallow){
                        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                return false;
                        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                return false;
                        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                return false;
                } else {
                        return true;
                }
                return true;
        }

    @Override
    public void wifiStatusChangeAction(int wifiState) {

    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }

    @Override
    public void networkStatusChangeAction(NetworkInfo networkInfo) {
            // Warns only when the change is a disconnect and no other network is still available.
            if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED && !isNetworkAvailable()) {
                    CreateToast("无网络连接");
            }
    }
}
