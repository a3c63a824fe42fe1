package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiServerTest {

    @Test
    public void rootListsNewEntryProfilesAndAbout() throws Exception {
        ProfileHost host = new ProfileHost();
        host.save("b", "ftp://b.example", "x");
        host.save("A", "ftps://a.example", "");
        List list = host.functions.listDirectory("/");
        String names = "";
        for (Object o : list) names += ((PluginItem) o).name + ";";
        assertEquals(host.service.getString(com.ghisler.tcplugins.FTP.R.string.newItem) + ";A;b;<About & Privacy>;", names);
        assertEquals("ftps://a.example", ((PluginItem) list.get(1)).info);
    }

    @Test
    public void nameSplit() {
        String[][] cases = {{"/", "", ""}, {"/name", "name", ""}, {"/name/", "name", "/"}, {"/name/a/b", "name", "/a/b"}};
        for (String[] c : cases) {
            assertEquals(c[1], MultiServer.getConnectionName(c[0]));
            assertEquals(c[2], MultiServer.getPathInConnection(c[0]));
        }
    }
}
