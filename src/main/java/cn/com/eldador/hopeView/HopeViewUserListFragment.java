/*
 * Lists the users of one role, loaded from dbm by roleType, with a search box that filters by user
 * name and a button that opens HopeViewCreateOrEditUserActivity to add a user. onResume reloads
 * the full list each time the fragment resumes and points the adapter at it. Typing rebuilds
 * filteredList from userInfoList and points the adapter at that instead. Tapping a row sends the
 * bean at that position of the adapter's current list to the same activity for editing. The
 * adapter shows whichever list it was last given, with an on or off icon, the account name and the
 * ID.
 */
package cn.com.eldador.hopeView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.Common.bean.SingleUserInfoBean;
import cn.com.eldador.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户列表Fragment
 */
public class HopeViewUserListFragment extends BaseFragment {

    private ImageView addManagerIV;
    private ListView managerListView;
    private TextView totalManagerText;
    private EditText searchContentText;
    private listAdapter adapter;
    /**
     * Null until the first edit; after that it is a string, and an empty string is contained in
     * every non-null name, so clearing the box shows all users with a name.
     */
    private String filterCh;
    private SharedPreferences userData;
    private ArrayList<SingleUserInfoBean> userInfoList = new ArrayList<SingleUserInfoBean>();
    /**
     * Reused across searches, and the adapter may hold this same reference.
     */
    private ArrayList<SingleUserInfoBean> filteredList = new ArrayList<SingleUserInfoBean>();
    private SingleUserInfoBean selectUserInfo;
    private String userTypeStr;
    /**
     * Matches the manager role code that HopeViewUserManageFragment passes in.
     */
    private final int MANAGER = 1;
    /**
     * EDITE_USER_INFO and ADD_USER_INFO are the setType values sent to
     * HopeViewCreateOrEditUserActivity.
     */
    private final int EDITE_USER_INFO = 1;
    private final int ADD_USER_INFO = 2;
    private int roleType;

    public HopeViewUserListFragment() {
    }

    /**
     * roleType is kept in the arguments, so the list the system rebuilds after a rotation or a
     * process restart shows the same kind of users.
     */
    public HopeViewUserListFragment(int roleType) {
        Bundle args = new Bundle();
        args.putInt("roleType", roleType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // roleType must be read before initView, which uses it for the label and search hint.
        roleType = getArguments().getInt("roleType");
        View view = inflater.inflate(R.layout.hopeview_user_list_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        userData = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        addManagerIV = (ImageView) view.findViewById(R.id.iv_add_manager);
        managerListView = (ListView) view.findViewById(R.id.manager_listview);
        totalManagerText = (TextView) view.findViewById(R.id.total_manager);
        searchContentText = (EditText) view.findViewById(R.id.search_content);
        // Any roleType other than MANAGER is labeled as plant owner.
        userTypeStr = roleType==MANAGER ?"管理员" : "电站业主";
        adapter = new listAdapter();
        managerListView.setAdapter(adapter);
        searchContentText.clearFocus();
        searchContentText.setHintTextColor(0xffc3c3c7);
        searchContentText.setHint("请输入"+userTypeStr+"名称");
        searchContentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returning true consumes the Enter key so the editor does not run its default
                // action; every other action falls through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;

            }
        });
        searchContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterCh = s.toString();
                // roladData appends matches, so filteredList must be emptied first or the results
                // would pile up.
                filteredList.clear();
                roladData();

            }
        });
        addManagerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ADD_USER_INFO tells the activity to create a user of this fragment's roleType;
                // no user bean is passed.
                intent.putExtra("setType",ADD_USER_INFO);
                intent.putExtra("roleType",roleType);
                intent.setClass(mContext, HopeViewCreateOrEditUserActivity.class);
                mContext.startActivity(intent);
            }
        });
        managerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HopeViewCreateOrEditUserActivity.class);
                intent.putExtra("setType", EDITE_USER_INFO);
                intent.putExtra("roleType", roleType);
                // position indexes adapter.getList(), so a tap on a filtered list sends the
                // matching filtered user; the bean must be Serializable or the cast throws.
                intent.putExtra("userInfo", (Serializable) adapter.getList().get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database and resets the adapter to the full list, so search text left
        // in the box is not applied again until it changes.
        getAllUserList(roleType);
        adapter.setList(userInfoList);
        adapter.notifyDataSetChanged();
    }

    private void roladData() {
        if (filterCh != null) {
            for (int i = 0;i<userInfoList.size(); i++){
                // Matching is a case-sensitive substring test, and users with a null name never
                // match.
                if (userInfoList.get(i).userNameStr!=null &&userInfoList.get(i).userNameStr.contains(filterCh)){

                    filteredList.add(userInfoList.get(i));
                }
            }
            adapter.setList(filteredList);
            // The count shows the filtered total, for example "共3个管理员" when three names match.
            totalManagerText.setText("共" + filteredList.size() + "个"+userTypeStr);
        } else {
            adapter.setList(userInfoList);
            totalManagerText.setText("共" + userInfoList.size() + "个"+userTypeStr);

        }
        adapter.notifyDataSetChanged();
    }

    private void getAllUserList(int roleType){
        // Replaces the userInfoList reference, so an adapter still holding the old list keeps
        // showing it until setList is called again, as onResume does next.
        userInfoList = dbm.queryUserList(roleType);
        totalManagerText.setText("共" + userInfoList.size() + "个"+userTypeStr);
    }

    /**
     * setList keeps the given reference, so later changes to filteredList or userInfoList affect the
     * displayed rows once notifyDataSetChanged is called.
     */
    public class listAdapter extends BaseAdapter {
        public ArrayList<SingleUserInfoBean> list = new ArrayList<SingleUserInfoBean>();

        public void setList(ArrayList<SingleUserInfoBean> list) {
            this.list = list;
        }

        public ArrayList<SingleUserInfoBean> getList() {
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
            // The row id is just the position, so it does not follow a user when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and inflates only when none is given.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.users_list_item, null);
            }
            ImageView userIcon = (ImageView) convertView.findViewById(R.id.user_state_icon);
            TextView userName = (TextView) convertView.findViewById(R.id.user_name);
           SingleUserInfoBean userInfo = list.get(position);
            // State 0 shows user_on; any other value shows user_off.
            if (userInfo.userEnableState == 0) {
                userIcon.setImageResource(R.drawable.user_on);
            }
            else
                userIcon.setImageResource(R.drawable.user_off);
            userName.setText(userInfo.accountNameStr + "--" + userInfo.userID);
            return convertView;
        }
    }
}
