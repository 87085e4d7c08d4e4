/*
 * Collects free-text fault feedback and sends it, with the user ID from the launching intent,
 * through the native CommServerInterface, showing a progress dialog until mJniCallback answers.
 * onCreate registers that callback under the tag "FeedBackActivity" and onDestroy removes it with
 * the same string, so the two must stay equal. A success notice closes the screen. Failures show a
 * message built by AnalyseCommomRespone, or a fixed timeout text.
 */
package cn.com.eldador.Common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.JniCallback;

/**
 * 故障反馈
 * 
 */
public class FeedBackActivity extends BaseActivity{
	private ImageView mBackBtn;
	private EditText mFeedbackText;
	private Button mSubmitBtn;
	private ProgressDialog mWait;
	/**
	 * Read from the "userID" intent extra, -1 when absent, and passed unchanged to the server
	 * call.
	 */
	private int userID;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.feedback_activity);
		
		userID = getIntent().getIntExtra("userID", -1);
		
		BindService("FeedBackActivity",mJniCallback);
		
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeCallback("FeedBackActivity");
		unBindService();
	}
    private void initViews(){
    	mBackBtn = (ImageView)findViewById(R.id.back);
    	mFeedbackText = (EditText)findViewById(R.id.feedback_text);
    	mSubmitBtn = (Button)findViewById(R.id.submit_feedback_btn);
    	
    	mBackBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
    	
    	mSubmitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				submitFeedback();
			}});
    }
    
    private void submitFeedback(){
    	
    	String content = mFeedbackText.getText().toString();
    	if(StringUtils.isEmpty(content)){
    		CreateToast("请先填写您的意见");
    		return;
    	}
    	if(!isNetworkAvailable()){
			CreateToast("网络不通，请检查网络");
			return ;
		}
    	String str = StringUtils.Change2UTF8(content);
		// The length sent is the byte count of str, not its character count; on Android the
		// default charset is UTF-8, so two Chinese characters count as six bytes.
		int length = str.getBytes().length;
		CommServerInterface.INSTANCE.hwclient_SetFeedBackInfo(userID, str, length, mJniService);
		mWait = showProgress("提交中...");
    }
	private JniCallback mJniCallback = new JniCallback(){
		public void commonResponeResult(int MsgIdentifyCode,CommonResponeBean commonResult){
			if(mWait!=null&&mWait.isShowing()){
				mWait.dismiss();
			}
			// Only MsgType 3 is acted on: NoticeType 0 is success, 1 and 4 show a reason, and any
			// other notice type only dismisses the dialog.
			if(commonResult.MsgType==3){
				switch(commonResult.NoticeType){
				case 0:
					FeedBackActivity.this.finish();
					CreateToast("提交成功");
					break;
				case 1:
				case 4:
					String reason = new AnalyseCommomRespone(mContext).getResult(commonResult);
					if(reason!=null){
						CreateToast(reason);
					}
				}
			}
			
		}
		public void sendError(int lAckState, int MsgCode,
				int MsgIdentifyCode) {
			if(mWait!=null&&mWait.isShowing()){
				mWait.dismiss();
			}
			// Code 91 gets a fixed timeout text; every other code goes through getErrorResult, and
			// a null reason shows no toast.
			if(MsgCode==91){
				CreateToast("网络超时");
			}else{
				String reason = new AnalyseCommomRespone(mContext).getErrorResult(lAckState, MsgCode);
				if(reason!=null){
					CreateToast(reason);
				}
			}
		}
	       
      };
}
