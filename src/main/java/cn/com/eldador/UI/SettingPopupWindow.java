/*
 * Provides a device-settings popup menu built from an inflated layout, where the caller passes the
 * ids of the items that should respond to clicks. Clicking any of those items hands the clicked
 * view to the registered OnItemClickListener and then closes the popup. initListener reads
 * contentView, so initContentView must already have run by the time the constructor calls it.
 * setItemWidthAndHeight picks one of two item sets to show and fixes the list height. The popup
 * width is 40% of the screen width and its height wraps the content.
 */
package cn.com.eldador.UI;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.eldador.R;

/**
 * 设备设置PopupWindow
 */

public class SettingPopupWindow  extends BasePopupWindowWithMask{

    private View contentView;
    /**
     * Each id here must name a view in the inflated layout, because initListener calls
     * setOnClickListener on the result of findViewById for every entry.
     */
    private int mIds[];
    private OnItemClickListener listener;
    private TextView changeNameTV;
    private TextView deleteDeviceTV;
    private TextView systemDebugTV;
    private LinearLayout popWindowLinearLayout;
    private TextView paramListTV;
    private TextView eventRecordTV;

    /**
     * Not read or written by any method here.
     */
    private boolean isHopeScan;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public SettingPopupWindow(Context context, int[] mIds) {
        super(context);
        this.mIds = mIds;
        initListener();
    }

    /**
     * 设置Item高度及显示项
     * @param param
     */
    public void setItemWidthAndHeight(boolean param){
        ViewGroup.LayoutParams lp = popWindowLinearLayout.getLayoutParams();
        if(param){
            lp.height = getPixelsFromDp(80);
            changeNameTV.setVisibility(View.GONE);
            deleteDeviceTV.setVisibility(View.GONE);
            systemDebugTV.setVisibility(View.GONE);
        }else{
            lp.height = getPixelsFromDp(80);
            changeNameTV.setVisibility(View.GONE);
            paramListTV.setVisibility(View.GONE);
            eventRecordTV.setVisibility(View.GONE);
        }
        popWindowLinearLayout.setLayoutParams(lp);
    }

    /**
     * Converts dp to pixels by scaling with densityDpi against the 160 dpi baseline, using integer
     * division. For example, 80dp at 480 dpi gives 480 * 80 / 160 = 240 px.
     */
    private int getPixelsFromDp(int dpValue) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.densityDpi * dpValue / 160;
    }


    @Override
    protected View initContentView() {
        // The view is inflated without a parent, and the item views are cached so
        // setItemWidthAndHeight can change them later.
        contentView = LayoutInflater.from(context).inflate(R.layout.setting_popup_window_layout, null, false);
        popWindowLinearLayout = contentView.findViewById(R.id.popWindowLinearLayout);
        changeNameTV = contentView.findViewById(R.id.pop_change_name);
        deleteDeviceTV = contentView.findViewById(R.id.pop_delete_device);
        systemDebugTV = contentView.findViewById(R.id.pop_system_debug);
        paramListTV = contentView.findViewById(R.id.pop_param_list);
        eventRecordTV = contentView.findViewById(R.id.pop_event_record);
        return contentView;
    }

    private void initListener() {

        for (int i = 0; i < mIds.length; i++) {
            // Every listed id gets its own listener with the same behaviour, so callers tell items
            // apart by the id of the view passed back.
            contentView.findViewById(mIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed after the click even when no listener has been set.
                    if (listener != null) {
                        listener.OnItemClick(v);
                    }
                    dismiss();
                }
            });
        }
    }


    @Override
    protected int initWidth() {
        // The fraction is truncated to int. For example, a 1080 px wide screen gives 432 px.
        return (int)(UIUtils.getScreenWidth(context) * 0.4);
    }

    @Override
    protected int initHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public interface OnItemClickListener{
        void OnItemClick(View view);
    }
}
