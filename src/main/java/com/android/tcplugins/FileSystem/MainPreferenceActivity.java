/*
 * Preference screen for the plugin: it applies the service's theme, loads the preference tree from
 * the mainpreferences XML, and answers taps on two entries with dialogs. One dialog shows the
 * installed version; the other shows privacy text read from a raw resource, with an extra button
 * whose listener receives this activity. The result stays canceled unless something else sets it.
 */
package com.android.tcplugins.FileSystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.ghisler.tcplugins.FTP.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MainPreferenceActivity extends PreferenceActivity {
    public static final int REQUEST_CODE = 1;

    /**
     * The version name comes from the package manager; if the lookup fails it stays empty and the
     * dialog still opens.
     */
    private void showVersionDialog() {
        VersionOkListener onClickListener = new VersionOkListener(this);
        String version = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = pi.versionName;
        } catch (Exception e) {
        }
        String message = "FTP " + version + "\nCopyright \u00a9\n2011-2024 A. Developer,\nExample Vendor Ltd\nhttp://www.vendor.example";
        new AlertDialog.Builder(this).setTitle("FTP").setMessage(message).setNegativeButton(getString(R.string.OK), onClickListener).show();
    }

    /**
     * Reads the whole raw privacy resource into memory before building the dialog, so the text
     * must be small enough to hold at once.
     */
    private void showPrivacyPolicy() {
        PrivacyWebsiteListener onWebsiteListener = new PrivacyWebsiteListener(this);
        PrivacyOkListener onOkListener = new PrivacyOkListener(this);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        InputStream stream = getResources().openRawResource(R.raw.privacy);
        byte[] buffer = new byte[1024];
        int read = 0;
        // Read the raw text chunk by chunk; a read error ends the text
        for (; ;) {
            try {
                read = stream.read(buffer);
                // A read of 0 or -1 means the stream has no more data.
                if (read <= 0) break;
            } catch (Exception e) {
                break;
            }
            // Only the first read bytes are kept, because the rest of the buffer may still hold
            // an earlier chunk.
            text.write(buffer, 0, read);
        }
        try {
            stream.close();
        } catch (Exception e) {
        }
        // Decoded as a whole, so no character is split between two reads.
        String str = Utilities.bytesToString(text.toByteArray(), 0, text.size(), "UTF-8");
        // Both listeners receive this activity, and the negative button uses the localized OK
        // label.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("Privacy Policy").setMessage(str).setPositiveButton("vendor.example", onWebsiteListener).setNegativeButton(getString(R.string.OK), onOkListener).show();
        try {
            // If the message view isn't found, the cast or the call throws and is ignored, leaving
            // the default text size.
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            // The value is in scaled pixels, the unit setTextSize uses by default.
            messageView.setTextSize(14);
        } catch (Throwable th) {
        }
    }

    /**
     * Sets a canceled result with an empty Intent, unlike onCreate, which sets one with no data.
     */
    protected void cancelResult() {
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so any theme it sets is in place before the preference views
        // are built; a missing service instance would throw here.
        PluginService.getInstance().applyTheme(this);
        super.onCreate(savedInstanceState);

        // Starts as canceled, so leaving the screen without another setResult reports no change to
        // the caller.
        setResult(RESULT_CANCELED);

        addPreferencesFromResource(R.xml.mainpreferences);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Entries are matched by object identity against the preferences found by key.
        if (preference == findPreference("version_info"))
            showVersionDialog();
        else if (preference == findPreference("privacy"))
            showPrivacyPolicy();
        // Always delegates afterwards, so the base class still handles the click, for example
        // opening nested screens.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
