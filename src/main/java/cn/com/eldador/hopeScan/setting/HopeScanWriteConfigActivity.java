/*
 * Lists the files in the app's documents directory under DownloadFile/mParamFile, lets the user
 * narrow them with a name filter and pick one, then runs a timed write step that reports its
 * result in a toast. onCreate calls loadFiles to fill fileList once, before initView decides
 * between the list page and the no-data page. The text watcher passes filterCh to roladData, which
 * swaps the adapter's list between fileList and a filtered copy holding the same map objects. The
 * selection is stored as an index into fileList, so the click handler and getView both translate
 * adapter rows back through indexOf. The write button needs a network and a selection.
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
import android.widget.Button;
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

public class HopeScanWriteConfigActivity extends BaseActivity implements NetStatusInterface {
    private ImageView backBtn;
    private RelativeLayout mConfigFilePage;
    private FrameLayout mNoDataPage;
    private EditText searchContentText;
    private ListView mListView;
    private Button writeBtn;
    private Button cancleBtn;
    private String filterCh;
    /**
     * Each entry holds the file's bare name under "name" and its absolute path under "path". Only
     * loadFiles fills it, and the filtered lists share these same map objects.
     */
    private ArrayList<Map<String, String>> fileList = new ArrayList<Map<String, String>>();
    private listAdapter adapter;
    private ProgressDialog mWait;
    /**
     * Position in fileList, so it keeps pointing to the same file when the filter changes; -1
     * means nothing picked.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_config_activity);
        BindService();
        // Must run before initView, which reads fileList's size once to pick the visible page and
        // never checks it again.
        loadFiles();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
    }

    private void initView() {
        backBtn = (ImageView)findViewById(R.id.back);
        mConfigFilePage = (RelativeLayout)findViewById(R.id.config_file_page);
        mNoDataPage = (FrameLayout)findViewById(R.id.no_data_page);
        searchContentText = (EditText)findViewById(R.id.search_config_file);
        mListView = (ListView)findViewById(R.id.config_file_list);
        writeBtn = (Button)findViewById(R.id.ok_write);
        cancleBtn = (Button)findViewById(R.id.cancle_write);

        // With no files, the list page is hidden and only the no-data page shows. A missing
        // folder, for example, leaves fileList empty.
        if (fileList.size() > 0) {
            mConfigFilePage.setVisibility(View.VISIBLE);
            mNoDataPage.setVisibility(View.GONE);
        }
        else {
            mConfigFilePage.setVisibility(View.GONE);
            mNoDataPage.setVisibility(View.VISIBLE);
        }


        // The adapter starts out showing fileList itself, not a copy.
        adapter = new listAdapter();
        adapter.setList(fileList);
        mListView.setAdapter(adapter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only afterTextChanged acts. Once the user has typed, filterCh is never null again,
            // and clearing the box gives an empty string, which every name contains, so the full
            // list comes back.
            @Override
            public void afterTextChanged(Editable s) {
                filterCh = s.toString();
                roladData();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's possibly filtered list, so the row's map is
                // looked up in fileList. With filter "cfg" and files [a.bin, b.cfg], row 0 is
                // b.cfg and selectPosition becomes 1.
                selectPosition = fileList.indexOf(adapter.getList().get(position));
                // Makes every visible row redraw so the check mark moves from the old row to the
                // new one.
                adapter.notifyDataSetInvalidated();
            }
        });

        writeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the selection, so without a network the user gets
                // the network toast even if no file was picked.
                if (!isNetworkAvailable()) {
                    CreateToast("网络不通，请检查网络");
                    return;
                }

                writeConfig();
            }
        });
    }

    private void loadFiles() {
        String fileMir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/DownloadFile/mParamFile/";

        File file = new File(fileMir);
        // listFiles gives null when the folder does not exist or cannot be read, and the null
        // check turns that into an empty list.
        File[] subFile = file.listFiles();

        if (subFile != null) {
            for (int i = 0; i < subFile.length; i++) {
                // Subfolders are skipped, and plain files are listed in whatever order listFiles
                // returns them.
                if (!subFile[i].isDirectory()) {
                    String filename = subFile[i].getName();
                    Map<String, String> fileItem = new HashMap<>();

                    fileItem.put("name", filename);
                    fileItem.put("path", subFile[i].getAbsolutePath());

                    fileList.add(fileItem);
                }
            }
        }
    }

    private void writeConfig() {
        // -1 is the field's initial value. After any row click it holds a valid fileList index.
        if (selectPosition == -1) {
            CreateAlertDialog("请先选择要写入的文件");
            return;
        }

        // The dialog is kept in mWait so the delayed task can close it.
        mWait = showProgress("写入中");
        Handler handler = new Handler();

        // The task runs on the main thread's looper about two seconds later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 模拟写入结果
                int result = 0;
                String tick;

                // Codes 2 to 7 each map to their own message, and any other code falls through to
                // the default failure text.
                switch (result) {
                    case 2:
                        tick = "写入成功";
                        break;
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
                    default:
                        tick = "写入失败";
                }

                // The guard skips the dismiss when the dialog is missing or already closed.
                if (mWait != null && mWait.isShowing()) {
                    mWait.dismiss();
                }

                CreateToast(tick);
            }
        }, 2000);
    }

    private void roladData() {
        // filterCh is null only until the first text change.
        if (filterCh != null) {
            ArrayList<Map<String, String>> tempData = new ArrayList<Map<String, String>>();

            for (int i = 0; i < fileList.size(); i++) {
                // A case-sensitive substring match on the file name: "cfg" keeps "a.cfg" but not
                // "A.CFG".
                if (fileList.get(i).get("name").contains(filterCh)) {
                    tempData.add(fileList.get(i));
                }
            }

            adapter.setList(tempData);
        }
        else {
            adapter.setList(fileList);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void networkStatusChangeAction(NetworkInfo info) {
        // Toasts only when this change reports a disconnect and no other network is still
        // available.
        if (info.getState() == NetworkInfo.State.DISCONNECTED && !isNetworkAvailable()) {
            CreateToast("网络断开连接");
        }
    }

    @Override
    public void wifiStatusChangeAction(int wifiState) {

    }

    @Override
    public void supplicantStateChangeAction(int linkWifiResult) {

    }

    /**
     * Holds whichever list it was last given, either fileList or a filtered copy, and marks the
     * row whose map sits at selectPosition in fileList.
     */
    public class listAdapter extends BaseAdapter {
        private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

        public void setList(ArrayList<Map<String, String>> list) {
            // Stores the reference, not a copy, so passing fileList makes the adapter show
            // fileList's live contents.
            this.list = list;
        }

        public ArrayList<Map<String, String>> getList() {
            return this.list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item, null);
            }

            TextView itemName = (TextView)convertView.findViewById(R.id.item_name);
            ImageView selectStatus = (ImageView) convertView.findViewById(R.id.select_status);

            // Rows are matched to the selection by their index in fileList, so the mark follows
            // the same file across filter changes, and a selection that is filtered out shows no
            // mark.
            if (selectPosition == fileList.indexOf(list.get(position))) {
                selectStatus.setVisibility(View.VISIBLE);

            }
            else {
                // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                selectStatus.setVisibility(View.INVISIBLE);
            }

            itemName.setText(this.list.get(position).get("name"));
            return convertView;
        }
    }
}
