/*
 * Lists the files in the app's mParamFile documents folder, lets the user filter them by name and
 * select one, and on the set button runs a write step with a progress dialog. After 2 seconds, the
 * write step dismisses the dialog and shows a result toast. fileList holds all files, loaded once
 * in onCreate. The adapter shows either fileList or a filtered copy, while selectPosition always
 * indexes fileList, so a selection survives filtering. The set button is blocked while
 * isNetworkAvailable returns false, and a network loss is reported with a toast.
 */
package cn.com.eldador.hopeScan.setting;

import android.app.ProgressDialog;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.NetStatusInterface;
import cn.com.eldador.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HopeScanDeviceWriteConfigActivity extends BaseActivity implements NetStatusInterface, View.OnClickListener{
    private ListView mListView;
    private ProgressDialog mWait;
    private FrameLayout mNoDataPage;
    private RelativeLayout mParamFilePage;
    private EditText searchContentText;

    /**
     * -1 means nothing is selected. Otherwise this is an index into fileList, not into the
     * adapter's current list.
     */
    private int selectPosition = -1;
    /**
     * Each entry is a map with the keys "name" and "path".
     */
    private ArrayList<Map<String, String>> fileList = new ArrayList<Map<String, String>>();
    private listAdapter adapter;
    /**
     * This stays null until the first text change. After that it is the whole search text,
     * possibly empty.
     */
    private String filterCh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hopescan_device_write_config_activity);
        BindService();
        // Files must be loaded before initView, because the size of fileList decides whether the
        // list page or the no-data page is shown.
        loadFiles();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private void initView(){
        searchContentText = (EditText)findViewById(R.id.search_config_file);
        mListView = (ListView)findViewById(R.id.config_file_list);
        mParamFilePage = (RelativeLayout)findViewById(R.id.param_file_page);
        mNoDataPage = (FrameLayout)findViewById(R.id.no_data_page);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);

        if(fileList.size() > 0){
            mParamFilePage.setVisibility(View.VISIBLE);
            mNoDataPage.setVisibility(View.GONE);
        }else{
            mParamFilePage.setVisibility(View.GONE);
            mNoDataPage.setVisibility(View.VISIBLE);
        }

        adapter = new listAdapter();
        // The adapter starts out sharing the fileList object itself, not a copy.
        adapter.setList(fileList);
        mListView.setAdapter(adapter);

        searchContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterCh = s.toString();
                // Every edit refilters the list from the full fileList.
                roladData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectPosition is a position in the full fileList, so it keeps pointing to the
                // same file when the filter changes.
                selectPosition = fileList.indexOf(adapter.getList().get(position));
                // Redraws all rows, so the selection mark moves to the newly chosen file.
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.set_btn:
                // Without a network the write step is not started at all.
                if(!isNetworkAvailable()){
                    CreateToast("网络不通，请检查网络");
                    return;
                }
                writeConfig();
                break;
        }
    }

    private void loadFiles(){
        String fileMir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/DownloadFile/mParamFile/";
        File file = new File(fileMir);
        File[] subFile = file.listFiles();
        // A missing folder makes listFiles return null. fileList then stays empty and the no-data
        // page is shown.
        if(subFile != null) {
            for (int i = 0; i < subFile.length; i++) {
                if (!subFile[i].isDirectory()) {
                    String filename = subFile[i].getName();
                    Map<String, String> fileItem = new HashMap<String, String>();
                    fileItem.put("name", filename);
                    fileItem.put("path", subFile[i].getAbsolutePath());
                    fileList.add(fileItem);
                }
            }
        }
    }

    private void writeConfig(){
        if(selectPosition == -1){
            CreateAlertDialog("请先选择要写入的文件");
            return;
        }
        mWait = showProgress("写入中");
        // The handler is created on the main thread, so the runnable runs there after 2000 ms and
        // may touch the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                String tick;
                // Maps a result code to the toast text. Any code not listed falls to default,
                // which shares case 3's text.
                switch (result){
                    case 2:
                        tick = "写入成功";
                        break;
                    default:
                    case 3:
                        tick = "写入失败";
                        break;
                    case 4:
                        tick = "通信异常";
                        break;
                    case 5:
                        tick = "协议异常";
                        break;
                    case 6:
                        tick = "机型不匹配";
                        break;
                    case 7:
                        tick = "类型不匹配";
                        break;
                }

                // The dialog is dismissed only if it is still showing.
                if(mWait != null && mWait.isShowing()) {
                    mWait.dismiss();
                }
                CreateToast(tick);
            }
        },2000);
    }

    /**
     * Keeps the files whose name contains the filter text, case-sensitive. For example, the filter
     * "cfg" keeps "a.cfg" and drops "b.txt". An empty filter matches every name.
     */
    private void roladData(){
        if(filterCh != null) {
            ArrayList<Map<String, String>> tempData = new ArrayList<Map<String, String>>();
            for(int i = 0;i < fileList.size();i ++){
                if(fileList.get(i).get("name").contains(filterCh)){
                    tempData.add(fileList.get(i));
                }
            }
            // Each filter builds a new list, so fileList itself is never changed.
            adapter.setList(tempData);
        }else {
            adapter.setList(fileList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {
    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo networkInfo) {
        // The toast appears only when the reported network is disconnected and no other network is
        // available.
        if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED && !isNetworkAvailable()) {
            CreateToast("网络断开连接");
        }
    }

    /**
     * The adapter shows whichever list it was last given by setList. The selection mark is
     * computed against the full fileList.
     */
    public class listAdapter extends BaseAdapter {

        private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

        public void setList(ArrayList<Map<String, String>> list) {
            // This stores the reference, so later changes to the given list show up after the next
            // notify call.
            this.list = list;
        }

        public ArrayList<Map<String, String>> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view is inflated only when there is no recycled one. Recycled views get both
                // the name and the mark reset below.
                convertView = LayoutInflater.from(HopeScanDeviceWriteConfigActivity.this).inflate(R.layout.choose_item, null);
            }

            TextView itemName = (TextView) convertView.findViewById(R.id.item_name);

            ImageView selectStatus = (ImageView) convertView.findViewById(R.id.select_status);

            // The row is marked when its map's position in fileList equals selectPosition, so the
            // mark stays correct under any filter.
            if (selectPosition == fileList.indexOf(list.get(position))) {
                selectStatus.setVisibility(View.VISIBLE);
            } else {
                selectStatus.setVisibility(View.INVISIBLE);
            }

            itemName.setText(list.get(position).get("name"));
            return convertView;
        }
    }
}
