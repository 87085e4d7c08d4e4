/*
 * Shows up to three photo appendices of one maintenance record in a swipeable dialog. Each photo
 * is loaded from a local picture cache or, if it is not cached, requested from the bound connect
 * service. Once the view is created the fragment binds the service, and only when the binding
 * completes does initViews build one page per record and load the first photo. Each page selection
 * repeats the cache check for its appendix. A cache miss sends message 807, and the reply arrives
 * through the JNI callback, which decodes, shows and saves the image. onDestroy recycles the
 * bitmaps and removes the callback.
 */
package cn.com.eldador.hopeCloud;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.com.eldador.R;
import cn.com.eldador.UI.PhotoView;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.libs.jni.ConnectService;
import cn.com.eldador.libs.jni.JniCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ShowAppendixFragment extends DialogFragment {
	private Context mContext;
	private ViewPager mGuideViewPager;
	/**
	 * Pages handed to the pager adapter, one per record. It is filled only in initViews, so the
	 * adapter count stays zero until the service has connected.
	 */
	private ArrayList<View> pageList =new ArrayList<View>();
	private PhotoView mAppendix1,mAppendix2,mAppendix3;
	private MaintenanceBean mMaintenance;
	private View mView;
	private ImageView mPage1Dot,mPage2Dot,mPage3Dot;
	/**
	 * Index of the page last selected. HandleAppendixData uses this value, not any field of the
	 * reply, to decide which photo slot a downloaded image fills.
	 */
	private int mCurrentPage =0;
	/**
	 * Decoded bitmaps for pages 0, 1 and 2. A non-null value makes later selections of that page
	 * skip reloading it. All three are recycled in onDestroy.
	 */
	private Bitmap mPic1,mPic2,mPic3;
	private ConnectService mService;
	/**
	 * Receives the service's replies. Only message code 807, whose result is cast to a
	 * MaintenanceBean carrying image bytes, is acted on; every other code is ignored.
	 */
	private JniCallback mJniCallback = new JniCallback() {
		@Override
		public void successResult(int MsgIdentifyCode, int MsgCode,
				Object result) {
			switch (MsgCode) {
			case 807:
				HandleAppendixData((MaintenanceBean) result);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Used when the framework recreates the dialog. mContext and the record are then taken from
	 * the activity and the saved arguments in onCreateView.
	 */
	public ShowAppendixFragment(){
	}

	/**
	 * The record is kept in the arguments, so the system can rebuild the dialog after a
	 * configuration change; onCreateView reads it back and takes the hosting activity as context.
	 */
	public ShowAppendixFragment(Context context, MaintenanceBean result){
		mContext = context;
		Bundle args = new Bundle();
		args.putSerializable("maintenance", result);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// Overwrites any context given to the constructor, so a recreated instance, which never
		// ran that constructor, still has one.
		mContext = getActivity();
		mMaintenance = (MaintenanceBean) getArguments().getSerializable("maintenance");
		// Drops the dialog title bar. Window features must be requested before the window content
		// is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view =inflater.inflate(R.layout.guide_page_activity, container, false); 
		// Binds through the application context. Pages are built only in onServiceConnected,
		// because loading the first photo may need the service to send a request.
		getActivity().getApplicationContext().bindService(
				new Intent(getActivity(), ConnectService.class), mBindServiceConnection,
				Context.BIND_AUTO_CREATE);
		mView = view;
		return view;
	} 
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the bind in onCreateView: same application context and same connection object.
        getActivity().getApplicationContext().unbindService(mBindServiceConnection);
    }
	
	private ServiceConnection mBindServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casts the binder to ConnectService's MessageBinder. The callback is registered under
			// the same tag that onDestroy removes.
			mService = ((ConnectService.MessageBinder) service).getService();
			mService.setCallBack(mJniCallback, "ShowAppendixFragment");
			// Builds the pages from the view kept in onCreateView. This runs each time the service
			// connects.
			initViews(mView);
		}
	};
	
	/**
	 * Forwards to the bound service. mService is null before the connection and after a
	 * disconnect, so callers must run only after onServiceConnected.
	 */
	private void sendMessage(int msgcode, int servertye, Object message){
		mService.sendMessage(msgcode, servertye, message);
	}
	
	/**
	 * Builds the pager from RecordNum. The values 1, 2 and 3 each inflate that many photo pages
	 * and hide the unused dots; no other value adds a page. It then loads appendix 0 and attaches
	 * the listener that loads the others.
	 */
	public void initViews(View view){
		mGuideViewPager =(ViewPager) view.findViewById(R.id.guide_viewpager); 
		mPage1Dot =(ImageView) view.findViewById(R.id.page1_dot);
		mPage2Dot =(ImageView) view.findViewById(R.id.page2_dot);
		mPage3Dot =(ImageView) view.findViewById(R.id.page3_dot);
		mPage1Dot.setImageResource(R.drawable.dot_selected);
		mPage2Dot.setImageResource(R.drawable.dot_normal);
		mPage3Dot.setImageResource(R.drawable.dot_normal);
		if(mMaintenance.RecordNum ==1){
			View view1 =LayoutInflater.from(mContext).inflate(R.layout.view_photo_fragment, null);
			pageList.add(view1); 
			mAppendix1 =(PhotoView) view1.findViewById(R.id.photo_view);
			mPage2Dot.setVisibility(View.GONE);
			mPage3Dot.setVisibility(View.GONE);
			mAppendix1.enable();
			mAppendix1.setMaxScale(2.0f);
		}
		if(mMaintenance.RecordNum ==2){
			View view1 =LayoutInflater.from(mContext).inflate(R.layout.view_photo_fragment, null);
			View view2 =LayoutInflater.from(mContext).inflate(R.layout.view_photo_fragment, null);
			pageList.add(view1); 
			pageList.add(view2); 
			mAppendix1 =(PhotoView) view1.findViewById(R.id.photo_view);
			mAppendix2 =(PhotoView) view2.findViewById(R.id.photo_view);
			mPage3Dot.setVisibility(View.GONE);
			mAppendix1.enable();
			mAppendix1.setMaxScale(2.0f);
			mAppendix2.enable();
			mAppendix2.setMaxScale(2.0f);
		}
		if(mMaintenance.RecordNum ==3){
			View view1 =LayoutInflater.from(mContext).inflate(R.layout.view_photo_fragment, null);
			View view2 =LayoutInflater.from(mContext).inflate(R.layout.view_photo_fragment, null);
			View view3 =LayoutInflater.from(mContext).inflate(R.layout.view_photo_fragment, null);
			pageList.add(view1); 
			pageList.add(view2); 
			pageList.add(view3); 
			mAppendix1 =(PhotoView) view1.findViewById(R.id.photo_view);
			mAppendix2 =(PhotoView) view2.findViewById(R.id.photo_view);
			mAppendix3 =(PhotoView) view3.findViewById(R.id.photo_view);
			mAppendix1.enable();
			mAppendix1.setMaxScale(2.0f);
			mAppendix2.enable();
			mAppendix2.setMaxScale(2.0f);
			mAppendix3.enable();
			mAppendix3.setMaxScale(2.0f);
		}
		try {
			// Appendix names arrive as bytes and are decoded as UTF-8. The cache file name joins
			// the record ids, the appendix code and this name, the same expression
			// HandleAppendixData uses when saving, so a saved download is found here next time.
			String appendixName =new String(mMaintenance.AppendixItems[0].AppendixName, "utf-8");
			String fileName =mMaintenance.WindFieldID +mMaintenance.ConvID +mMaintenance.MaintOrderID +mMaintenance.AppendixItems[0].AppendixIdentifyCode +appendixName;   
			File photo =new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +"/appendix/" +fileName);
			// On a cache hit the file is decoded at reduced size. On a miss the service is asked
			// for appendix 0 with a fresh bean holding only the ids and the code, and
			// HandleAppendixData fills the page in later.
			if(photo.exists()){
				if(mPic1 ==null){
					mPic1 =getPhoto(photo);
					mAppendix1.setImageBitmap(mPic1);
				}
			}else{
				MaintenanceBean maintenance =new MaintenanceBean();
				maintenance.AppendixIdentifyCode =mMaintenance.AppendixItems[0].AppendixIdentifyCode;
				maintenance.WindFieldID =mMaintenance.WindFieldID;
				maintenance.ConvID =mMaintenance.ConvID;
				maintenance.MaintOrderID =mMaintenance.MaintOrderID;
				sendMessage(807, 0, maintenance);
			}		
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged, and the page stays empty.
			e.printStackTrace();
		}
		mGuideViewPager.setAdapter(new pageAdapter());
		mGuideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
            @Override
            public void onPageScrollStateChanged(int arg0) {  }  
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {  }  
            @Override
            public void onPageSelected(int position) {   
            	// Stored before any loading, so a reply that arrives while this page is shown is
            	// drawn into it.
            	mCurrentPage =position;
        		// Each position branch moves the highlighted dot and repeats the initial load for
        		// the appendix at that index, using that page's own bitmap field and photo view.
        		if(position ==0){
					mPage1Dot.setImageResource(R.drawable.dot_selected);
					mPage2Dot.setImageResource(R.drawable.dot_normal);
					mPage3Dot.setImageResource(R.drawable.dot_normal);
					try {
						String appendixName =new String(mMaintenance.AppendixItems[position].AppendixName, "utf-8");
						String fileName =mMaintenance.WindFieldID +mMaintenance.ConvID +mMaintenance.MaintOrderID +mMaintenance.AppendixItems[position].AppendixIdentifyCode +appendixName;   
						File photo =new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +"/appendix/" +fileName);
						if(photo.exists()){
							if(mPic1 ==null){
								mPic1 =getPhoto(photo);
								mAppendix1.setImageBitmap(mPic1);
							}
						}else{
							MaintenanceBean maintenance =new MaintenanceBean();
							maintenance.AppendixIdentifyCode =mMaintenance.AppendixItems[position].AppendixIdentifyCode;
							maintenance.WindFieldID =mMaintenance.WindFieldID;
							maintenance.ConvID =mMaintenance.ConvID;
							maintenance.MaintOrderID =mMaintenance.MaintOrderID;
							sendMessage(807, 0, maintenance);	
						}				
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(position ==1){
					mPage2Dot.setImageResource(R.drawable.dot_selected);
					mPage1Dot.setImageResource(R.drawable.dot_normal);
					mPage3Dot.setImageResource(R.drawable.dot_normal);
					try {
						String appendixName =new String(mMaintenance.AppendixItems[position].AppendixName, "utf-8");
						String fileName =mMaintenance.WindFieldID +mMaintenance.ConvID +mMaintenance.MaintOrderID +mMaintenance.AppendixItems[position].AppendixIdentifyCode +appendixName;   
						File photo =new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +"/appendix/" +fileName);
						if(photo.exists()){
							if(mPic2 ==null){
								mPic2 =getPhoto(photo);
								mAppendix2.setImageBitmap(mPic2);
							}
						}else{
							MaintenanceBean maintenance =new MaintenanceBean();
							maintenance.AppendixIdentifyCode =mMaintenance.AppendixItems[position].AppendixIdentifyCode;
							maintenance.WindFieldID =mMaintenance.WindFieldID;
							maintenance.ConvID =mMaintenance.ConvID;
							maintenance.MaintOrderID =mMaintenance.MaintOrderID;
							sendMessage(807, 0, maintenance);	
						}				
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(position ==2){
					mPage3Dot.setImageResource(R.drawable.dot_selected);
					mPage2Dot.setImageResource(R.drawable.dot_normal);
					mPage1Dot.setImageResource(R.drawable.dot_normal);
					try {
						String appendixName =new String(mMaintenance.AppendixItems[position].AppendixName, "utf-8");
						String fileName =mMaintenance.WindFieldID +mMaintenance.ConvID +mMaintenance.MaintOrderID +mMaintenance.AppendixItems[position].AppendixIdentifyCode +appendixName;   
						File photo =new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +"/appendix/" +fileName);
						if(photo.exists()){
							if(mPic3 ==null){
								mPic3 =getPhoto(photo);
								mAppendix3.setImageBitmap(mPic3);
							}
						}else{
							MaintenanceBean maintenance =new MaintenanceBean();
							maintenance.AppendixIdentifyCode =mMaintenance.AppendixItems[position].AppendixIdentifyCode;
							maintenance.WindFieldID =mMaintenance.WindFieldID;
							maintenance.ConvID =mMaintenance.ConvID;
							maintenance.MaintOrderID =mMaintenance.MaintOrderID;
							sendMessage(807, 0, maintenance);	
						}				
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
            }  
        });   
	} 
	
	/**
	 * Decodes AppendixSize bytes of AppendixData, shows the bitmap and writes it to the cache
	 * under the same name scheme initViews checks. The target page is whatever mCurrentPage holds
	 * when the reply arrives.
	 */
	private void HandleAppendixData(MaintenanceBean maintenance){
		try {
			String appendixName =new String(maintenance.AppendixName, "utf-8");
			String fileName =maintenance.WindFieldID +maintenance.ConvID +maintenance.MaintOrderID +maintenance.AppendixIdentifyCode +appendixName;
			switch (mCurrentPage) {
			case 0:
				mPic1 =BitmapFactory.decodeByteArray(maintenance.AppendixData, 0, maintenance.AppendixSize);
				mAppendix1.setImageBitmap(mPic1);
				saveAppendix(mPic1,fileName);
				break;
			case 1:
				mPic2 =BitmapFactory.decodeByteArray(maintenance.AppendixData, 0, maintenance.AppendixSize);
				mAppendix2.setImageBitmap(mPic2);
				saveAppendix(mPic2,fileName);
				break;
			case 2:
				mPic3 =BitmapFactory.decodeByteArray(maintenance.AppendixData, 0, maintenance.AppendixSize);
				mAppendix3.setImageBitmap(mPic3);
				saveAppendix(mPic3,fileName);
				break;
			default:
				break;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 100 into the appendix folder under the app's external
	 * pictures directory. An existing file of the same name is replaced.
	 */
	private void saveAppendix(Bitmap icon, String path){
		File dir =new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "appendix");
		if(!dir.exists()){
			// mkdir creates only this last folder; its parent is the directory returned by
			// getExternalFilesDir.
			dir.mkdir();
		}
		File file =new File(dir, path);
		try {
			// The name is built from received data. A name that resolves outside the appendix
			// folder, for example one containing ../, is quietly not saved.
			if(!isInsideFolder(dir, file)){
				return;
			}
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fout =new FileOutputStream(file);
			icon.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links. The trailing
	 * separator stops a sibling such as appendix2/x from passing as a prefix match of appendix.
	 */
	private static boolean isInsideFolder(File dir, File file) throws IOException {
		String base =dir.getCanonicalPath() +File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Serves the prebuilt views in pageList directly, so each page's key object is its own view.
	 */
	private class pageAdapter extends PagerAdapter{  
        @Override
        public int getCount() {   
            return pageList.size();   
        }  
        @Override
        public boolean isViewFromObject(View view, Object object) {  
            // An identity check is enough because instantiateItem returns the view itself as the
            // key.
            return view ==object;   
        }    
        @Override
        public Object instantiateItem(ViewGroup container, int position) {  
        	((ViewPager)container).addView(pageList.get(position));   
            return pageList.get(position);   
        }   
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {  
        	((ViewPager) container).removeView(pageList.get(position));
        }   
    } 

	/**
	 * Used only for cached files; downloads in HandleAppendixData are decoded at full size. With
	 * inSampleSize 2 each side is halved, so a 2000×1500 photo decodes to 1000×750. RGB_565 uses 2
	 * bytes per pixel instead of 4, so that photo takes 1.5 MB rather than the 12 MB of a
	 * full-size ARGB decode.
	 */
	private Bitmap getPhoto(File file){
		BitmapFactory.Options options =new BitmapFactory.Options();
		options.inSampleSize =2;
		options.inJustDecodeBounds =false;
		options.inPreferredConfig =Bitmap.Config.RGB_565;
		options.inDither =true;
		return BitmapFactory.decodeFile(file.getAbsolutePath(),options);
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory. Each field is then nulled so nothing later touches a
		// recycled bitmap.
		if (mPic1 != null && !mPic1.isRecycled()) {  
            mPic1.recycle();
            mPic1 =null;
        }  
		if (mPic2 != null && !mPic2.isRecycled()) {  
			mPic2.recycle();
			mPic2 =null;
        }
		if (mPic3 != null && !mPic3.isRecycled()) {  
			mPic3.recycle();
			mPic3 =null;
        }
		System.gc();
		// mService is null if the service never connected or has disconnected. The tag matches the
		// one passed to setCallBack.
		if (mService != null) {
			mService.removeCallBack("ShowAppendixFragment");
		}
	}
}
