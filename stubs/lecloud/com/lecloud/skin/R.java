// Stand-in for the vendor video SDK's resource class: its launcher icon is the app's own.
package com.lecloud.skin;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020017;
	}
}
