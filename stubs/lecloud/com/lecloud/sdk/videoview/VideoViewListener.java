// Stand-in for the vendor video SDK (it plays from the vendor's cloud and can't be had here):
// only the members the app calls.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface VideoViewListener {
	void onStateResult(int event, Bundle bundle);
}
