/*
 * Shows a three-page swipeable introduction. initViews inflates the same page layout three times,
 * gives each page its own image and keeps the pages in pageList, which the inner adapter serves to
 * the ViewPager by position. A page-change listener marks one of three dot indicators as selected.
 * Only the third page shows its enter button; tapping it opens the login screen, stores an
 * "isguide" flag in the "userinfo" preferences and finishes this activity.
 */
package cn.com.eldador.Common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.eldador.R;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity{
    private ViewPager guidePage;
    private ImageView page1Dot;
    private ImageView page2Dot;
    private ImageView page3Dot;
    /**
     * Holds the page views in display order; the adapter indexes it directly, so positions 0 to 2
     * must line up with the dot branches in onPageSelected.
     */
    private ArrayList<View> pageList = new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide_page_activity);
		
		initViews();
	}
	private void initViews(){
		 guidePage = (ViewPager)findViewById(R.id.guide_viewpager);
		 page1Dot = (ImageView)findViewById(R.id.page1_dot);
	     page2Dot = (ImageView)findViewById(R.id.page2_dot);
	     page3Dot = (ImageView)findViewById(R.id.page3_dot);
	  
		 // Inflated with a null parent, so the view stays unattached until the adapter adds it to
		 // the pager.
		 View view1 = LayoutInflater.from(mContext).inflate(R.layout.guide_page, null);
		 pageList.add(view1);
		 ImageView iv1 = ((ImageView)view1.findViewById(R.id.guide_iv));
		 iv1.setImageResource(R.drawable.guide_image_01);
		 view1.findViewById(R.id.enter_btn).setVisibility(View.GONE);
		 View view2 = LayoutInflater.from(mContext).inflate(R.layout.guide_page, null);
		 pageList.add(view2);
		 ImageView iv2 = ((ImageView)view2.findViewById(R.id.guide_iv));
		 iv2.setImageResource(R.drawable.guide_image_02);
		 view2.findViewById(R.id.enter_btn).setVisibility(View.GONE);
		 View view3 = LayoutInflater.from(mContext).inflate(R.layout.guide_page, null);
		 pageList.add(view3);
		 ImageView iv3 = ((ImageView)view3.findViewById(R.id.guide_iv));
		 iv3.setImageResource(R.drawable.guide_image_03);	
		 // Only the last page exposes the enter button, so the user must swipe to the end to leave
		 // the guide.
		 view3.findViewById(R.id.enter_btn).setVisibility(View.VISIBLE);
		 view3.findViewById(R.id.enter_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,LoginActivity.class);
		        mContext.startActivity(intent);
		        //记录进入过引导页面
		        SharedPreferences userData = GuidePageActivity.this.getSharedPreferences("userinfo", 0); 
		        // commit writes synchronously, so the flag is stored before finish closes the
		        // activity.
		        userData.edit().putBoolean("isguide", true).commit();
		        finish();
				
			}});
		 guidePage.setAdapter(new pageAdapter());
		 guidePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int position) {
				// Each branch sets one dot selected and resets the other two; any position outside
				// 0 to 2 changes nothing, so a new page needs its own dot and branch.
				if(position == 0){
				  page1Dot.setImageResource(R.drawable.guide_dot_selected);
				  page2Dot.setImageResource(R.drawable.guide_dot_normal);
				  page3Dot.setImageResource(R.drawable.guide_dot_normal);
				}
				if(position ==1){
				 page2Dot.setImageResource(R.drawable.guide_dot_selected);
				 page1Dot.setImageResource(R.drawable.guide_dot_normal);
				 page3Dot.setImageResource(R.drawable.guide_dot_normal);
				}
				if(position==2){
				  page3Dot.setImageResource(R.drawable.guide_dot_selected);
				  page2Dot.setImageResource(R.drawable.guide_dot_normal);
				  page1Dot.setImageResource(R.drawable.guide_dot_normal);
				 
				}
			
			}
			@Override
			public void onPageScrollStateChanged(int state) {

				
			}});
		
	}
	
	
	
	private class pageAdapter extends PagerAdapter{
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough to match a view to its key.
			return view==object;
		}
		
		@Override
		 public int getCount() {
			return pageList.size();
		}

		/**
		 * Only detaches the view; pageList keeps it, so instantiateItem can add the same instance
		 * back when the page is shown again.
		 */
		@Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {  
			((ViewPager) container).removeView(pageList.get(position));
	    }  
	  
	    /** 
	     * 这个方法用来实例化页卡 
	     */  
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
	    	((ViewPager) container).addView(pageList.get(position));
			
	        return pageList.get(position);  
	    }  
	  
	    
	        
			
	}
}
