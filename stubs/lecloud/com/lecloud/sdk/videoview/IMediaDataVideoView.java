// Stand-in for the vendor video SDK (it plays from the vendor's cloud and can't be had here):
// only the members the app calls.
package com.lecloud.sdk.videoview;

import android.content.res.Configuration;
import android.os.Bundle;

public interface IMediaDataVideoView {
	void setVideoViewListener(VideoViewListener listener);

	void setDataSource(String url);

	void setDataSource(Bundle bundle);

	void onStart();

	void onResume();

	void onPause();

	void onDestroy();

	void retry();

	void stopAndRelease();

	void seekTo(long position);

	void onConfigurationChanged(Configuration newConfig);
}
