package com.android.tcplugins.FileSystem;

import android.app.Activity;

/**
 * Edits a firewall profile (issue 5 fills it in).
 */
public class FirewallActivity extends Activity {
    void saveSettings() {
    }
}
