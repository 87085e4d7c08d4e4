/*
 * A lazily created shared instance turns a typed array of drawable ids into a frame sequence. The
 * returned animation reposts itself on a main-thread Handler, showing one frame per tick and
 * wrapping the index. It keeps going until stop or reCycle clears the running flag and removes the
 * pending callback.
 */
package cn.com.eldador.Utils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 逐帧动画：帧取自drawable的typed array资源，在ImageView上循环播放。
 */
public class AnimationsContainer {
	private static AnimationsContainer instance;

	public static synchronized AnimationsContainer getInstance() {
		if (instance == null) {
			instance = new AnimationsContainer();
		}
		return instance;
	}

	/**
	 * @param resId
	 *            帧资源数组
	 * @param fps
	 *            每秒帧数
	 * @param imageView
	 *            显示动画的ImageView
	 */
	public FramesSequenceAnimation createProgressDialogAnim(int resId, int fps, ImageView imageView) {
		// Each entry is read with getResourceId, and an entry that is not a resource becomes 0.
		// The TypedArray is recycled right after the loop, so it must not be used later.
		TypedArray array = imageView.getContext().getResources().obtainTypedArray(resId);
		int[] frames = new int[array.length()];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return new FramesSequenceAnimation(imageView, frames, fps);
	}

	public static class FramesSequenceAnimation implements Runnable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final int[] frames;
		private final long delay;
		private ImageView imageView;
		private int index;
		private boolean running;

		FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
			this.imageView = imageView;
			this.frames = frames;
			// Whole milliseconds per frame: an fps of 0 or less is clamped to 1, giving 1000 ms,
			// and fps 12 gives 83 ms after truncation.
			this.delay = 1000 / Math.max(fps, 1);
			if (frames.length > 0) {
				imageView.setImageResource(frames[0]);
			}
		}

		// 开始循环播放，已在播放时不做任何事
		public void start() {
			if (running || imageView == null || frames.length == 0) {
				return;
			}
			running = true;
			// The first frame is shown on a later main-loop pass rather than inline, and every
			// later frame runs on the main thread.
			handler.post(this);
		}

		public void stop() {
			running = false;
			// This drops the tick that is already queued, and the running check in run stops any
			// further rescheduling.
			handler.removeCallbacks(this);
		}

		// 停止并释放ImageView，之后不能再启动
		public void reCycle() {
			stop();
			imageView = null;
		}

		@Override
		public void run() {
			if (!running || imageView == null) {
				return;
			}
			// index is not reset by stop, so a later start resumes at the frame after the last one
			// shown.
			imageView.setImageResource(frames[index]);
			index = (index + 1) % frames.length;
			handler.postDelayed(this, delay);
		}
	}
}
