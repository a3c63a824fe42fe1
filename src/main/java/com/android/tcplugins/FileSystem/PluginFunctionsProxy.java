package com.android.tcplugins.FileSystem;

import android.os.IBinder;

/**
 * Client-side binder proxy of IPluginFunctions (issue 3 fills in the calls).
 */
class PluginFunctionsProxy extends IPluginFunctions.Default
{
    private IBinder binder;

    PluginFunctionsProxy(IBinder binder)
    {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder()
    {
        return binder;
    }
}
