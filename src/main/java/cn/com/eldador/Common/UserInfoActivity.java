/*
 * Shows a user's profile from intent extras and lets them replace their head icon. Every head-icon
 * method works on the same file, headIcon/<userID>.png in the external cache dir. initViews shows
 * that file if it exists, and the popup menu starts either a gallery pick or a camera capture that
 * writes into it. onActivityResult sends the chosen image to beginCrop, which accepts only JPEG or
 * PNG and starts a square crop whose output is that same file. The crop result is shown, shrunk
 * and saved over it by getImageToView and saveIcon.
 */
package cn.com.eldador.Common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.eldador.Constants;
import cn.com.eldador.R;
import cn.com.eldador.UI.MenuPop;
import cn.com.eldador.Utils.CommonUtils;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.Utils.ImageUtils;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserInfoActivity extends BaseActivity {

    private LinearLayout setHeadIconBtn;
    private TextView nameText, mUserRoleText, companyNameText;
    private ImageView headIcon;

    private MenuPop mPopMenu;

    private String name;
    private String companyName;
    private int userID;
    private int userRoleID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        initParams();
        initViews();
    }

    /**
     * Absent extras give userID -1 and role 0, and null name or company strings.
     */
    private void initParams() {
        name = getIntent().getStringExtra("name");
        companyName = getIntent().getStringExtra("companyName");
        userID = getIntent().getIntExtra("userID", -1);
        userRoleID = getIntent().getIntExtra("userrole", 0);
    }

    private void initViews() {
        setHeadIconBtn = (LinearLayout) findViewById(R.id.user_head_icon);
        headIcon = (ImageView) findViewById(R.id.head_icon);
        nameText = (TextView) findViewById(R.id.user_name_text);
        mUserRoleText = (TextView) findViewById(R.id.user_role_text);
        companyNameText = (TextView) findViewById(R.id.company_name_text);

        nameText.setText(name);
        mUserRoleText.setText(getRoleName(userRoleID));
        companyNameText.setText(companyName);

        // The path matches the one built in getImageFileUri and saveIcon, so an icon saved earlier
        // appears here; a missing userID extra gives "-1.png".
        File photo = new File(mContext.getExternalCacheDir() + "/headIcon/" + userID + ".png");
        if (photo.exists()) {
            headIcon.setImageURI(Uri.fromFile(photo));
        } else {
            headIcon.setImageResource(R.drawable.default_headicon);
        }

        setHeadIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatePopmenu(false);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps a role id to its display label, and any id matching none of the six constants yields an
     * empty string.
     */
    private String getRoleName(int userRoleID) {
        String roleName = "";
        switch (userRoleID) {
            case Constants.COMMON:
                roleName = "普通用户";
                break;
            case Constants.HIGH:
                roleName = "高级用户";
                break;
            case Constants.SERVICE:
                roleName = "普通客服";
                break;
            case Constants.HIGHSERVICE:
                roleName = "高级客服";
                break;
            case Constants.OTHERUSER:
                roleName = "其他用户";
                break;
            case Constants.SUPERUSER:
                roleName = "超级用户";
                break;
        }

        return roleName;
    }

    /**
     * A new MenuPop is built on every call, so the isShowing check applies to that fresh instance,
     * not to a popup shown earlier; the listener is attached after showing.
     */
    private void CreatePopmenu(boolean haveDelete) {
        mPopMenu = new MenuPop(R.layout.popmenu, this, haveDelete);
        if (mPopMenu != null) {
            if (mPopMenu.isShowing()) {
                mPopMenu.dismiss();
            } else {
                View v = getLayoutInflater().inflate(R.layout.popmenu, null);
                mPopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        }

        mPopMenu.setPopMenu(new MenuPop.popmenu() {

            @Override
            public void setMode(int mode) {
                // Mode 0 opens the gallery and mode 1 the camera, each with its own request code
                // so onActivityResult can tell the results apart; other modes do nothing.
                switch (mode) {
                    case 0:
                        // 从系统相册获取图片
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        break;
                    case 1:
                        // 从摄像头获取图片
                        if (CommonUtils.hasSdcard()) {
                            Intent intentFromCapture = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            intentFromCapture
                                    .putExtra(MediaStore.EXTRA_OUTPUT,
                                            getImageFileUri());
                            intentFromCapture.putExtra(
                                    MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * These share a switch with Crop.REQUEST_CROP, so the compiler rejects any duplicate value.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    private Uri getImageFileUri() {
        // mkdir creates only the last directory, which works because the external cache dir is its
        // parent.
        File file = new File(mContext.getExternalCacheDir(), "headIcon");
        if (!file.exists()) {
            file.mkdir();
        }

        File temp = new File(file, userID + ".png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(mContext, getApplicationContext().getPackageName() + ".provider", temp);
        } else {
            uri = Uri.fromFile(temp);
        }

        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current icon stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    beginCrop(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    if (CommonUtils.hasSdcard()) {
                        beginCrop(getImageFileUri());
                    } else {
                        Toast.makeText(UserInfoActivity.this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case Crop.REQUEST_CROP:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
            }
        }
    }

    private void beginCrop(Uri source) {
        /* 获取图片格式*/
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decoding reads only the header, which fills outMimeType without
        // loading pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(source), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String type = options.outMimeType;
        HWLog.e("type: " + type);
        if (TextUtils.isEmpty(type)) {
            type = "未能识别的图片";
        } else {
            // Drops the six-character "image/" prefix, so "image/jpeg" becomes "jpeg"; an
            // unreadable image gets the placeholder label, which matches neither accepted type.
            type = type.substring(6, type.length());
        }

        if (type.equals("jpeg") || type.equals("png")) {
            Uri outputUri = getImageFileUri();
            // The crop writes into the head-icon file; for a camera photo, source and output are
            // that same file.
            Crop.of(source, outputUri).asSquare().withMaxSize(100, 100).start(this);
        } else {
            CreateToast("不支持的图片格式");
        }
    }

    private void getImageToView(Intent data) {
        Bitmap bmp;
        try {
            //从Uri中获取bitmap文件
            bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(data));
            headIcon.setImageBitmap(bmp);
            // The view keeps the full cropped bitmap, while the copy saved to disk is the one
            // returned by ImageUtils.resizeBitmap for 99 by 99.
            bmp = ImageUtils.resizeBitmap(bmp, 99, 99);
            saveIcon(bmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier icon by deleting and recreating the file, then writes PNG, where the
     * quality argument of 100 has no effect because PNG is lossless.
     */
    private void saveIcon(Bitmap icon) {
        File file = new File(mContext.getExternalCacheDir(), "headIcon");
        if (!file.exists()) {
            file.mkdir();
        }
        File userIcon = new File(file, userID + ".png");
        if (userIcon.exists()) {
            userIcon.delete();
        }
        try {
            userIcon.createNewFile();
            FileOutputStream fout = new FileOutputStream(userIcon);
            icon.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
