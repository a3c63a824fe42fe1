/*
 * Robolectric tests that drive ConnectActivity for profile "p" through its views, as a user does.
 * They check what it saves through ConnectSettings, which op the last broadcast carries and
 * whether the screen finishes. The helpers share screen and controller. open() builds a fresh
 * activity from a server:p intent, while click() and select() idle the main looper so posted work
 * and spinner callbacks run before any assert. Server types and firewalls sit in the
 * FTPSERVERTYPES and FTPFIREWALLS preference files, which tests seed or read directly.
 * editFirewall briefly points screen at a FirewallActivity so the same helpers work there.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ghisler.tcplugins.FTP.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives ConnectActivity, its file chooser and FirewallActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
    /**
     * Each test gets its own temporary folder, which is removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    ActivityController<ConnectActivity> controller;
    Activity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A PluginService is created before each test, ahead of any activity.
        Robolectric.buildService(PluginService.class).create();
    }

    /** Profile "p" as ConnectSettings loads it: change fields, then saveSettings(). */
    ConnectSettings stored() {
        // A new instance on each call rereads storage, so asserts see what the screen saved and
        // not an in-memory copy.
        return new ConnectSettings(app, "p");
    }

    /**
     * Only server and password are set; every other field is written back as it was loaded.
     */
    void save(String server, String password) {
        ConnectSettings s = stored();
        s.server = server;
        s.password = password;
        s.saveSettings();
    }

    void open() {
        // setup() takes the activity through create, start and resume; the data URI names the
        // profile to edit.
        controller = Robolectric.buildActivity(ConnectActivity.class,
                new Intent().setData(Uri.parse("server:p"))).setup();
        screen = controller.get();
    }

    <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String s) {
        ((EditText) view(id)).setText(s);
    }

    void click(int id) {
        view(id).performClick();
        // Idling for 200 ms also runs tasks the click posted with a delay, not only the ones due
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    void select(int id, int position) {
        ((Spinner) view(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object selected(int id) {
        return ((Spinner) view(id)).getSelectedItem();
    }

    String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Returns the op extra of the most recent broadcast, or null when nothing has been sent.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getStringExtra("op");
    }

    @Test
    public void showsStoredProfile() {
        // Seeding one server type and one firewall gives the spinners the names that the stored
        // profile selects.
        app.getSharedPreferences("FTPSERVERTYPES", 0).edit().putString("Unix", "t").commit();
        app.getSharedPreferences("FTPFIREWALLS", 0).edit().putString("fw", "7\tfw").commit();
        ConnectSettings s = stored();
        s.server = "ftps://host.example:990";
        s.remoteDir = "pub";
        s.username = "joe";
        // A tab as password makes the screen hide the password and encryption fields and show
        // editPass instead.
        s.password = "\t";
        s.sendCmds = "SITE X";
        s.passiveMode = false;
        s.useIpv6 = s.useTls13 = true;
        // Code page 20 with a custom name shows that name as the encoding spinner's selection.
        s.codePage = 20;
        s.customCodePage = "ISO-8859-2";
        s.listMlsd = 3;
        s.serverType = "Unix";
        s.firewallProfile = "fw";
        s.userCertFile = "/sdcard/me.p12";
        s.saveSettings();
        open();
        // The server and the remote directory show joined by a slash in one field.
        assertEquals("ftps://host.example:990/pub", text(R.id.serverName));
        assertEquals("joe", text(R.id.userName));
        assertEquals(View.GONE, view(R.id.password).getVisibility());
        assertEquals(View.GONE, view(R.id.cryptPass).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.editPass).getVisibility());
        assertEquals("SITE X", text(R.id.sendCommands));
        assertFalse(((CheckBox) view(R.id.passiveCheck)).isChecked());
        assertTrue(((CheckBox) view(R.id.ipv6Check)).isChecked());
        assertTrue(((CheckBox) view(R.id.tls13Check)).isChecked());
        assertEquals("ISO-8859-2", selected(R.id.encoding));
        assertEquals(3, ((Spinner) view(R.id.listmlsd)).getSelectedItemPosition());
        assertEquals("Unix", selected(R.id.serverType));
        assertEquals("fw", selected(R.id.firewallSpinner));
        // A stored certificate checks the box, and its label shows only the file name.
        assertTrue(((CheckBox) view(R.id.certTextView)).isChecked());
        assertEquals("Client certificate me.p12", text(R.id.certTextView));
    }

    @Test
    public void okSavesFieldsAndCancelKeepsProfile() {
        save("host.example", "old");
        open();
        // A plain stored password is shown in the field, and editPass stays hidden.
        assertEquals("old", text(R.id.password));
        assertEquals(View.GONE, view(R.id.editPass).getVisibility());
        type(R.id.serverName, "ftps://new.example:990/pub/in");
        type(R.id.userName, "ann");
        type(R.id.password, "pw");
        ((CheckBox) view(R.id.cryptPass)).setChecked(true);
        // The click toggles passive mode, which is saved as false.
        click(R.id.passiveCheck);
        // Encoding spinner position 3 is saved as codePage 1, while listmlsd position 1 is saved
        // as 1.
        select(R.id.encoding, 3);
        select(R.id.listmlsd, 1);
        click(R.id.OK);
        ConnectSettings s = stored();
        assertEquals("ftps://new.example:990", s.server);
        assertEquals("pub/in", s.remoteDir);
        assertEquals("ann", s.username);
        assertEquals("pw", s.password);
        assertFalse(s.passiveMode);
        assertEquals(1, s.codePage);
        assertEquals(1, s.listMlsd);
        // Saving ends with a broadcast whose op is storepass.
        assertEquals("storepass", lastBroadcast());
        assertTrue(screen.isFinishing());

        // Cancel on a reopened screen drops the typed server and leaves the saved profile as it
        // was.
        open();
        type(R.id.serverName, "other.example");
        click(R.id.Cancel);
        assertTrue(screen.isFinishing());
        assertEquals("ftps://new.example:990", stored().server);
    }

    @Test
    public void secureCheckboxSetsPrefixAndTls13() {
        save("ftps://host.example", "");
        open();
        CheckBox tls13 = view(R.id.tls13Check);
        click(R.id.sslTls);
        assertEquals("host.example", text(R.id.serverName));
        assertFalse(tls13.isEnabled());
        click(R.id.sslTls);
        assertEquals("ftps://host.example", text(R.id.serverName));
        assertTrue(tls13.isEnabled());
    }

    @Test
    public void otherCodePageAsksForItsName() {
        save("host.example", "");
        open();
        // With the other-encoding entry selected, each OK opens a dialog asking for an encoding
        // name.
        select(R.id.encoding, ConnectSettings.CODEPAGE_OTHER_INDEX);
        String[] names = {"ISO-8859-2", "", "UTF-8"};
        for (String name : names) {
            click(R.id.OK);
            Dialog d = ShadowDialog.getLatestDialog();
            EditText field = d.findViewById(R.id.name);
            field.setText(name);
            // Non-empty names are confirmed with Enter in the field and the empty one with okbtn;
            // each way must close the dialog.
            if (name.length() > 0)
                field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            else
                d.findViewById(R.id.okbtn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(d.isShowing());
            // Only the UTF-8 pass finishes the screen; the first two passes leave it open.
            assertEquals(name.equals("UTF-8"), screen.isFinishing());
        }
        assertEquals(app.getString(R.string.encoding_not_supported), ShadowToast.getTextOfLatestToast());
        // The accepted name is stored as customCodePage with codePage 20, and the last broadcast
        // op is refresh.
        assertEquals(20, stored().codePage);
        assertEquals("UTF-8", stored().customCodePage);
        assertEquals("refresh", lastBroadcast());
    }

    @Test
    public void editPasswordSavesWithoutItAndAsksForIt() {
        save("host.example", "\t");
        open();
        type(R.id.userName, "ann");
        // editPass saves the edited user name while keeping the tab password, then broadcasts
        // getpass.
        click(R.id.editPass);
        assertEquals("getpass", lastBroadcast());
        assertEquals("ann", stored().username);
        assertEquals("\t", stored().password);
    }

    ListView chooser() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The chooser dialog's content view holds the ListView as its first child.
        return (ListView) ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(((TwoRowText) list.getAdapter().getItem(i)).getName()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void serverTypeFromFileChooser() throws Exception {
        File root = tmp.newFolder("storage");
        new File(root, "b.txt").createNewFile();
        FileWriter w = new FileWriter(new File(root, "A.ini"));
        w.write("template1=x");
        w.close();
        new File(root, "zeta").mkdir();
        File types = new File(new File(root, "Sub").getPath(), "types.INI");
        types.getParentFile().mkdir();
        w = new FileWriter(types);
        w.write("; list formats\r\n[MyServer]\r\ntemplate1=d rwx\r\ntemplate2=-\r\n");
        w.close();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        save("host.example", "");
        open();
        // Spinner position 1 opens the file chooser and resets the spinner to position 0.
        select(R.id.serverType, 1);
        assertEquals(0, ((Spinner) view(R.id.serverType)).getSelectedItemPosition());
        ListView list = chooser();
        // The list is ".." first, then directories, then .ini files in any letter case; b.txt is
        // left out.
        assertEquals(".. Sub zeta A.ini", names(list));
        list.performItemClick(null, 3, 3); // no [section]: nothing is stored
        assertTrue(app.getSharedPreferences("FTPSERVERTYPES", 0).getAll().isEmpty());
        select(R.id.serverType, 1);
        list = chooser();
        // Clicking Sub at position 1 opens that directory in the same list.
        list.performItemClick(null, 1, 1);
        assertEquals(".. types.INI", names(list));
        // Picking types.INI stores MyServer with its template values joined by newlines, closes
        // the dialog and selects the new type.
        list.performItemClick(null, 1, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("d rwx\n-", app.getSharedPreferences("FTPSERVERTYPES", 0).getString("MyServer", null));
        assertEquals("MyServer", selected(R.id.serverType));
        click(R.id.OK);
        assertEquals("MyServer", stored().serverType);
    }

    /** The texts of a chooser row, its size column first where it has one. */
    String rowText(View row) {
        // The row's second child holds the text lines; its second line is either one TextView or a
        // group of size and date columns.
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(1);
        View detail = rows.getChildAt(1);
        if (detail instanceof TextView) return ((TextView) detail).getText().toString();
        android.view.ViewGroup columns = (android.view.ViewGroup) detail;
        return ((TextView) columns.getChildAt(0)).getText() + "|" + ((TextView) columns.getChildAt(1)).getText();
    }

    @Test
    public void reusedChooserRowsShowTheirOwnSize() {
        TwoRowTextListAdapter adapter = new TwoRowTextListAdapter(app);
        // A tab in the detail text separates the size from the date.
        adapter.addItem(new TwoRowText("a", "1 KB\t1.1.20", null, false));
        adapter.addItem(new TwoRowText("b", "2.2.20", null, false));
        adapter.addItem(new TwoRowText("c", "3 KB\t3.3.20", null, false));
        // Rows keep the layout of the view they reuse: item b placed in a row made for sized item
        // a gets an empty size column.
        assertEquals("|2.2.20", rowText(adapter.getView(1, adapter.getView(0, null, null), null)));
        // Item c placed in an unsized row shows size and date in one text, with the tab turned
        // into two spaces.
        assertEquals("3 KB  3.3.20", rowText(adapter.getView(2, adapter.getView(1, null, null), null)));
    }

    @Test
    public void certificateFromDocumentPicker() throws Exception {
        File cert = tmp.newFile("me.p12");
        save("host.example", "");
        // A missing file is picked first and leaves the box unchecked with an alert shown; the
        // real file then checks it.
        for (File f : new File[] {new File(tmp.getRoot(), "gone.p12"), cert}) {
            open();
            click(R.id.certTextView);
            Intent pick = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            assertEquals(f == cert, ((CheckBox) view(R.id.certTextView)).isChecked());
        }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Client certificate me.p12", text(R.id.certTextView));
        // OK copies the picked certificate into the app's files directory and stores that copy's
        // path.
        click(R.id.OK);
        File copy = new File(stored().userCertFile);
        assertEquals(new File(app.getFilesDir(), "me.p12"), copy);
        assertTrue(copy.exists());

        open();
        // Clicking the checked box clears the certificate, and OK then stores an empty path.
        click(R.id.certTextView);
        assertEquals("Client certificate", text(R.id.certTextView));
        click(R.id.OK);
        assertEquals("", stored().userCertFile);
    }

    /** Opens FirewallActivity with the firewall button, fills it and presses button; returns what it showed. */
    String editFirewall(int type, String host, int button) {
        // The intent the button started is used to build FirewallActivity by hand, since
        // Robolectric does not launch it.
        click(R.id.firewallButton);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        Activity fw = Robolectric.buildActivity(FirewallActivity.class, intent).setup().get();
        Activity connect = screen;
        screen = fw;
        // Records the spinner selection and both fields as FirewallActivity first shows them.
        String shown = selected(R.id.firewallSpinner) + "|" + text(R.id.serverName) + "|" + text(R.id.userName);
        select(R.id.firewallSpinner, type);
        type(R.id.serverName, host);
        type(R.id.userName, "fwuser");
        click(button);
        assertTrue(fw.isFinishing());
        screen = connect;
        // Cycling the controller back to resumed lets ConnectActivity take in the changed firewall
        // list.
        controller.pause().stop().restart().resume();
        return shown;
    }

    @Test
    public void firewallButtonCreatesAndEditsFirewall() {
        save("host.example", "");
        open();
        // Cancel in FirewallActivity stores no firewall.
        editFirewall(7, "proxy.example", R.id.Cancel);
        assertTrue(app.getSharedPreferences("FTPFIREWALLS", 0).getAll().isEmpty());
        // A new firewall opens at "SITE host" with empty fields; type 7 is saved under its host
        // name as type, host, user and encoded password, separated by tabs.
        assertEquals("SITE host||", editFirewall(7, "proxy.example", R.id.OK));
        assertEquals("7\tproxy.example\tfwuser\t" + Utilities.encodePassword(""),
                app.getSharedPreferences("FTPFIREWALLS", 0).getString("proxy.example", null));
        // The new profile appears at spinner position 2.
        select(R.id.firewallSpinner, 2);
        assertEquals("proxy.example", selected(R.id.firewallSpinner));
        click(R.id.OK);
        assertEquals("proxy.example", stored().firewallProfile);

        open();
        assertEquals("proxy.example", selected(R.id.firewallSpinner));
        // Type 7 shows as SOCKS 5. Saving it as type 4 with host gate removes the old key and
        // lists the profile as Transparent:gate.
        assertEquals("SOCKS 5|proxy.example|fwuser", editFirewall(4, "gate", R.id.OK));
        assertFalse(app.getSharedPreferences("FTPFIREWALLS", 0).contains("proxy.example"));
        select(R.id.firewallSpinner, 2);
        assertEquals("Transparent:gate", selected(R.id.firewallSpinner));
        // OK with that profile shows the firewall_ssl alert instead of finishing, so the stored
        // profile stays proxy.example.
        click(R.id.OK);
        assertEquals(app.getString(R.string.firewall_ssl),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
        assertEquals("proxy.example", stored().firewallProfile);
    }
}
