package com.android.tcplugins.FileSystem;

import android.app.Activity;

public class PermissionRequestActivity extends Activity {
}
