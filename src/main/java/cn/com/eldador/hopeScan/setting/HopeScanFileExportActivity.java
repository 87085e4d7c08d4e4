/*
 * Asks for an export file name and returns it to the caller. export refuses an empty name, hides
 * the keyboard, and finishes with RESULT_OK and the name in the "fileName" extra. Cancel finishes
 * without setting a result.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.StringUtils;

public class HopeScanFileExportActivity extends BaseActivity implements View.OnClickListener{

    private EditText mExportFileNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_export_activity);
        initViews();
    }

    private void initViews(){
        mExportFileNameText = (EditText)findViewById(R.id.export_file_name_text);

        findViewById(R.id.cancle_btn).setOnClickListener(this);
        findViewById(R.id.export_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.cancle_btn:
                finish();
                break;
            case  R.id.export_btn:
                export();
                break;
        }
    }

    private void export(){
        String fileName = mExportFileNameText.getText().toString();
        // An empty name shows a toast and keeps the screen open.
        if(StringUtils.isEmpty(fileName)){
            CreateToast("文件名不能为空！");
            return;
        }
        // The keyboard is hidden before finish, so it is not left on screen after this activity
        // closes.
        hideInputWindow();
        Intent i=new Intent();
        i.putExtra("fileName",fileName);
        setResult(Activity.RESULT_OK,i);
        finish();
    }

    public void hideInputWindow() {
        // peekDecorView can return null before the window's decor exists. The keyboard is hidden
        // only when there is a view with a window token.
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
