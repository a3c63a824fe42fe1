/*
 * Robolectric tests of AboutActivity, each started from the package's launch intent. launch()
 * first checks that the manifest resolves that intent to AboutActivity, then builds a fresh, fully
 * set-up activity. Each test clicks one button and checks what follows: another activity starts,
 * the screen finishes, or a dialog appears. A clicked button can finish the screen, so every later
 * click needs a new launch().
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ghisler.tcplugins.FTP.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ghisler.tcplugins.FTP");
        assertNotNull("manifest has a launcher entry", launcher);
        assertEquals(AboutActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, launcher).setup().get();
    }

    @Test
    public void buttonsOpenWebsiteCloseAndShowPrivacyText() throws Exception {
        AboutActivity activity = launch();
        ShadowActivity shadow = Shadows.shadowOf(activity);

        ((Button) activity.findViewById(R.id.Button01)).performClick();
        // getNextStartedActivity takes the intent that the click started, here a view intent for a
        // web address.
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http"));
        assertTrue(activity.isFinishing());

        activity = launch();
        ((Button) activity.findViewById(R.id.Button02)).performClick();
        assertTrue(activity.isFinishing());

        // no browser takes the privacy page: the raw/privacy text shows in a dialog
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = launch();
        ((Button) activity.findViewById(R.id.Button03)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Only the opening words of the dialog message are checked, not the whole resource text.
        assertTrue(text.startsWith("Privacy policy of the FTP plug-in"));
    }

    @Test
    public void withTheHostInstalledButton01SwitchesToIt() {
        ComponentName host = new ComponentName("com.ghisler.android.TotalCommander",
                "com.ghisler.android.TotalCommander.TotalCommander");
        // Registering the host's main activity makes it resolvable, so Button01 gets the
        // switchToTC label and starts that component instead of the website.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(host);
        AboutActivity activity = launch();
        Button switchButton = (Button) activity.findViewById(R.id.Button01);
        assertEquals(activity.getString(R.string.switchToTC), switchButton.getText().toString());
        switchButton.performClick();
        assertEquals(host, Shadows.shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
