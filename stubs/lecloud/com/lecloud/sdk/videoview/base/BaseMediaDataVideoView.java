// Stand-in for the vendor video SDK's player view (it plays from the vendor's cloud and can't be
// had here): a plain View that plays no picture. Given a source it reports event 208 (ready) to its
// listener on the main thread; onStart plays, the position (ms) advances in real time while it
// plays, seekTo moves it, onPause pauses. Safe to read from another thread.
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class BaseMediaDataVideoView extends View implements IMediaDataVideoView {
	public static final int EVENT_PREPARED = 208;
	/** Length of every video this stand-in plays. */
	public static long durationMs = 30 * 60 * 1000;

	private VideoViewListener listener;
	private long position;
	private long playingSince = -1;

	public BaseMediaDataVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void setVideoViewListener(VideoViewListener listener) {
		this.listener = listener;
	}

	public void setDataSource(String url) {
		prepared();
	}

	public void setDataSource(Bundle bundle) {
		prepared();
	}

	private void prepared() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onStateResult(EVENT_PREPARED, new Bundle());
				}
			}
		});
	}

	public synchronized void onStart() {
		if (playingSince < 0) {
			playingSince = System.currentTimeMillis();
		}
	}

	public synchronized void onPause() {
		position = getCurrentPosition();
		playingSince = -1;
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void retry() {
	}

	public synchronized void stopAndRelease() {
		onPause();
	}

	public synchronized void seekTo(long position) {
		this.position = Math.max(0, Math.min(position, durationMs));
		if (playingSince >= 0) {
			playingSince = System.currentTimeMillis();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** Position in ms. */
	public synchronized long getCurrentPosition() {
		long now = position;
		if (playingSince >= 0) {
			now += System.currentTimeMillis() - playingSince;
		}
		return Math.min(now, durationMs);
	}

	public synchronized boolean isPlaying() {
		return playingSince >= 0 && getCurrentPosition() < durationMs;
	}

	public synchronized boolean isComplete() {
		return getCurrentPosition() >= durationMs;
	}
}
