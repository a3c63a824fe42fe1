/*
 * Lets the user edit one FTP connection, whose name is the scheme-specific part of the launching
 * intent's data URI, and writes the result back through ConnectSettings. onCreate loads the stored
 * settings into the form and builds the encoding, listing-mode, server-type and firewall spinners.
 * The server-type and firewall spinners come from two preference files, and the name arrays built
 * with them are indexed by spinner position. Saving runs validateAndSave, then saveSettings, which
 * reads every widget into the shared settings object, persists it, schedules a delayed runnable
 * and finishes the activity. Firewall profiles are edited in a separate dialog and stored as
 * tab-separated records, and a client certificate is picked through the document picker or a file
 * dialog.
 */
package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ghisler.tcplugins.FTP.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class ConnectActivity extends Activity {
    /**
     * Request code passed to the document picker in chooseCertificate and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_OPEN_DOCUMENT = 1;
    /**
     * Spinner labels for server types: position 0 is auto-detect, 1 is the load-from-file action,
     * and stored type names follow, so a spinner position indexes this array directly.
     */
    private String[] serverTypeNames;
    /**
     * Spinner labels for firewall profiles: position 0 is "-", 1 is the new-profile action, then
     * stored profile names; rebuilt by refreshFirewallSpinner together with its adapter so
     * positions and names stay aligned.
     */
    String[] firewallNames;
    /**
     * The connection being edited; assigned in onCreate and read or updated by nearly every other
     * method.
     */
    ConnectSettings settings = null;
    Handler handler = new Handler();
    String connectionName;
    String spareString1;
    String spareString2;
    /**
     * Caption of the certificate checkbox without a file name, kept so onActivityResult can
     * rebuild the caption with a newly chosen file.
     */
    String certLabel = "";
    Dialog currentDialog = null;
    /**
     * Custom code page name chosen in validateAndSave; when non-empty, saveSettings uses it
     * instead of a name from the built-in list.
     */
    String encodingName = "";
    /**
     * Encoding spinner position captured by validateAndSave; it stays -2 until then, and
     * saveSettings stores it minus 2 as the code page.
     */
    int encodingIndex = -2;
    Drawable spareDrawable1, spareDrawable2, spareDrawable3;
    /**
     * Key of the firewall profile open in the dialog; empty means a new profile, and
     * saveFirewallSettings removes this key when the profile is saved under a different one.
     */
    String currentFirewallKey;

    private static final String ftpPrefix = "ftp://";
    private static final String ftpesPrefix = "ftpes://";
    private static final String ftpisPrefix = "ftpis://";
    private static final String emptyPrefix = "";

    // Firewalls are stored in shared preferences (FTPFIREWALLS) as type\tserver\tuser\tencoded password

    private void removeFirewall(String name) {
        // Each profile name is a key in its own preferences file; commit writes synchronously, so
        // a following refresh sees the removal.
        SharedPreferences settings = getSharedPreferences(ConnectSettings.FIREWALLS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(name);
        editor.commit();
    }

    private void refreshFirewallSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.firewallSpinner);
        // Layouts without a firewall spinner skip the refresh entirely, and firewallNames is then
        // left unchanged.
        if (spinner == null)
            return;
        SharedPreferences settings = getSharedPreferences(ConnectSettings.FIREWALLS_PREFS, MODE_PRIVATE);
        Map<String, ?> settingsMap = settings.getAll();
        int n = settingsMap.size();
        // Two fixed entries plus one per stored profile; n is reused as the write position
        // starting after the fixed entries.
        firewallNames = new String[n + 2];
        firewallNames[0] = "-";
        firewallNames[1] = getString(R.string.new_firewall);
        n = 2;
        int selected = 0;
        // Profile names appear in the order the preferences map yields them; no sorting is done,
        // so positions can change between refreshes.
        for (String key : settingsMap.keySet()) {
            firewallNames[n] = key;

            // Re-selects the profile stored in settings; with no match, selection stays on
            // position 0, the "-" entry.
            if (this.settings.firewallProfile != null) {
                if (key.equals(this.settings.firewallProfile)) {
                    selected = n;
                }
            }

            n++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                firewallNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        // Passing false sets the position without the selection animation.
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }

    private void refreshServerTypeSpinner() { // reads stored server types
        Spinner spinner = (Spinner) findViewById(R.id.serverType);
        if (spinner == null)
            return;

        // Server types live in their own preferences file, keyed by section name, with the
        // template lines as the value; see loadServerTypesFile.
        SharedPreferences settings = getSharedPreferences(ConnectSettings.SERVERTYPES_PREFS, MODE_PRIVATE);
        Map<String, ?> settingsMap = settings.getAll();
        int n = settingsMap.size();
        this.serverTypeNames = new String[n + 2];
        this.serverTypeNames[0] = getString(R.string.auto_detect);
        this.serverTypeNames[1] = getString(R.string.load_from_file) + "...";
        n = 2;
        int selected = 0;
        // Names fill positions from 2 on, in the same order as the array, so saveSettings can map
        // the selected position back to a name.
        for (String key : settingsMap.keySet()) {
            this.serverTypeNames[n] = key;
            if (this.settings.firewallProfile != null) {
                if (key.equals(this.settings.serverType)) {
                    selected = n;
                }
            }
            n++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                this.serverTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new SpinnerResetListener(this, spinner));
    }

    /**
     * Parses a stored firewall record of the form type, server, user and encoded password
     * separated by tabs, for example "2\tproxy:21\tbob\tXYZ" gives type 2, server "proxy:21", user
     * "bob" and the decoded "XYZ". Each output array is optional and is cleared first, so callers
     * see empty strings when the profile is missing. Returns -1 when the profile is missing or its
     * type field is not an integer.
     */
    private int loadFirewall(String szname, String[] serverName, String[] userName, String[] password) {
        SharedPreferences settings = getSharedPreferences(ConnectSettings.FIREWALLS_PREFS, MODE_PRIVATE);
        String nameval = settings.getString(szname, "");
        if (serverName != null)
            serverName[0] = "";
        if (userName != null)
            userName[0] = "";
        if (password != null)
            password[0] = "";
        if (nameval.length() == 0)
            return -1;
        int n = nameval.indexOf('\t');
        // Without a tab the whole value is the type field, and the following fields come out
        // empty.
        if (n < 0)
            n = nameval.length();
        int firewallType = -1;
        try {
            firewallType = Integer.parseInt(nameval.substring(0, n));
        } catch (Exception e1) {
        }
        int m = n + 1;
        // Math.min keeps substring in range when the record ends early: for "3", m is 2 but the
        // length is 1, so the rest becomes "" instead of throwing.
        nameval = nameval.substring(Math.min(m, nameval.length()));
        n = nameval.indexOf('\t');
        if (n < 0)
            n = nameval.length();
        if (serverName != null) {
            serverName[0] = nameval.substring(0, n);
        }
        m = n + 1;
        nameval = nameval.substring(Math.min(m, nameval.length()));
        n = nameval.indexOf('\t');
        if (n < 0)
            n = nameval.length();
        if (userName != null) {
            userName[0] = nameval.substring(0, n);
        }
        if (password != null) {
            m = n + 1;
            // Everything after the third tab is taken as the password, so only the encoded
            // password may itself contain tabs.
            password[0] = Utilities.decodePassword(nameval.substring(Math.min(m, nameval.length())));
        }
        return firewallType;
    }

    /**
     * Writes a record in the layout loadFirewall reads back, with the password passed through
     * Utilities.encodePassword first; an existing entry with the same name is replaced.
     */
    private void saveFirewall(String szname, int ftype, String servername, String username, String password) {

        String encodedPassword = Utilities.encodePassword(password);
        String config = ftype + "\t" + servername + "\t" + username + "\t" + encodedPassword;

        SharedPreferences settings = getSharedPreferences(ConnectSettings.FIREWALLS_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(szname, config);
        editor.commit();
    }

    public void chooseCertificate() {
        // The system document picker is tried first; if starting it throws, the code falls through
        // to the built-in file dialog below.
        if (Utilities.useDocumentPicker()) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The chosen document comes back in onActivityResult under REQUEST_OPEN_DOCUMENT.
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            try {
                startActivityForResult(intent, REQUEST_OPEN_DOCUMENT);
                return;
            } catch (Throwable e) {
                // fall back to the built-in file dialog
            }
        }
        if (Utilities.getSdkVersion() >= android.os.Build.VERSION_CODES.M) {
            // Without storage permission on Android M and later, permission is requested with code
            // 2 and the method returns; onRequestPermissionsResult calls it again once that code
            // is granted.
            if (!AndroidMFunctions.hasStoragePermission(this)) {
                AndroidMFunctions.requestStoragePermission(this, 2);
                return;
            }
        }
        new FileOpenDialog(this, getString(R.string.title_openfile), "", new CertPathOpenListener(this));
    }

    public void showFirewallDialog(String profilename) {
        // Remembered so that saveFirewallSettings can tell an edit from a new profile and drop the
        // old key on rename.
        currentFirewallKey = profilename;
        // If profilename is empty -> new firewall entry. Otherwise edit
        String server[] = new String[1];
        String usr[] = new String[1];
        String pas[] = new String[1];
        int ftype;
        // For an empty or unknown name this returns -1 and leaves all three fields empty, so the
        // dialog opens blank.
        ftype = loadFirewall(profilename, server, usr, pas);
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getString(R.string.title_firewall));
        dialog.setContentView(R.layout.firewall);
        Spinner spinner = (Spinner) dialog.findViewById(R.id.firewallSpinner);
        if (spinner != null) {
            // The nine firewall type labels are string resources named "0" to "8", looked up by
            // name at run time.
            String[] ftypes = new String[9];
            for (int i = 0; i < 9; i++) {
                String s = "" + i;
                int id = getResources().getIdentifier(s, "string", getPackageName());
                ftypes[i] = getString(id);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    ftypes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // A type of -1 keeps the spinner's default first entry, and stored types above 8 are
            // clamped to the last entry.
            if (ftype >= 0)
                spinner.setSelection(Utilities.min(8, ftype), false);
        }
        EditText tmpServer = (EditText) dialog.findViewById(R.id.serverName);
        tmpServer.setText(server[0]);

        EditText tmpUser = (EditText) dialog.findViewById(R.id.userName);
        tmpUser.setText(usr[0]);
        EditText tmpPass = (EditText) dialog.findViewById(R.id.password);
        // The password field is masked and suggestions are turned off for it.
        tmpPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        tmpPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tmpPass.setText(pas[0]);
        Button okButton = (Button) dialog.findViewById(R.id.OK);
        okButton.setOnClickListener(new ConnectOkClickListener(this, dialog));
        Button cancelButton = (Button) dialog.findViewById(R.id.Cancel);
        cancelButton.setOnClickListener(new ConnectCancelClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Stores the firewall values from the dialog under a key built from the type and server name,
     * replacing the profile being edited, and makes the saved profile the connection's selected
     * one.
     */
    public void saveFirewallSettings(int ftype, String servername, String username, String password) {
        String s;
        if (ftype == 4 || servername.length() != 0) {
            switch (ftype) {
                case 0:
                    s = emptyPrefix;
                    break;
                case 1:
                    s = emptyPrefix;
                    break;
                case 3:
                    s = emptyPrefix;
                    break;
                // Transparent firewalls (type 4) get a key even without a server: an empty server
                // gives "Transparent", server "proxy" gives "Transparent:proxy".
                case 4:
                    if (servername.length() > 0)
                        s = "Transparent:";
                    else
                        s = "Transparent";
                    break;
                case 8:
                    s = emptyPrefix;
                    break;
                default:
                    s = emptyPrefix;
                    break;
            }
        } else
            s = emptyPrefix;
        s = s + servername;

        boolean reloadFirewalls = false;
        // When an existing profile is saved under a different key, the old record is removed so
        // the rename does not leave a duplicate.
        if ((currentFirewallKey != null) && (currentFirewallKey.length() > 0)) {
            if (!currentFirewallKey.equals(s)) {
                removeFirewall(currentFirewallKey);
                reloadFirewalls = true;
            }
        }
        // An empty key saves nothing, though an old record may already have been removed above.
        if (s.length() > 0) {
            saveFirewall(s, ftype, servername, username, password);
            reloadFirewalls = true;
            // refreshFirewallSpinner selects the entry matching settings.firewallProfile, so the
            // saved profile becomes the spinner's selection.
            settings.firewallProfile = s;
        }

        if (reloadFirewalls) {
            refreshFirewallSpinner();
        }
    }

    protected void chooseServerTypesFile(Object filename) {
        // Opens the built-in file dialog with an ".ini" filter; the chosen file is handled by
        // ConnectOpenListener.
        new FileOpenDialog(this, getString(R.string.title_openfile), ".ini", new ConnectOpenListener(this));
    }

    /**
     * Imports one server-type definition from an ini-style file and returns false only when the
     * file cannot be opened or read or has no bracketed section name. Example:
     * "[MyServer]\ntemplate1=abc\ntemplate2=def" stores key "MyServer" with value "abc\ndef" and
     * selects it.
     */
    protected boolean loadServerTypesFile(String filename) {
        int i;
        FileInputStream f;
        try {
            f = new FileInputStream(filename);
        } catch (FileNotFoundException e1) {
            return false;
        }

        // A single read into this buffer takes at most 32768 bytes; later content is not read.
        byte b[] = new byte[32768]; // max file size
        try {
            i = f.read(b);
        } catch (IOException e1) {
            return false;
        } finally {
            try {
                f.close();
            } catch (IOException e2) {
            }
        }
        String txt = Utilities.bytesToString(b, 0, i, "utf-8");
        // The section name is the text between the first '[' and the first ']'; a ']' before the
        // '[' or no ']' at all, which makes k -1, counts as failure.
        int j = txt.indexOf('[');
        if (j < 0)
            return false;
        int k = txt.indexOf(']');
        if (k < j)
            return false;
        String sectionname = txt.substring(j + 1, k);

        String val = "";
        String txtl = txt.toLowerCase();
        int n = 0;
        // Collects template1=, template2=, … in turn, matching the key case-insensitively in a
        // lower-case copy and taking the value from the original text; the loop stops at the first
        // missing number, so template1, template2 and template4 yield only the first two.
        do {
            n++;
            String key = "template" + n + "=";
            i = txtl.indexOf(key);
            if (i >= 0) {
                // The value ends at the first '\n' or '\r' after the key, whichever comes first,
                // or at the end of the text.
                j = txt.indexOf('\n', i);
                k = txt.indexOf('\r', i);
                if (k > 0 && k < j)
                    j = k;
                if (j < 0)
                    j = txt.length();
                String tl = txt.substring(i + key.length(), j);
                // Values are joined with '\n'; since the loop stops at the first gap, n above 1
                // always means an earlier value was added.
                if (n > 1)
                    val = val + '\n';
                val = val + tl;
            }
        } while (i >= 0);

        SharedPreferences settings = getSharedPreferences(ConnectSettings.SERVERTYPES_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // An empty section name stores nothing but still returns true; a section with no templates
        // deletes any stored entry of that name.
        if (sectionname.length() > 0) {
            if (val.length() == 0)
                editor.remove(sectionname);
            else
                editor.putString(sectionname, val);
            editor.commit();
            // Setting serverType before the refresh makes the imported type the selected entry.
            this.settings.serverType = sectionname;
            refreshServerTypeSpinner();
        }
        return true;
    }

    /**
     * Checks the form and either opens a follow-up dialog and returns false or hands over to
     * saveSettings; an empty server field returns false with no message.
     */
    public boolean validateAndSave(boolean ignoreUsernameAndPassword) {
        String server = ((EditText) findViewById(R.id.serverName)).getText().toString();
        if (server.length() == 0)
            return false;
        if (server.toLowerCase().startsWith(emptyPrefix) || server.toLowerCase().startsWith(ftpesPrefix)
                || server.toLowerCase().startsWith(ftpisPrefix)) {
            Spinner firewallSpinner = (Spinner) findViewById(R.id.firewallSpinner);
            int firewallPos = firewallSpinner.getSelectedItemPosition();
            // When the selected profile's stored type is 0 through 5, a message is shown and
            // nothing is saved.
            if (firewallPos > 1) { // not the "none" entry and not the "new" entry
                int firewallType = loadFirewall(firewallNames[firewallPos], null, null, null);
                if (firewallType >= 0 && firewallType <= 5) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(emptyPrefix);
                    builder.setMessage(getString(R.string.firewall_ssl));
                    builder.setPositiveButton(getString(R.string.OK),
                            new FirewallSslOkListener(this));
                    builder.show();
                    return false;
                }
            }
        }
        Spinner encodingSpinner = (Spinner) findViewById(R.id.encoding);
        encodingIndex = encodingSpinner.getSelectedItemPosition();
        // The "other" position asks for a custom code page name first; that dialog is the way back
        // into saving.
        if (encodingIndex == ConnectSettings.CODEPAGE_OTHER_INDEX) {
            encodingName = settings.customCodePage;
            showEncodingDialog();
            return false;
        } else if (encodingIndex == ConnectSettings.CODEPAGE_OTHER_INDEX + 1) {
            encodingIndex--;
            encodingName = settings.customCodePage;
        } else
            encodingName = emptyPrefix;
        return saveSettings(ignoreUsernameAndPassword);
    }

    /**
     * Copies every widget into settings, persists it, schedules a delayed runnable and finishes
     * the activity; on an unusable encoding it shows a toast and returns false, leaving the
     * activity open.
     */
    public boolean saveSettings(boolean ignoreUsernameAndPassword) {
        String enc;
        if (encodingName.length() > 0)
            enc = encodingName;
        else
            enc = ConnectSettings.CODEPAGE_JAVA_NAMES[encodingIndex];
        if (enc.length() > 0 && !enc.toLowerCase().equals("utf-8")) {
            boolean enc_ok = false;
            try {
                byte[] b1 = Utilities.stringToBytes(emptyPrefix, enc);
                byte[] b2 = Utilities.stringToBytes(emptyPrefix, "utf-8");
                if (b1.length != b2.length)
                    enc_ok = true;
                else {
                    enc_ok = true;
                    for (int i = 0; i < b1.length; i++) {
                        if (b1[i] != b2[i]) {
                            enc_ok = false;
                            break;
                        }
                    }
                    enc_ok = !enc_ok;
                }
            } catch (Exception e) {
            }
            if (!enc_ok) {
                Toast.makeText(this, R.string.encoding_not_supported, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        String server = ((EditText) findViewById(R.id.serverName)).getText().toString();
        int colon;
        if (server.toLowerCase().startsWith(emptyPrefix)) {
            colon = 7;
        } else if (server.toLowerCase().startsWith(ftpesPrefix)) {
            colon = ftpesPrefix.length();
        } else if (server.toLowerCase().startsWith(ftpisPrefix)) {
            colon = ftpisPrefix.length();
        } else if (server.toLowerCase().startsWith(ftpPrefix)) {
            colon = ftpPrefix.length();
        } else
            colon = 0;

        // The search for the first '/' starts after any scheme so its slashes are not taken as a
        // path: in "host/pub/x" searched from 0 the slash is at 4, giving server "host" and
        // remoteDir "pub/x".
        int n = server.indexOf('/', colon);
        // No slash, or a slash at position 0, keeps the whole text as the server and clears the
        // remote directory.
        if (n <= 0) {
            n = server.length();
            settings.remoteDir = "";
        } else {
            settings.remoteDir = server.substring(n + 1);
        }
        settings.server = server.substring(0, n);

        EditText etext = (EditText) findViewById(R.id.userName);
        settings.username = etext.getText().toString();
        etext = (EditText) findViewById(R.id.password);
        // A single tab is the marker for a password not entered here; onCreate recognises it and
        // hides the password field instead of showing it.
        if (ignoreUsernameAndPassword || etext.getVisibility() == View.GONE)
            settings.password = "\t";
        else
            settings.password = etext.getText().toString();
        etext = (EditText) findViewById(R.id.sendCommands);
        settings.sendCmds = etext.getText().toString();
        CheckBox passiveCheckbox = (CheckBox) findViewById(R.id.passiveCheck);
        settings.passiveMode = passiveCheckbox.isChecked();
        // The first two encoding entries stand for code pages -2 and -1, so position 2 maps to 0;
        // onCreate adds 2 back when selecting.
        settings.codePage = encodingIndex - 2;
        settings.customCodePage = encodingName;
        CheckBox ipv6Checkbox = (CheckBox) findViewById(R.id.ipv6Check);
        settings.useIpv6 = ipv6Checkbox.isChecked();
        Spinner firewallSpinner = (Spinner) findViewById(R.id.firewallSpinner);
        int firewallPos = firewallSpinner.getSelectedItemPosition();
        // Positions 0 and 1 are the "-" entry and the new-profile entry, neither a stored profile.
        if (firewallPos > 1) {
            settings.firewallProfile = firewallNames[firewallPos];
        } else
            settings.firewallProfile = emptyPrefix;
        Spinner mlsdSpinner = (Spinner) findViewById(R.id.listmlsd);
        if (mlsdSpinner != null)
            settings.listMlsd = mlsdSpinner.getSelectedItemPosition();
        // The TLS 1.3 checkbox is read only on KitKat and later, matching onCreate, which hides it
        // on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            CheckBox tls13Checkbox = (CheckBox) findViewById(R.id.tls13Check);
            settings.useTls13 = tls13Checkbox.isChecked();
        }
        Spinner servertypeSpinner = (Spinner) findViewById(R.id.serverType);
        int servertypePos = servertypeSpinner.getSelectedItemPosition();
        // Positions 0 and 1 are auto-detect and load-from-file, both stored as no server type.
        if (servertypePos > 1) {
            settings.serverType = this.serverTypeNames[servertypePos];
        } else
            settings.serverType = emptyPrefix;
        settings.saveSettings();

        if (!ignoreUsernameAndPassword) {
            CheckBox cryptPassCheckbox = (CheckBox) findViewById(R.id.cryptPass);
            String action;
            // "storepass" is used only when the encrypt-password checkbox is visible and checked
            // and a password was entered; otherwise "refresh".
            if (cryptPassCheckbox.getVisibility() != View.GONE && cryptPassCheckbox.isChecked()
                    && settings.password.length() > 0)
                action = "storepass";
            else
                action = "refresh";
            // Scheduled with a 100 ms delay on the activity's handler and not run before finish is
            // called.
            handler.postDelayed(new BroadcastRunnable(this, action), 100);
        }
        finish();
        return true;
    }

    /**
     * Asks for a custom code page name, prefilled with encodingName, which validateAndSave has set
     * to the stored custom code page.
     */
    void showEncodingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getString(R.string.title_codepage));
        dialog.setContentView(R.layout.newdialog);
        TextView text = (TextView) dialog.findViewById(R.id.textview);
        text.setText(getString(R.string.enter_codepage));
        // For wide dialog text the label gets match-parent width while keeping its existing
        // margins.
        if (PluginService.needsWideDialogText()) {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            l.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            text.setLayoutParams(l);
        }
        EditText name = (EditText) dialog.findViewById(R.id.name);
        if (encodingName != null)
            name.setText(encodingName);
        name.setEms(20);
        name.setOnKeyListener(new EnterKeyListener(this, dialog));
        Button okButton = (Button) dialog.findViewById(R.id.okbtn);
        okButton.setOnClickListener(new OkClickListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        boolean success = false;

        // A picker result without data is ignored and the checkbox is left as it was.
        if (requestCode == REQUEST_OPEN_DOCUMENT && resultData != null) {
            Uri uri = resultData.getData();
            if (uri != null) {
                success = true;
                try {
                    // Reads up to 1048576 bytes; a result starting with '>' is treated as an error
                    // message, shown without the '>', and the certificate is cleared.
                    String doc = Utilities.readDocument(this, uri.toString(), 1048576);
                    if (doc.startsWith(">")) {
                        success = false;
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Error!");
                        alert.setMessage(doc.substring(1) + emptyPrefix);
                        alert.setPositiveButton(getString(R.string.OK),
                                new CertErrorOkListener(this));
                        alert.show();
                        doc = "";
                    }
                    // The result of readDocument is stored as is, and its last '/'-separated part
                    // is appended to the checkbox caption.
                    settings.userCertFile = doc;
                    CheckBox cb = (CheckBox) findViewById(R.id.certTextView);
                    cb.setText(certLabel + " " + Utilities.getLastPart(settings.userCertFile, '/'));
                    // Success also needs a non-empty result, so an error or an empty document
                    // unchecks the certificate checkbox below.
                    success = success & doc.length() > 0;
                } catch (Throwable e) {
                    if (e.getMessage() != null)
                        Utilities.showMessage(this, e.getMessage());
                    success = false;
                }
            }

            if (!success) {
                CheckBox cb = (CheckBox) findViewById(R.id.certTextView);
                cb.setChecked(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate.
        PluginService.getInstance().applyTheme(this);
        super.onCreate(savedInstanceState);
        // The activity's result stays cancelled unless changed elsewhere.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.connect);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The connection name is the scheme-specific part of the data URI; the "pass" extra may
        // supply a password.
        connectionName = uri.getSchemeSpecificPart();
        String password = intent.getStringExtra("pass");
        boolean known;
        try {
            // If ConnectSettings cannot be built for this name, the form is treated as a new
            // connection and is not filled in.
            settings = new ConnectSettings(this, connectionName);
            setTitle(getString(R.string.title_editConnection) + ": " + connectionName);
            known = true;
        } catch (Exception e) {
            setTitle(R.string.title_newConnection);
            known = false;
        }
        if (known) {
            EditText etext = (EditText) findViewById(R.id.serverName);
            String tempServerName = settings.server;
            // The server field shows server and remote directory joined by '/', the form
            // saveSettings splits again.
            if (settings.remoteDir.length() > 0)
                tempServerName += "/" + settings.remoteDir;
            etext.setText(tempServerName);
            etext = (EditText) findViewById(R.id.userName);
            etext.setText(settings.username);
            etext = (EditText) findViewById(R.id.password);
            etext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            etext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // With the tab marker and password storage allowed, a supplied "pass" extra is filled
            // in with encryption checked; otherwise the field and checkbox are hidden and the
            // edit-password button is wired up.
            if (settings.password.equals("\t") && !Utilities.isPasswordStorageDisabled()) {
                if (password == null) {
                    etext.setVisibility(View.GONE);
                    CheckBox cb = (CheckBox) findViewById(R.id.cryptPass);
                    cb.setVisibility(View.GONE);
                    Button eb = (Button) findViewById(R.id.editPass);
                    eb.setOnClickListener(new ConnectClickListener(this));
                } else {
                    settings.password = password;
                    etext.setText(password);
                    CheckBox cb = (CheckBox) findViewById(R.id.cryptPass);
                    cb.setChecked(true);
                    Button eb = (Button) findViewById(R.id.editPass);
                    eb.setVisibility(View.GONE);
                    View l = findViewById(R.id.separator01);
                    if (l != null)
                        l.setVisibility(View.GONE);
                    l = findViewById(R.id.separator02);
                    if (l != null)
                        l.setVisibility(View.GONE);
                }
            } else {
                Button eb = (Button) findViewById(R.id.editPass);
                eb.setVisibility(View.GONE);
                View l = findViewById(R.id.separator01);
                if (l != null)
                    l.setVisibility(View.GONE);
                l = findViewById(R.id.separator02);
                if (l != null)
                    l.setVisibility(View.GONE);
                if (Utilities.isPasswordStorageDisabled()) {
                    CheckBox cb = (CheckBox) findViewById(R.id.cryptPass);
                    cb.setVisibility(View.GONE);
                }
                // The tab marker is never shown as text, and an empty password pre-checks the
                // encrypt option.
                if (!settings.password.equals("\t"))
                    etext.setText(settings.password);
                if (settings.password.length() == 0) {
                    CheckBox cb = (CheckBox) findViewById(R.id.cryptPass);
                    cb.setChecked(true);
                }
            }
            etext = (EditText) findViewById(R.id.sendCommands);
            etext.setText(settings.sendCmds);
            CheckBox passiveCheckbox = (CheckBox) findViewById(R.id.passiveCheck);
            passiveCheckbox.setChecked(settings.passiveMode);
            CheckBox ipv6Checkbox = (CheckBox) findViewById(R.id.ipv6Check);
            ipv6Checkbox.setChecked(settings.useIpv6);
            CheckBox tls13Checkbox = (CheckBox) findViewById(R.id.tls13Check);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                tls13Checkbox.setChecked(settings.useTls13);
            } else {
                tls13Checkbox.setVisibility(View.GONE);
            }

            // The plain caption is saved in certLabel so a file name can be appended now and after
            // a later pick.
            CheckBox checkbox = (CheckBox) findViewById(R.id.certTextView);
            certLabel = checkbox.getText().toString();
            certLabel = certLabel.replace("", emptyPrefix);
            certLabel = certLabel.replace("", emptyPrefix);
            String certCaption = certLabel;
            if (settings.userCertFile.length() > 0) {
                checkbox.setChecked(true);
                certCaption += " " + Utilities.getLastPart(settings.userCertFile, '/');
            }
            checkbox.setText(certCaption);
            checkbox.setOnClickListener(new TlsCheckListener(this));
        }

        Spinner spinner = (Spinner) findViewById(R.id.encoding);
        if (spinner != null) {
            int encod = settings.codePage;
            // Two fixed entries, 21 named code pages, and one more for a stored custom name when
            // codePage is 20; codePage 20 then selects the custom entry at 23, while codePage 5
            // selects position 7.
            String[] encs = new String[21 + 2 + (encod == 20 ? 1 : 0)];
            encs[0] = getString(R.string.spin_minus2);
            encs[1] = getString(R.string.spin_minus1);
            for (int i = 0; i < 21; i++) {
                String s = "spin_" + i;
                int id = getResources().getIdentifier(s, "string", getPackageName());
                encs[i + 2] = getString(id);
            }
            if (encod == 20) {
                encs[23] = settings.customCodePage;
                encod++;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    encs);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            try {
                // Positions are offset by 2 for the two fixed entries; if setSelection throws, the
                // first entry is used.
                spinner.setSelection(encod + 2, false);
            } catch (Exception e) {
                spinner.setSelection(0, false);
            }
        }

        TextView mlsdTitle = (TextView) findViewById(R.id.listMlsdTitle);
        if (mlsdTitle != null)
            mlsdTitle.setText(emptyPrefix + getString(R.string.getDirectory) + "):");
        Spinner mlsdSpinner = (Spinner) findViewById(R.id.listmlsd);
        if (mlsdSpinner != null) {
            // Four listing modes; the selected position is stored directly as listMlsd by
            // saveSettings.
            String[] modes = new String[4];
            modes[0] = getString(R.string.spin_minus2);
            modes[1] = "LIST";
            modes[2] = emptyPrefix;
            modes[3] = "LIST -la (. " + getString(R.string.files) + ")";
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    modes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mlsdSpinner.setAdapter(adapter);

            try {
                mlsdSpinner.setSelection(settings.listMlsd, false);
            } catch (Exception e) {
                mlsdSpinner.setSelection(0, false);
            }
        }
        // Both spinners are built after settings is loaded because they select entries by the
        // stored server type and firewall profile.
        refreshServerTypeSpinner();
        refreshFirewallSpinner();
        CheckBox securecheck = (CheckBox) findViewById(R.id.sslTls);
        CharSequence sc = securecheck.getText();
        securecheck.setText(sc + " ");
        if (settings.server.startsWith(emptyPrefix) || settings.server.startsWith(ftpesPrefix)
                || settings.server.startsWith(ftpisPrefix)) {
            securecheck.setChecked(true);
        } else {
            CheckBox tls13Checkbox = (CheckBox) findViewById(R.id.tls13Check);
            tls13Checkbox.setEnabled(false);
        }
        // Registered after setChecked above, so the initial state does not trigger the listener.
        securecheck.setOnCheckedChangeListener(new SecureCheckListener(this));

        Button okbutton = (Button) findViewById(R.id.OK);
        okbutton.setOnClickListener(new ReconnectClickListener(this));
        Button cancelbutton = (Button) findViewById(R.id.Cancel);
        cancelbutton.setOnClickListener(new FinishClickListener(this));
        Button firewallbutton = (Button) findViewById(R.id.firewallButton);
        firewallbutton.setOnClickListener(new FirewallButtonListener(this));

        // Below Froyo an extra refresh runnable is posted 100 ms later.
        if (Utilities.getSdkVersion() < android.os.Build.VERSION_CODES.FROYO) {
            new Handler().postDelayed(new DelayedRefreshRunnable(this), 100);
        }

        try {
            // Storage permission is requested with code 1 at start-up; onRequestPermissionsResult
            // acts only on code 2, so granting it just allows later file access.
            if (Utilities.getSdkVersion() >= android.os.Build.VERSION_CODES.M && !AndroidMFunctions.hasStoragePermission(this))
                AndroidMFunctions.requestStoragePermission(this, 1);
        } catch (Throwable e) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            // Code 2 comes from chooseCertificate, which is re-run once permission is granted; an
            // empty result array makes the index throw, and the catch ignores it.
            if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                chooseCertificate();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from FirewallActivity: list the firewall profiles as they are now, keeping the choice
        int firewallPos = ((Spinner) findViewById(R.id.firewallSpinner)).getSelectedItemPosition();
        settings.firewallProfile = firewallPos > 1 ? firewallNames[firewallPos] : emptyPrefix;
        refreshFirewallSpinner();
    }

}
