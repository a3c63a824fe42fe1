package com.android.tcplugins.FileSystem;

import android.content.Intent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The host side of the profile tests: binds the service and records its dialog calls. */
class ProfileHost extends IRemoteDialogCallback.Default {
    final List<String> prompts = new ArrayList<String>();
    final List<Intent> intents = new ArrayList<Intent>();
    String answer;
    PluginService service;
    IPluginFunctions functions;

    ProfileHost() throws Exception {
        service = Robolectric.buildService(PluginService.class).create().get();
        functions = IPluginFunctions.Stub.asInterface(service.onBind(new Intent()));
        functions.setCallbacks(null, this);
    }

    @Override
    public String promptInput(int type, String text, String value) {
        prompts.add(type + " " + text + " " + value);
        return answer;
    }

    @Override
    public int handleIntent(Intent intent, int requestCode) {
        intents.add(intent);
        return 1;
    }

    /** Saves a profile as ConnectActivity does. */
    void save(String name, String server, String password) {
        ConnectSettings settings = new ConnectSettings(service, name);
        settings.server = server;
        settings.password = password;
        settings.saveSettings();
    }
}
