/*
 * Stand-in for the game platform's SDK: the settings given to CYMGPlatform.init, kept as given.
 */
package com.changyou.mgp.sdk.mbi.platform;

import android.app.Activity;

public class CYMGPlatformConfiguration {

	final Activity activity;
	final int screenOrientation;
	final boolean debug;

	private CYMGPlatformConfiguration(Builder builder) {
		activity = builder.activity;
		screenOrientation = builder.screenOrientation;
		debug = builder.debug;
	}

	public static class Builder {
		private final Activity activity;
		private int screenOrientation;
		private boolean debug;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setScreenOrientation(int screenOrientation) {
			this.screenOrientation = screenOrientation;
			return this;
		}

		public Builder setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public CYMGPlatformConfiguration build() {
			return new CYMGPlatformConfiguration(this);
		}
	}
}
