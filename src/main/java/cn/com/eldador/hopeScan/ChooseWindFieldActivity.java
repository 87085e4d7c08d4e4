/*
 * Lets the user pick a wind field for the device bean passed in the "deviceInfo" extra, either
 * from a list of recently used fields or from a dialog listing the fields returned by the
 * database. Both pickers store the chosen name and ID in shared fields and call updateView, which
 * shows the name and enables the next step. The next step copies the ID into the bean and passes
 * it on to ChooseWindTurbineActivity. When that screen returns RESULT_OK, this activity hands the
 * same result and data back to its own caller and closes.
 */
package cn.com.eldador.hopeScan;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.DeviceStatusBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择风场
 */
public class ChooseWindFieldActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the latest instance, assigned in onCreate and not cleared anywhere in this
     * class.
     */
    public static ChooseWindFieldActivity instance = null;
    private LinearLayout chooseWindFieldBtn;
    private ListView lastWindFieldList;
    private TextView windFieldNameText, nextStep;
    private DeviceStatusBean deviceStatus;
    /**
     * Name and ID of the current selection; both pickers write them, and the next step reads them.
     * The ID stays 0 until a pick is made.
     */
    private String windFiledName;
    private int windFieldID;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_windfield_activity);
        instance = this;
        // The next step writes into this bean, so the launching intent must supply the extra.
        deviceStatus = (DeviceStatusBean) getIntent().getSerializableExtra("deviceInfo");
        initViews();
    }

    private void initViews() {
        nextStep = (TextView) findViewById(R.id.next_step);
        chooseWindFieldBtn = (LinearLayout) findViewById(R.id.windfield_belong);
        windFieldNameText = (TextView) findViewById(R.id.windfield_name_text);
        lastWindFieldList = (ListView) findViewById(R.id.last_access_windfield);

        // Stays disabled until updateView runs after a pick, so the default ID of 0 is never sent
        // on.
        nextStep.setEnabled(false);

        nextStep.setOnClickListener(this);
        chooseWindFieldBtn.setOnClickListener(this);

        // The recent list is loaded only once, here. Fields picked later in the dialog are saved
        // as recent but are not added to this visible list.
        lastWindFieldList.setAdapter(new listAdapter(DatabaseManager.getInstance(mContext)
                .queryRecentWindfield()));
        lastWindFieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item is a map with a String under windFieldName and an Integer under
                // windFieldID, the same keys the adapter reads.
                Map<String, Object> windfield = (Map<String, Object>) parent.getAdapter().getItem(
                        position);

                windFiledName = (String) windfield.get("windFieldName");
                windFieldID = (Integer) windfield.get("windFieldID");
                updateView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.windfield_belong:
                showWindFields();
                break;
            case R.id.next_step:
                // Sets the field on the bean before it is serialized into the intent.
                deviceStatus.windFieldID = windFieldID;
                Intent intent = new Intent(mContext, ChooseWindTurbineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceInfo", deviceStatus);
                intent.putExtras(bundle);
                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    private void showWindFields() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ListView windFieldList = new ListView(this);
        windFieldList.setAdapter(new listAdapter(DatabaseManager.getInstance(mContext)
                .queryWindFields(0)));
        windFieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> windfield = (Map<String, Object>) parent.getAdapter().getItem(
                        position);
                windFiledName = (String) windfield.get("windFieldName");
                windFieldID = (Integer) windfield.get("windFieldID");
                // Only picks made in the dialog are recorded as recent; choosing from the recent
                // list does not insert again.
                DatabaseManager.getInstance(mContext)
                        .insertRecentWindfield(windFieldID, windFiledName);
                updateView();
                // The dialog field is already set here because a row can be clicked only after
                // show().
                dialog.dismiss();
            }
        });
        builder.setView(windFieldList);
        builder.setTitle("选择场站");
        // The only button has no listener, so it just closes the dialog and leaves the selection
        // unchanged.
        builder.setPositiveButton("取消", null);
        dialog = builder.create();
        dialog.show();
    }

    private void updateView() {
        windFieldNameText.setText(windFiledName);
        // Black name text and an accent-coloured next step show that a choice is ready.
        windFieldNameText.setTextColor(0xFF000000);
        nextStep.setEnabled(true);
        nextStep.setTextColor(0xFF01C5DD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, for example pressing back on the turbine screen, keeps this screen
        // open so another field can be chosen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Adapter shared by both lists. It wraps the query result without copying it and uses the row
     * position as the item ID.
     */
    private class listAdapter extends BaseAdapter {

        private ArrayList<Map<String, Object>> list;

        public listAdapter(ArrayList<Map<String, Object>> list) {
            this.list = list;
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
            // Recycled rows are reused, and only their text is rebound for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_windfield_item,
                        null);
            }
            TextView nameText = (TextView) convertView.findViewById(R.id.windfield_name);
            nameText.setText((String) list.get(position).get("windFieldName"));
            return convertView;
        }
    }
}
