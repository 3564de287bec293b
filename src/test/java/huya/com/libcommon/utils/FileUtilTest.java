/*
 * Checks FileUtil's zip and write helpers against files in a JUnit temporary folder. unZipFile2
 * unpacks a one-entry zip into a folder beside it, named after the zip without ".zip", and reports
 * success with that folder's path. A zip whose entry is "../outside.txt" makes unZipFile return
 * false, and no file appears beside the target folder. writeFileWithMd5 writes a stream to a path
 * whose parent folder does not exist yet, and returns the lower-case hex MD5 of the bytes;
 * Md5Util.md5FormFile gives the same value for the written file.
 */
package huya.com.libcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so zips and unpacked
     * files don't carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip named name under the temp root with one entry holding content in UTF-8.
     * Try-with-resources closes the stream, which finishes the zip, before the file is handed to
     * FileUtil.
     */
    private File zip(String name, String entry, String content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return file;
    }

    @Test
    public void zipIsUnzippedIntoTheFolderNamedLikeIt() throws Exception {
        File zip = zip("gift_effect.zip", "data.json", "{\"a\":1}");
        Pair<Boolean, String> result = FileUtil.unZipFile2(zip.getAbsolutePath());
        assertTrue(result.first);
        // "gift_effect.zip" unpacks to "<root>/gift_effect": the zip's own folder plus its name
        // without ".zip".
        assertEquals(new File(tmp.getRoot(), "gift_effect").getAbsolutePath(), result.second);
        assertEquals("{\"a\":1}", CommonUtil.readStringFromFile(result.second + "/data.json"));
    }

    @Test
    public void entryLeavingTheFolderIsRefused() throws Exception {
        File zip = zip("evil.zip", "../outside.txt", "x");
        assertFalse(FileUtil.unZipFile(zip.getAbsolutePath()));
        // Resolving "../outside.txt" against "<root>/evil" gives "<root>/outside.txt", so its
        // absence shows the entry was not written anywhere.
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
    }

    @Test
    public void writtenFileGivesItsMd5() throws Exception {
        // Folder "a" does not exist yet, so the call has to create the parent folders for the
        // write to succeed.
        String path = new File(tmp.getRoot(), "a/b.txt").getAbsolutePath();
        String md5 = FileUtil.writeFileWithMd5(new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8)), path);
        // The MD5 of the three bytes "abc", written as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5);
        assertEquals(md5, Md5Util.md5FormFile(new File(path)));
    }
}
