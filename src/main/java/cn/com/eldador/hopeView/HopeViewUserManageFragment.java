/*
 * Shows one of two HopeViewUserListFragment instances, for managers (role 1) or plant owners (role
 * 2), in the users_type_page container, switched by a radio group. initView puts the manager list
 * in place first and records it as currentFragment. Later switches hide the current fragment and
 * add or show the chosen one, so each list keeps its view once it has been created.
 */
package cn.com.eldador.hopeView;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.com.eldador.Common.BaseFragment;
import cn.com.eldador.R;

/**
 * 用户管理Fragment,在管理员列表与电站业主列表之间切换
 */
public class HopeViewUserManageFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mUserTypeSelectRG;
    private HopeViewUserListFragment managerListFragment;
    private HopeViewUserListFragment plantOwnerListFragment;
    /**
     * Must be the fragment visible in the container, because switchContent hides it before showing
     * the next one.
     */
    private Fragment currentFragment;
    private final int MANAGER = 1;
    private final int PLANTOWNER = 2;

    public HopeViewUserManageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.user_list_manage_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mUserTypeSelectRG = (RadioGroup) view.findViewById(R.id.user_type_select);
        mUserTypeSelectRG.setOnCheckedChangeListener(this);

        managerListFragment = new HopeViewUserListFragment(MANAGER);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace empties the container, so the manager list becomes the only fragment in it and
        // the starting currentFragment.
        fragmentTransaction.replace(R.id.users_type_page, managerListFragment);
        fragmentTransaction.commit();
        currentFragment = managerListFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current selection, which after a change equals checkedId; any other
        // button id is ignored.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.managers_btn:
                // Each list fragment is created once and reused, so switchContent adds it the first
                // time and only shows it afterwards.
                if (managerListFragment == null) managerListFragment = new HopeViewUserListFragment(MANAGER);
                switchContent(managerListFragment);
                break;
            case R.id.power_plant_owners_btn:
                if (plantOwnerListFragment == null) plantOwnerListFragment = new HopeViewUserListFragment(PLANTOWNER);
                switchContent(plantOwnerListFragment);
                break;
            default:
                break;
        }
    }
    public void switchContent(Fragment to) {
        // Choosing the list that is already visible does nothing.
        if (currentFragment != to) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                // commitAllowingStateLoss lets the switch run even after the activity state has
                // been saved, but the change can then be lost if the activity is restored.
                transaction.hide(currentFragment).add(R.id.users_type_page, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(currentFragment).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            // Updated after committing so the next switch hides this fragment.
            currentFragment = to;
        }
    }
}
