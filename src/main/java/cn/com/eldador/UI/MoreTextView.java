/*
 * Vertical layout that shows a text view cut to maxLine lines, with a footer underneath holding a
 * date, a user name, an attachment button and an expand label. The constructor builds the views,
 * then applies the XML attributes, then attaches the click handler; that order is required because
 * bindTextView writes into the views initalize creates. Any tap on the layout animates the text's
 * height between its collapsed and full size. The expand label appears only when the text has more
 * lines than maxLine.
 */
package cn.com.eldador.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoreTextView extends LinearLayout {

    public int defaultTextColor = 0xFF000000;
    /**
     * Used as a pixel size when the attribute is absent, because getDimensionPixelSize returns the
     * default unchanged.
     */
    public int defaultTextSize = 12;
    public int defaultLine = 1;

    protected float textSize;
    protected int textColor;
    protected int maxLine ;
    protected String text;

    protected TextView contentView ;
    private TextView datetimeText ;
    private TextView usernameText ;
    private LinearLayout mViewAppendixBtn ;

    private TextView expandText;

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initalize();
        this.initWithAttrs(context, attrs);
        bindListener();
    }

    public static int dip2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // becomes 5.
        return (int) (dipValue * scale + 0.5f);
    }

    protected void initWithAttrs(Context context ,AttributeSet attrs){
        // The attributes are read into the fields and applied at once through bindTextView;
        // recycle must follow the reads.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MoreTextStyle);
        int textColor = array.getColor(R.styleable.MoreTextStyle_textColor, defaultTextColor);
        textSize = array.getDimensionPixelSize(R.styleable.MoreTextStyle_textSize, defaultTextSize);
        maxLine = array.getInt(R.styleable.MoreTextStyle_maxline, defaultLine);
        text = array.getString(R.styleable.MoreTextStyle_text);
        this.bindTextView(textColor, textSize, maxLine, text);
        array.recycle();
    }

    protected void initalize(){
        this.setOrientation(LinearLayout.VERTICAL);
        // Right gravity pushes children narrower than the layout, such as the footer, to the right
        // edge.
        this.setGravity(Gravity.RIGHT);

        //初始化textview控件
        contentView = new TextView(this.getContext());
        this.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //初始化footview
        LinearLayout foot = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.more_textview_foot, null);
        mViewAppendixBtn = (LinearLayout) foot.findViewById(R.id.view_appendix_btn);
        datetimeText = (TextView) foot.findViewById(R.id.moretextview_datetime);
        usernameText = (TextView) foot.findViewById(R.id.moretextview_username);
        expandText = (TextView)foot.findViewById(R.id.expand_text);
        addView(foot);
    }

    protected void bindTextView(final int textColor ,final float textSize ,final int maxLine ,String text){
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(text);

        // The collapsed height is line height × maxLine: a 20 px line with maxLine 3 gives 60 px.
        contentView.setHeight(contentView.getLineHeight() * maxLine);
        // The line count is only known after layout, so the check is posted to run once the text
        // has been measured.
        post(new Runnable() {
            @Override
            public void run() {
                if(contentView.getLineCount()>maxLine){
                    expandText.setVisibility(View.VISIBLE);
                    expandText.setTextColor(0xFF02B5CF);
                }
                else{
                    expandText.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    protected void bindListener(){
        this.setOnClickListener(new View.OnClickListener() {
            // Kept per listener and starts false, matching the collapsed height set in
            // bindTextView.
            boolean isExpand = false;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                // Stopping any running animation first makes getHeight the starting point of the
                // new one.
                contentView.clearAnimation();
                final int startValue = contentView.getHeight();
                final int durationMillis = 350;
                final int delta;
                if(isExpand) {
                    // Grows to the full text height: 20 px lines, 8 lines and a start of 60 give a
                    // delta of 100.
                    delta = contentView.getLineHeight() * contentView.getLineCount() - startValue;
                    expandText.setText("收起");
                    expandText.setTextColor(0xFF676767);
                }
                else{
                    // Shrinks back to maxLine lines from whatever height is current.
                    delta = contentView.getLineHeight() * maxLine - startValue;
                    expandText.setText("展开");
                    expandText.setTextColor(0xFF02B5CF);
                }
                Animation animation = new Animation(){
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Each frame sets the height to start + delta × progress, moving linearly
                        // from the current to the target size.
                        contentView.setHeight((int) (startValue + delta * interpolatedTime));
                    }
                };
                animation.setDuration(durationMillis);
                contentView.startAnimation(animation);
            }
        });
    }
    /**
     * 返回显示内容的TextView控件
     */
    public TextView getTextView(){
        return this.contentView;
    }

    /**
     * 返回查看附件按钮
     */
    public LinearLayout getViewBtn() {
        return mViewAppendixBtn;
    }

    /**
     * 设置时间内容
     */
    public void setDatetimeText(int seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Seconds are widened to long before the multiply, and eight hours are removed before
        // formatting in the device's zone. seconds = 0 on a UTC+8 device shows 1970-01-01 00:00.
        String datetime = sdf.format(new Date(seconds * 1000L - 8 * 3600 * 1000L));
        datetimeText.setText(datetime);
    }

    /**
     * 设置用户名称
     */
    public void setUserNameText(String username) {
        usernameText.setText(username);
    }

    /**
     * 设置文本内容
     */
    public void setContentText(CharSequence text) {
        // Only replaces the text; the collapsed height and the expand label's visibility stay as
        // bindTextView left them.
        contentView.setText(text);
    }
}
