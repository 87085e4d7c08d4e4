package cn.com.eldador.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.eldador.R;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.libs.jni.ConnectService;
import cn.com.eldador.libs.jni.JniCallback;

import java.util.Calendar;

public class WelcomePageActivity extends BaseActivity {

    public static final String CONTENT = "content";
    public static final String STATEMENT = "statement";
    /**
     * These are the values stored under CONTENT. REMINDER_NO also matches the default read in
     * onCreate, so a first launch shows the dialog.
     */
    public static int REMINDER_NO = 0;
    public static int REMINDER_YES = 1;
    private SharedPreferences sharedPreferences;
    private AlertDialog statementDialog;
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        Intent startServiceIntent = new Intent(WelcomePageActivity.this, ConnectService.class);
        startService(startServiceIntent);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        ((TextView) findViewById(R.id.copyright)).setText("©" + year + "Example Corp.");

        /** 绑定Jni服务 **/
        BindService("WelcomePageActivity", new JniCallback() {
            @Override
            public void sendError(int lAckState, int MsgCode, int MsgIdentifyCode) {
                super.sendError(lAckState, MsgCode, MsgIdentifyCode);
            }
        });


        sharedPreferences = this.getSharedPreferences(
                STATEMENT,
                Context.MODE_PRIVATE
        );
        // Any value other than REMINDER_NO skips the dialog and goes straight to the delayed jump.
        int mark = sharedPreferences.getInt(CONTENT, 0);
        if (mark == REMINDER_NO) {
            showStatementDialog();
        } else {
            delayGotoNextActivity();
        }
    }


    private void showStatementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.privacy_notice, null);
        TextView privacyTextView = (TextView) view.findViewById(R.id.link_detail_privacy);
        Button noBtn = (Button) view.findViewById(R.id.statement_text_no);
        Button yesBtn = (Button) view.findViewById(R.id.statement_text_yes);

        String info = getString(R.string.statement);
        SpannableString sps = new SpannableString(info);
        String startKey = "《";
        String endKey = "》";
        // The link runs from the first 《 to just past the last 》. For example, "see 《A》 and 《B》"
        // gives one clickable span covering "《A》 and 《B》".
        int start = info.indexOf(startKey);
        int end = info.lastIndexOf(endKey) + 1;
        sps.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomePageActivity.this, PrivacyActivity.class);
                startActivity(intent);

            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyTextView.setText(sps);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(view);
        statementDialog = builder.create();
        // Outside taps do not close the dialog, so the user has to press one of the two buttons.
        statementDialog.setCanceledOnTouchOutside(false);
        statementDialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog and schedules the jump, then saves REMINDER_YES so later
                // launches skip the dialog.
                statementDialog.dismiss();
                delayGotoNextActivity();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(CONTENT, REMINDER_YES);
                editor.commit();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the screen without saving the flag, so the dialog appears again
                // on the next launch.
                finish();
            }
        });
    }

    private void delayGotoNextActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                // When isguide is true the user goes to LoginActivity; when it is false or
                // missing, to GuidePageActivity.
                Intent intent = new Intent(WelcomePageActivity.this, userinfo.getBoolean("isguide", false) ? LoginActivity.class : GuidePageActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void BindServiceSuccess() {
        if (mJniService != null) {
            CommServerInterface.INSTANCE.hwclient_GetCompanyInfoList(0, mJniService);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending 3-second Runnable so a destroyed activity does not start the next
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        removeCallback("WelcomePageActivity");
        unBindService();
        if (statementDialog != null) {
            statementDialog.dismiss();
        }
    }

}
