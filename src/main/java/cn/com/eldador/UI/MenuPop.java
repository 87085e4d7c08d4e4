/*
 * Full-screen, transparent popup built from a caller-given layout. Its buttons pass a mode code to
 * a popmenu callback and then dismiss the popup. The delete and view buttons are hidden unless
 * isDelete is true, and the menu key closes the popup. setPopMenu must be called before any mode
 * button is tapped.
 */
package cn.com.eldador.UI;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.eldador.R;

public class MenuPop extends PopupWindow{
	private LayoutInflater inflater;
	/**
	 * Codes passed to popmenu.setMode, one for each button (bna, bnc, delete, view).
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int VIEW_CODE = 3;

	private Context mContext;
	private View popView;
	private int resId;
	private popmenu popMenu;
	public static final int DELETE_CODE = 2;

	public void setPopMenu(popmenu popmenu){
		this.popMenu = popmenu;
	}

	/**
	 * resId must name a layout that contains bna, bnb, bnc, background, delete and view, because
	 * init looks each of them up.
	 */
	public MenuPop (int resId,Context context, boolean isDelete){
		super(context);
		this.resId = resId;
		mContext = context;
		inflater = (LayoutInflater ) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This second call replaces the mode set just above; only the last value stays in effect.
		setInputMethodMode(16);
		init(isDelete);
	}

	public void init(boolean isDelete){
		popView = inflater.inflate(resId, null);
		popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(popView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Colour 0 is fully transparent, so the screen behind shows through around the inflated
		// layout.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		popView.findViewById(R.id.bna).setOnClickListener(new ButtonListener());
		popView.findViewById(R.id.bnb).setOnClickListener(new ButtonListener());
		popView.findViewById(R.id.bnc).setOnClickListener(new ButtonListener());
		popView.findViewById(R.id.background).setOnClickListener(new ButtonListener());
		Button delete = (Button)popView.findViewById(R.id.delete);
		Button view = (Button)popView.findViewById(R.id.view);
		// When isDelete is false, both buttons are GONE and get no listener.
		if (!isDelete){
			delete.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		} else {
			delete.setOnClickListener(new ButtonListener());
			view.setOnClickListener(new ButtonListener());
		}

		// The view must be focusable in touch mode to receive key events in its key listener.
		popView.setFocusableInTouchMode(true);
		popView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The menu key closes the popup only while it is showing, and consuming the event
				// stops further handling.
				if ((keyCode == KeyEvent.KEYCODE_MENU)&&(isShowing())) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	private class ButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
				case R.id.bna:
					popMenu.setMode(IMAGE_REQUEST_CODE);
					if (isShowing()){
						dismiss();
					}
					break;
				case R.id.bnc:
					popMenu.setMode(CAMERA_REQUEST_CODE);
					if (isShowing()){
						dismiss();
					}
					break;
				case R.id.delete:
					popMenu.setMode(DELETE_CODE);
					if (isShowing()){
						dismiss();
					}
					break;
				case R.id.view:
					popMenu.setMode(VIEW_CODE);
					if (isShowing()){
						dismiss();
					}
					break;
				// bnb and background close the popup without calling the callback, then fall
				// through to the empty default.
				case R.id.bnb:
				case R.id.background:
					dismiss();
				default:
					break;
			}
		}
	}

	public interface popmenu{
		void setMode(int mode);
	}
}
