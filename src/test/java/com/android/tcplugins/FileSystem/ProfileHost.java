package com.android.tcplugins.FileSystem;

import android.content.Intent;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/** The host side of the profile tests: binds the service and records its callback calls. */
class ProfileHost extends IRemoteDialogCallback.Default {
    final List<String> prompts = new Vector<String>();
    final List<Intent> intents = new Vector<Intent>();
    String answer;
    int handled = 1;
    PluginService service;
    IPluginFunctions functions;

    ProfileHost() throws Exception {
        service = Robolectric.buildService(PluginService.class).create().get();
        functions = IPluginFunctions.Stub.asInterface(service.onBind(new Intent()));
        functions.setCallbacks(new IRemoteProgressCallback.Stub() {
            @Override
            public void logMessage(int type, String text) {
            }

            @Override
            public void setTransferNames(String source, String target) {
            }

            @Override
            public void notifyEvent(int event, String text) {
                prompts.add("event " + event);
            }
        }, this);
    }

    @Override
    public String promptInput(int type, String text, String value) {
        prompts.add(type + " " + text + " " + value);
        return answer;
    }

    @Override
    public int handleIntent(Intent intent, int requestCode) {
        intents.add(intent);
        return handled;
    }

    /** Saves a profile as ConnectActivity does. */
    void save(String name, String server, String password) {
        ConnectSettings settings = new ConnectSettings(service, name);
        settings.server = server;
        settings.password = password;
        settings.saveSettings();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
    }
}
