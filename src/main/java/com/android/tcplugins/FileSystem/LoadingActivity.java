/*
 * Short-lived activity that either shuts down the plugin service's open connections or shows a
 * message, then finishes itself. With the disconnect extra set, it walks the service's connection
 * table, calls each connection's owner dialog callback, disconnects the connection and reports
 * status 0 to the service. Otherwise it shows the intent's message, or a default text, unless
 * launched from the launcher, forwards any message to the service as status 1, pauses briefly and
 * finishes. Errors at every step are swallowed rather than reported.
 */
package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Scanner;

public class LoadingActivity extends Activity {
    /**
     * Runs the command, reads its standard output as one string, then destroys the process; a
     * command that prints nothing yields an empty string, and standard error is not read.
     */
    public static String runShellCommand(String command) throws IOException {
        String output;
        Process process = Runtime.getRuntime().exec(command);
        // \A matches only at the start of input, so the single token is the whole output stream.
        Scanner s = new Scanner(process.getInputStream()).useDelimiter("\\A");
        if (s.hasNext()) {
            output = s.next();
        } else {
            output = "";
        }
        s.close();
        process.destroy();
        return output;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PluginService pls;
            Hashtable connections;
            String message = null;
            Intent i = this.getIntent();
            if (i != null) {
                message = i.getStringExtra("extra");
                // This path runs only when the disconnect extra is true, the service instance
                // exists and it holds a function object with a non-null connection table;
                // otherwise the normal message path below runs.
                if (i.getBooleanExtra("disconnect", false) && (pls = PluginService.getInstance()) != null && (pls.pluginFunctions != null) && (connections = pls.pluginFunctions.connections) != null) {
                    // Close every open connection, then update the service state
                    try {
                        Enumeration e = connections.elements();
                        while (true) {
                            FtpConnection connection;
                            try {
                                // nextElement throws once the table is exhausted; the catch turns
                                // that into null, which ends the loop.
                                connection = (FtpConnection)e.nextElement();
                            } catch (Throwable ex) {
                                connection = null;
                            }
                            if (connection == null) break;
                            // Each connection's dialog callback is called before that connection
                            // disconnects. Errors are swallowed per connection, so it and the
                            // remaining ones still close.
                            try {
                                connection.owner.dialogCallback.promptInput(PluginFunctions.DIALOG_TYPE_99, "", null);
                            }
                            catch (Throwable th) {
                            }
                            try {
                                connection.disconnect();
                            }
                            catch (Throwable th) {
                            }
                        }
                        // Status 0 is reported only after the loop, and only if nothing outside
                        // the per-connection catches threw.
                        pls.updateStatus(this, 0, null);
                    } catch (Throwable th) {
                    }
                    this.finish();
                    return;
                }
            }
            // The message is shown when there is no intent or the intent lacks the launcher
            // category, so a plain launcher start shows nothing.
            if (i == null || !i.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                Utilities.showMessage(this, message == null ? "FTP plugin loaded." : message);
            }
            if (message != null) {
                try {
                    // A missing service instance throws here and is ignored, so the activity still
                    // finishes.
                    PluginService.getInstance().updateStatus(this, 1, message);
                }
                catch (Throwable th) {
                }
            }
            try {
                // A 100 ms pause before finishing; an interruption is ignored.
                Thread.sleep(100L);
            }
            catch (Throwable th) {
            }
            this.finish();
            return;
        }
        catch (Throwable th) {
        }
    }
}
