/*
 * Hosts three tabbed screens (maintenance overview, maintenance management and user management) in
 * one content area and swaps them from a bottom radio bar. The overview is put in place when the
 * screen is built. The other two are created only the first time their tab is chosen. Switching
 * hides the visible fragment and shows or adds the next one, so each keeps its view and state. The
 * currentFragment field tracks which one is visible; tab switching and result forwarding both rely
 * on it.
 */
package cn.com.eldador.hopeCloud;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.Common.UserManagerFragment;
import cn.com.eldador.R;

/**
 * HopeCloud对应的主页面
 * 实现对用户的管理   维护管理   维护概览功能
 */
public class HopeCloudMainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener{

	private ImageView homeBtn;
	private RelativeLayout titleLayout;//标题布局
	private UserManagerFragment userManager;//用户管理界面
	private MaintenanceManagerFragment maintenanceManager;//维护管理界面
	private MaintenanceOverviewFragment maintenanceOverview;//维护概览管理界面
	/**
	 * Compared by reference in switchContent and used as the target of forwarded activity results,
	 * so it must always point at the fragment actually on screen.
	 */
	private Fragment currentFragment;//当前显示的布局界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hopecloud_main_activity);
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * 初始化时主页面布局文件
	 */
	private void initViews() {
		homeBtn = (ImageView) findViewById(R.id.home);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		RadioGroup rg = (RadioGroup) findViewById(R.id.id_bottombar);
		// The activity itself is the listener, so a tap on any bottom tab reaches
		// onCheckedChanged.
		rg.setOnCheckedChangeListener(this);

		//加载维护概览信息作为主界面内容
		titleLayout.setVisibility(View.VISIBLE);//显示标题布局
		maintenanceOverview = new MaintenanceOverviewFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Replace puts the overview in as an added fragment, so later switches back to it take the
		// show branch of switchContent.
		transaction.replace(R.id.id_content, maintenanceOverview);
		transaction.commit();
		currentFragment = maintenanceOverview;

		// 点击home键，退出当前Activity
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 底部页面包括三个按钮，切换到对应的展示界面并进行相应的界面调整
	 * 如标题布局隐藏和显示
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Branches on the group's currently checked id rather than the checkedId argument; an id
		// outside the three cases changes nothing.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.maintenance_overview_btn:
				if (maintenanceOverview == null) {
					maintenanceOverview = new MaintenanceOverviewFragment();
				}
				switchContent(maintenanceOverview);
				titleLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.maintenance_list_btn:
				if (maintenanceManager == null) {
					maintenanceManager = new MaintenanceManagerFragment(MaintenanceManagerFragment.MAINTENANCE_IN_HOPECLOUD);
				}
				switchContent(maintenanceManager);
				titleLayout.setVisibility(View.GONE);
				break;
			case R.id.usermanager_btn:
				if (userManager == null) {
					userManager = new UserManagerFragment();
				}
				switchContent(userManager);
				titleLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 切换界面,只需要隐藏或显示，不需要重新初始化
	 * @param nextFragment 要显示的界面
	 */
	public void switchContent(Fragment nextFragment) {
		// Reselecting the visible tab builds no transaction.
		if (this.currentFragment != nextFragment) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// A fragment is added once on first use; after that it is only shown, so it is not
			// rebuilt.
			if (!nextFragment.isAdded()) {
				transaction.hide(currentFragment).add(R.id.id_content, nextFragment).commit();
			} else {
				transaction.hide(currentFragment).show(nextFragment).commit();
			}
			this.currentFragment = nextFragment;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the visible fragment, so a result arriving after a tab switch reaches
		// the new tab.
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}
}
