// Stand-in for the vendor video SDK's skinned on-demand player (see BaseMediaDataVideoView): adds
// the playing state, the current position (getjcp) and the length (getjd), in ms.
package com.lecloud.skin.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class UIVodVideoView extends BaseMediaDataVideoView {

	public UIVodVideoView(Context context) {
		super(context);
	}

	public long getjcp() {
		return getCurrentPosition();
	}

	public long getjd() {
		return durationMs;
	}
}
