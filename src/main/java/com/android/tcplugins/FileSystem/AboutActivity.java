/*
 * Shows an about screen with up to three buttons, and closes itself whenever it is paused.
 * onCreate picks a theme, marks the result as canceled and builds the layout. It checks whether
 * the external activity named by TC_PACKAGE is installed by asking the package manager for that
 * activity's icon. Each button gets a listener object built with this activity. The
 * package-visible methods open a web page, show a bundled text in a dialog, or start that external
 * activity.
 */
package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ghisler.tcplugins.FTP.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AboutActivity extends Activity {
	boolean launchRequested=false;
	IPluginFunctions pluginFunctions=null;
	Activity activity=this;
	/**
	 * Set only in onCreate, and only when the external activity's icon loads; otherwise it stays
	 * false.
	 */
	boolean tcInstalled=false;
    private static final String TC_PACKAGE = "com.ghisler.android.TotalCommander";
    /**
     * Joined to TC_PACKAGE to form the full class name, which is used both for the icon probe and
     * for the launch.
     */
    private static final String TC_CLASS_SUFFIX = ".TotalCommander";

	@Override
	public void onCreate(Bundle icicle) {
		// getInstance may return null, and then a fixed black theme is used. Either way the theme
		// is set before super.onCreate and setContentView, because it must be known before any
		// views are inflated.
		PluginService plugin=PluginService.getInstance();

		if (plugin != null)
			plugin.applyTheme(this);
		else {
		 setTheme(R.style.MainThemeBlack); }

		super.onCreate(icicle);

		// Canceled is the result a caller gets unless something later replaces it.
		setResult(RESULT_CANCELED);
		this.setTitle(R.string.app_name);
		// Setup the View
		setContentView(R.layout.main);

	    Button switchButton = (Button)findViewById(R.id.Button01);

	    Intent i = new Intent();
		i.setClassName(TC_PACKAGE, TC_PACKAGE+TC_CLASS_SUFFIX);

	    PackageManager pm = this.getPackageManager();
	    Drawable img = null;
	    // getActivityIcon throws when the activity is not installed. The empty catch leaves img
	    // null, so the button keeps its layout text.
	    try {
	    	img = pm.getActivityIcon(i);
	    } catch (Exception e) {};

	    if (img != null) {
     		tcInstalled=true;
	    	switchButton.setText(getString(R.string.switchToTC));
	    }

	    switchButton.setOnClickListener(new AboutToggleClickListener(this));

	    Button closeButton = (Button)findViewById(R.id.Button02);
	    closeButton.setOnClickListener(new AboutCloseClickListener(this));

	        Button privacyPolicyButton = (Button) findViewById(R.id.Button03);
		// findViewById returns null when the current layout has no such button, so the listener is
		// attached only when the button exists.
		if (privacyPolicyButton != null)
		  privacyPolicyButton.setOnClickListener(new PrivacyPolicyClickListener(this));
	}

        final void openWebsite() {
          // starts website in external browser
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.plugins.example/android/"));
          // If no app can handle the view intent, startActivity throws. The error is ignored and
          // the screen still closes.
          try { startActivity(intent); } catch (Exception e) {}
          finish();
        }

        final void showPrivacyPolicy() {
          AboutDialogClickListener dcl = new AboutDialogClickListener(this);
          InputStream is = getResources().openRawResource(R.raw.privacy);
          // Reads the whole resource in 1024-byte chunks. read returns -1 at the end, and the size
          // check below treats that as done.
          byte[] buffer = new byte[1024];
          ByteArrayOutputStream text = new ByteArrayOutputStream();
	  int size;
          while (true) {
            // a read error ends the text
            try { size = is.read(buffer); } catch (Exception ex) { break; }
            if (size <= 0) break;
            text.write(buffer, 0, size);
          }
          try { is.close(); } catch (Exception ex) {}
          // decoded as a whole, so no character is split between two reads
          String privacy = Utilities.bytesToString(text.toByteArray(),0,text.size(),"UTF-8");
	  Dialog dlg = new AlertDialog.Builder(this)
            .setTitle("Privacy Policy")
            .setMessage(privacy)
            .setNegativeButton(getString(R.string.OK), dcl)
            .show();
	  // enlarge the message font
	  try { ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(14); } catch (Throwable e) {}
        }

        // Launches Total Commander
        final void launchTotalCommander() {

          Intent i = new Intent();
          i.setClassName(TC_PACKAGE, TC_PACKAGE+TC_CLASS_SUFFIX);
          try {
            // If the activity cannot be started, the exception is dropped and nothing is shown.
            startActivity(i);
          } catch(Exception e) { };
        }

	@Override
	protected void onPause() {
	  // Because the activity finishes on every pause, leaving for the browser or the launched app
	  // removes this screen instead of returning to it.
	  super.onPause();
          finish();
	}
}
