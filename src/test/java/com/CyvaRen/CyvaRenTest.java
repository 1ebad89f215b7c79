/*
 * Tests drive the CyvaRen extension the way its host would, through a Form that Robolectric builds
 * as a live Activity. setUp gives each test a fresh Form and a fresh component, and the
 * TemporaryFolder rule gives each test an empty directory for copies. File-copying blocks are
 * checked by reading the written files back and comparing them with the expected asset texts.
 * Failure cases are pinned too: one block returns "Error." and another throws.
 */
package com.CyvaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.google.appinventor.components.runtime.Form;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// Each block through the extension as App Inventor's screen holds it, on the example app (example/).
@RunWith(RobolectricTestRunner.class)
public class CyvaRenTest {
    /**
     * These must match the asset files byte for byte, since read decodes the whole copied file and
     * assertEquals compares all of it.
     */
    private static final String HELLO = "Hello from the assets.\n";
    private static final String DATA = "name,value\nkey,42\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Form form;
    private CyvaRen cyvaRen;

    @Before
    public void setUp() {
        // setup() drives create, start and resume, so the Form has working assets, a cache dir and
        // shared preferences before the component is built on it.
        form = Robolectric.buildActivity(Form.class).setup().get();
        cyvaRen = new CyvaRen(form);
    }

    /**
     * Reads the whole file as UTF-8; a file that was never written throws IOException, which fails
     * the test.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * The timeout turns a Run call that never returns into a failure after 60 seconds, not a stuck
     * build.
     */
    @Test(timeout = 60000)
    public void runReturnsTheCommandsOutput() {
        // Both lines come back with their newlines, so Run returns stdout untrimmed.
        assertEquals("a\nb\n", cyvaRen.Run("echo a; echo b"));
        // more than a pipe holds, on either stream
        assertTrue(cyvaRen.Run("seq 100000").endsWith("\n100000\n"));
        // seq writes 100000 lines to stderr, yet the result is only "done\n": stderr is left out
        // of the returned text, but the command still has to finish.
        assertEquals("done\n", cyvaRen.Run("seq 100000 >&2; echo done"));
    }

    @Test
    public void copyAllAssetsMakesTheDirAndCopiesOnlyTheListedKinds() throws IOException {
        // Neither "made" nor "here" exists yet, so CopyAllAssets must create the missing parent
        // directories.
        File dir = new File(tmp.getRoot(), "made/here");
        cyvaRen.CopyAllAssets(dir.getPath());
        assertEquals(HELLO, read(new File(dir, "hello.txt")));
        assertEquals(DATA, read(new File(dir, "data.csv")));
        // notes.md is a real asset (the next test copies it), so its absence here shows the kind
        // filter.
        assertFalse(new File(dir, "notes.md").exists());
    }

    @Test
    public void copyAllAssetsXCopiesEveryKind() throws IOException {
        File dir = tmp.getRoot();
        cyvaRen.CopyAllAssetsX(dir.getPath());
        assertEquals(HELLO, read(new File(dir, "hello.txt")));
        assertTrue(new File(dir, "notes.md").exists());
    }

    @Test
    public void copyAllTinyDBCopiesTheStoresToDir() throws IOException {
        // commit() writes synchronously, so TinyDB1.xml is on disk before CopyAllTinyDB looks for
        // it.
        form.getSharedPreferences("TinyDB1", Context.MODE_PRIVATE).edit().putString("score", "seven").commit();
        cyvaRen.CopyAllTinyDB(tmp.getRoot().getPath());
        // contains, not equals, because the value sits inside the preferences XML.
        assertTrue(read(new File(tmp.getRoot(), "TinyDB1.xml")).contains("seven"));
    }

    @Test
    public void copyFromAssetsReturnsThePathOrAnError() throws IOException {
        // "out" does not exist yet; the returned path is this dir, a slash and the asset name.
        String dir = tmp.getRoot().getPath() + "/out";
        assertEquals(dir + "/data.csv", cyvaRen.CopyFromAssets("data.csv", dir));
        assertEquals(DATA, read(new File(dir, "data.csv")));
        // A missing asset gives the string "Error." here, whereas FromAssetsToCache throws for the
        // same case.
        assertEquals("Error.", cyvaRen.CopyFromAssets("missing.txt", dir));
    }

    @Test
    public void fromAssetsToCacheReturnsTheCachedFileOrThrows() throws IOException {
        String path = cyvaRen.FromAssetsToCache("hello.txt");
        assertEquals(new File(form.getCacheDir(), "hello.txt").getPath(), path);
        assertEquals(HELLO, read(new File(path)));
        assertThrows(RuntimeException.class, () -> cyvaRen.FromAssetsToCache("missing.txt"));
    }

    @Test
    public void reportsTheApiAndItsCodeName() {
        assertEquals(Build.VERSION.SDK_INT, cyvaRen.GetAPI());
        // This expects the runner's default SDK; setting SDK_INT by reflection then shows that
        // GetAPI reads the field when called.
        assertEquals("VANILLA_ICE_CREAM", cyvaRen.GetSdkCodeName());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        assertEquals(Build.VERSION_CODES.R, cyvaRen.GetAPI());
    }

    @Test
    public void reportsTheAppFolders() {
        assertEquals(form.getApplicationInfo().dataDir, cyvaRen.GetAppDirectory());
        // A literal path on primary external storage, using the example app's package and ending
        // in a slash.
        assertEquals("/storage/emulated/0/Android/data/com.CyvaRen.example/files/", cyvaRen.GetASD());
    }

    @Test
    public void listAllAssetsNamesOnlyTheListedKinds() {
        // Only contains checks, so the separator between names is not pinned down.
        String list = cyvaRen.ListAllAssets();
        assertTrue(list.contains("hello.txt"));
        assertTrue(list.contains("data.csv"));
        assertFalse(list.contains("notes.md"));
    }
}
