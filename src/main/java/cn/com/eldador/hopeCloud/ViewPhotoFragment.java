/*
 * Shows a local image in a full-screen dialog with no title. The path arrives through the fragment
 * arguments and is decoded at half resolution into a zoomable view limited to 2x. Tapping the
 * image dismisses the dialog, and the bitmap is recycled when the fragment is destroyed.
 */
package cn.com.eldador.hopeCloud;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.com.eldador.R;
import cn.com.eldador.UI.PhotoView;

/**
 * 查看本地照片：全屏显示，可缩放，点击关闭
 */
public class ViewPhotoFragment extends DialogFragment {
	private Bitmap mPhoto;

	/**
	 * The framework uses the empty constructor when it recreates the fragment; the path still
	 * survives because it is kept in the arguments bundle, not a field.
	 */
	public ViewPhotoFragment() {
	}

	public ViewPhotoFragment(String localImagePath) {
		Bundle args = new Bundle();
		args.putString("path", localImagePath);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature has to be removed before the dialog's content is shown, which is why
		// this comes before inflation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.view_photo_fragment, container, false);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
		photoView.enable();
		photoView.setMaxScale(2.0f);
		String path = getArguments() == null ? null : getArguments().getString("path");
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Halves width and height, a quarter of the pixels; decodeFile returns null for an
			// unreadable file, leaving mPhoto null.
			options.inSampleSize = 2;
			mPhoto = BitmapFactory.decodeFile(path, options);
			photoView.setImageBitmap(mPhoto);
		}
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Applied in onStart, once the dialog exists, so the window fills the screen instead of
		// wrapping its content.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bitmap is released only when the fragment is destroyed, after its views are gone,
		// and clearing the field avoids a second recycle.
		if (mPhoto != null && !mPhoto.isRecycled()) {
			mPhoto.recycle();
			mPhoto = null;
		}
	}
}
