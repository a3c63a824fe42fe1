package com.android.tcplugins.FileSystem;

class DelayedRefreshRunnable implements Runnable {

	final ConnectActivity activity;

	DelayedRefreshRunnable(ConnectActivity activity) {
		this.activity=activity;
	}

	public void run() {
		//redraws the form once its layout is done
		activity.getWindow().getDecorView().invalidate();
	}
}
