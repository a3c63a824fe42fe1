/*
 * Runs the plug-in's transfers against a rate-limited FtpHost. The cases cover downloads
 * (uploadFile with a remote source and a local target), uploads (getFile), uploads from a
 * host-supplied stream, copies between two profiles, transfer modes, aborts and the return codes
 * of flag combinations. Each test gets a fresh server holding a 300000-byte big.bin, a profile "p"
 * already listed once, and a new local temporary folder. The folder is kept in a static field so
 * that the Documents content provider can resolve names into it.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FtpTransferTest {
    /**
     * At the 600000 bytes per second set in setUp, one full transfer of this size lasts about 0.5
     * s.
     */
    static final int SIZE = 300000;
    /**
     * Static because Robolectric creates the Documents provider itself, so the provider has no
     * reference to the test instance.
     */
    static File local;
    FtpHost host;
    IPluginFunctions f;
    byte[] data;

    @Before
    public void setUp() throws Exception {
        host = new FtpHost(600000, false);
        f = host.functions;
        data = host.file("big.bin", SIZE);
        host.profile("p");
        f.listDirectory("/p/");
        local = Files.createTempDirectory("local").toFile();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    String path(String name) {
        return new File(local, name).getPath();
    }

    byte[] localBytes(String name) throws Exception {
        return Files.readAllBytes(new File(local, name).toPath());
    }

    int download(String name, int flags) throws Exception {
        // The target path goes in a one-element array, which the plug-in may rewrite, as flagRules
        // shows. SIZE is passed as the last argument.
        return f.uploadFile("/p/big.bin", new String[]{path(name)}, flags, 0, SIZE);
    }

    /** The host's own stream of bytes for getFileWithProgress; aborts the job at abortAt bytes. */
    class Source extends IRemoteCopyCallback.Stub {
        final ByteArrayInputStream in;
        long done = 0;
        long abortAt;
        boolean closed;

        Source(byte[] bytes, long abortAt) {
            in = new ByteArrayInputStream(bytes);
            this.abortAt = abortAt;
        }

        /**
         * Adds each reported amount to done. Once done reaches abortAt, it raises the abort flag
         * for /p/ but still returns true, so any stop has to come from the plug-in honouring that
         * flag. With Long.MAX_VALUE it never aborts.
         */
        public boolean checkProgress(long n) throws android.os.RemoteException {
            done += n;
            if (done >= abortAt) f.setAborted("/p/", true);
            return true;
        }

        public int transferChunk(byte[] block, int length) {
            // Returns -1 once the array is used up, which ends the stream.
            return in.read(block, 0, length);
        }

        public void close() {
            closed = true;
        }
    }

    @Test
    public void downloadOverwriteAndResume() throws Exception {
        assertEquals(0, download("a.bin", 0));
        assertArrayEquals(data, localBytes("a.bin"));
        // A second download to an existing local file with flags 0 returns 7 and does not replace
        // the file.
        assertEquals(7, download("a.bin", 0));
        // A missing remote file returns 3 and creates no local file.
        assertEquals(3, f.uploadFile("/p/none.bin", new String[]{path("n.bin")}, 0, 0, SIZE));
        assertFalse(new File(local, "n.bin").exists());
        Files.write(new File(local, "a.bin").toPath(), Arrays.copyOf(data, 1000));
        // With flag 2, a truncated 1000-byte local copy is replaced by the full file.
        assertEquals(0, download("a.bin", 2));
        assertArrayEquals(data, localBytes("a.bin"));
        Files.write(new File(local, "a.bin").toPath(), Arrays.copyOf(data, 100000));
        // With flag 4, a 100000-byte local copy is continued, and the log shows the server asked
        // to restart at offset 100000.
        assertEquals(0, download("a.bin", 4));
        assertArrayEquals(data, localBytes("a.bin"));
        assertTrue(host.log.toString().contains("REST 100000"));
    }

    public static class Documents extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(local, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            File file = new File(local, uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.SIZE});
            if (file.exists()) c.addRow(new Object[]{file.length()});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void downloadToContentUri() throws Exception {
        // Registers the provider under the authority "docs", which the URI below uses.
        Robolectric.setupContentProvider(Documents.class, "docs");
        String[] uri = {"content://docs/d.bin"};
        assertEquals(0, f.uploadFile("/p/big.bin", uri, 0, 0, SIZE));
        assertArrayEquals(data, localBytes("d.bin"));
        // The content target now exists, so flags 0 return 7. With flag 2, a missing source
        // returns 3 and leaves d.bin intact.
        assertEquals(7, f.uploadFile("/p/big.bin", uri, 0, 0, SIZE));
        assertEquals(3, f.uploadFile("/p/none.bin", uri, 2, 0, SIZE));
        assertArrayEquals(data, localBytes("d.bin"));
    }

    @Test
    public void uploadExistsAndResume() throws Exception {
        Files.write(new File(local, "u.bin").toPath(), data);
        assertEquals(0, f.getFile(path("u.bin"), "/p/up.bin", 0));
        assertArrayEquals(data, host.read("up.bin"));
        // With flag 8, the existing remote up.bin makes the call return 7.
        assertEquals(7, f.getFile(path("u.bin"), "/p/up.bin", 8));
        host.file("up.bin", 0);
        Files.write(new File(host.root, "up.bin").toPath(), Arrays.copyOf(data, 5000));
        // The remote file is cut to its first 5000 bytes, and flags 8 | 4 then resume the upload
        // up to the full size.
        assertEquals(0, f.getFile(path("u.bin"), "/p/up.bin", 8 | 4));
        assertArrayEquals(data, host.read("up.bin"));
    }

    @Test
    public void uploadFromHostStream() throws Exception {
        // A Long.MAX_VALUE limit never aborts. The test then checks that every byte passed through
        // checkProgress and that close was called.
        Source source = new Source(data, Long.MAX_VALUE);
        assertEquals(0, f.getFileWithProgress(source, "/p/s.bin", 0, 0, SIZE));
        assertArrayEquals(data, host.read("s.bin"));
        assertTrue(source.done == SIZE && source.closed);
    }

    @Test
    public void copyBetweenConnections() throws Exception {
        host.profile("q");
        // An empty file "to/x" creates the folder "to", with "x" already existing in it. Profile
        // "q" is a second connection to the same server.
        host.file("to/x", 0);
        f.listDirectory("/q/to/");
        // The copy callback reads from /p/big.bin. With flag 8, the existing target x returns 7.
        assertEquals(7, f.getFileWithProgress(f.createCopyCallback("/p/big.bin"), "/q/to/x", 8, 0, SIZE));
        assertEquals(3, f.getFileWithProgress(f.createCopyCallback("/p/none.bin"), "/q/to/none.bin", 0, 0, SIZE));
        assertFalse(new File(host.root, "to/none.bin").exists());
        // Waits until the target has received bytes, then closes the data socket of connection
        // "p", so the copy fails with 3.
        new Thread(() -> { // the source's data connection drops half-way
            try {
                while (new File(host.root, "to/broken.bin").length() == 0) Thread.sleep(5);
                host.pf.getConnection("p").session.dataSocket.close();
            } catch (Exception e) {
            }
        }).start();
        assertEquals(3, f.getFileWithProgress(f.createCopyCallback("/p/big.bin"), "/q/to/broken.bin", 0, 0, SIZE));
        // After the broken copy, a fresh copy from the same source still succeeds. The root of /p/
        // then lists only big.bin and the folder to.
        assertEquals(0, f.getFileWithProgress(f.createCopyCallback("/p/big.bin"), "/q/to/copy.bin", 0, 0, SIZE));
        assertArrayEquals(data, host.read("to/copy.bin"));
        assertEquals("big.bin 300000 to/ ", host.names(f.listDirectory("/p/")));
    }

    /** The log of one download under the given MODE command. */
    String mode(String mode, String remote, String name) throws Exception {
        // Sends the MODE command through profile /p/ and remembers the log length. It then returns
        // only the log written by the download that follows.
        f.executeCommand(new String[]{"/p/"}, mode);
        int at = host.log.length();
        assertEquals(0, f.uploadFile(remote, new String[]{path(name)}, 0, 0, 4));
        return host.log.substring(at);
    }

    @Test
    public void transferModes() throws Exception {
        Files.write(new File(host.root, "t.txt").toPath(), "a\r\nb\n".getBytes());
        // In mode A the transfer uses TYPE A, and the CRLF in the file arrives as LF.
        assertTrue(mode("MODE A", "/p/t.txt", "t.txt").contains("TYPE A"));
        assertEquals("a\nb\n", new String(localBytes("t.txt")));
        assertTrue(mode("MODE X*.txt *.htm", "/p/t.txt", "x.txt").contains("TYPE A"));
        assertTrue(mode("MODE X*.txt *.htm", "/p/big.bin", "x.bin").contains("TYPE I"));
        assertArrayEquals(data, localBytes("x.bin"));
        assertTrue(mode("MODE I", "/p/t.txt", "i.txt").contains("TYPE I"));
        assertEquals("a\r\nb\n", new String(localBytes("i.txt")));
    }

    @Test
    public void abortDownloadAndUpload() throws Exception {
        // Raises the abort flag once the local file has its first bytes, so the download returns 5
        // with a partial file.
        new Thread(() -> {
            try {
                while (new File(local, "ab.bin").length() == 0) Thread.sleep(5);
                f.setAborted("/p/", true);
            } catch (Exception e) {
            }
        }).start();
        assertEquals(5, download("ab.bin", 0));
        assertTrue(localBytes("ab.bin").length < SIZE);
        // The flag stays set until it is cleared, and only after that does the next listing
        // succeed.
        f.setAborted("/p/", false);
        assertNotNull(f.listDirectory("/p/"));
        // The stream aborts once 60000 bytes have been reported, so the upload returns 5 and ABOR
        // appears in the log. The partial half.bin may remain at any size, so its entry is
        // stripped before the comparison.
        assertEquals(5, f.getFileWithProgress(new Source(data, 60000), "/p/half.bin", 0, 0, SIZE));
        f.setAborted("/p/", false);
        assertTrue(host.log.toString().contains("ABOR"));
        assertEquals("big.bin 300000 ", host.names(f.listDirectory("/p/")).replaceAll("half.bin \\d+ ", ""));
    }

    @Test
    public void flagRules() throws Exception {
        // A target of just the profile folder returns 4. An unknown profile "none" returns 3 for
        // both upload and download.
        assertEquals(4, f.getFile(path("u.bin"), "/p", 0));
        assertEquals(3, f.getFile(path("u.bin"), "/none/x", 0));
        assertEquals(3, f.uploadFile("/none/x", new String[]{path("n.bin")}, 0, 0, 0));
        // ':' and '?' in the local name become '_', and the rewritten path is written back into
        // the array.
        String[] name = {path("a:b?.bin")};
        assertEquals(0, f.uploadFile("/p/big.bin", name, 0, 0, SIZE));
        assertEquals(path("a_b_.bin"), name[0]);
        // The emoji's surrogate pair is kept whole; only the colon is replaced.
        name[0] = path("\ud83d\ude00:.bin");
        assertEquals(0, f.uploadFile("/p/big.bin", name, 0, 0, SIZE));
        assertEquals(path("\ud83d\ude00_.bin"), name[0]);
        assertArrayEquals(data, localBytes("a_b_.bin"));
        // A second server with no rate limit and an empty FEAT reply. There, flag 4 returns 6 and
        // flag 8 returns 1 for the same upload.
        FtpHost plain = new FtpHost(0, true);
        plain.profile("n");
        plain.functions.listDirectory("/n/");
        assertEquals(6, plain.functions.getFile(path("a_b_.bin"), "/n/x.bin", 4));
        assertEquals(1, plain.functions.getFile(path("a_b_.bin"), "/n/x.bin", 8));
        plain.stop();
    }
}
