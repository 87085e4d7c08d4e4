package cn.com.eldador.hopeScan.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;

/**
 * Stands in for the camera barcode scanner (the camera is a device): the code is typed instead of
 * scanned, and is returned the same way, RESULT_OK with extra "serialNo".
 */
public class HopeScanScanBarActivity extends BaseActivity {

    /**
     * Stands in for the camera scanner; the caller reads the typed code exactly as it would read a
     * scanned one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_scan_bar_activity);
        final EditText serialNoText = (EditText) findViewById(R.id.serialno_text);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed; empty input still returns RESULT_OK, with "" as
                // serialNo.
                setResult(RESULT_OK, new Intent().putExtra("serialNo", serialNoText.getText().toString().trim()));
                finish();
            }
        });
    }
}
