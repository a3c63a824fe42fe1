/*
 * Form for one firewall profile. onCreate loads the stored TAB-separated record into the type
 * spinner, host, user and password fields, and the OK listener calls saveSettings to write them
 * back under a name derived from the host.
 */
package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ghisler.tcplugins.FTP.R;

/**
 * Edits the firewall profile named by the extra "name", or a new one without it. Profiles are
 * kept in FTPFIREWALLS as type TAB host TAB user TAB encoded password, under the name that
 * ConnectActivity.saveFirewallSettings gives them.
 */
public class FirewallActivity extends Activity {
    String profileName;
    Spinner typeSpinner;
    EditText serverName, userName, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PluginService.getInstance().applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_firewall);
        setContentView(R.layout.firewall);
        profileName = getIntent().getStringExtra("name");
        // Without a name the config is empty, so every field below stays "".
        String config = profileName == null ? ""
                : getSharedPreferences(ConnectSettings.FIREWALLS_PREFS, MODE_PRIVATE).getString(profileName, "");
        String[] fields = {"", "", "", ""};
        // The limit of 4 keeps any TAB inside the encoded password; shorter records leave the rest
        // blank, e.g. "7\tproxy" gives {"7", "proxy", "", ""}.
        String[] parts = config.split("\t", 4);
        System.arraycopy(parts, 0, fields, 0, parts.length);

        typeSpinner = (Spinner) findViewById(R.id.firewallSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.firewall_types));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        try {
            // The stored type is capped at 8; an empty or non-numeric type throws and leaves the
            // spinner on its first entry.
            typeSpinner.setSelection(Utilities.min(8, Integer.parseInt(fields[0])), false);
        } catch (Exception e) {
        }
        serverName = (EditText) findViewById(R.id.serverName);
        serverName.setText(fields[1]);
        userName = (EditText) findViewById(R.id.userName);
        userName.setText(fields[2]);
        password = (EditText) findViewById(R.id.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password.setText(Utilities.decodePassword(fields[3]));
        findViewById(R.id.OK).setOnClickListener(new FirewallSaveClickListener(this));
        findViewById(R.id.Cancel).setOnClickListener(new FirewallCloseClickListener(this));
    }

    void saveSettings() {
        int type = typeSpinner.getSelectedItemPosition();
        String host = serverName.getText().toString();
        // The profile is keyed by its host; type 4 is prefixed, e.g. host "gw" gives
        // "Transparent:gw" and an empty host gives "Transparent".
        String name = host;
        if (type == 4)
            name = (host.length() > 0 ? "Transparent:" : "Transparent") + host;
        SharedPreferences.Editor editor = getSharedPreferences(ConnectSettings.FIREWALLS_PREFS, MODE_PRIVATE).edit();
        // a renamed profile leaves its old name
        if (profileName != null && !profileName.equals(name))
            editor.remove(profileName);
        // For other types an empty host saves nothing, yet a differing old name has already been
        // removed above.
        if (name.length() > 0)
            editor.putString(name, type + "\t" + host + "\t" + userName.getText().toString() + "\t"
                    + Utilities.encodePassword(password.getText().toString()));
        // commit writes synchronously, so the record is stored before the activity moves on.
        editor.commit();
    }
}
