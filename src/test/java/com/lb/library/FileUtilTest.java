/*
 * Checks FileUtil's name and path helpers. These cover extension and base-name parsing, and
 * prepareFile making parent folders while deleting an existing file only when told to. They also
 * cover recursive delete and a file's folder path relative to external storage. The file tests
 * work inside a JUnit temporary folder.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void extensionAndNameComeFromTheFileNameOnly() {
        assertEquals(".mp3", FileUtil.getExtension("/music/a.b/song.mp3", true));
        assertEquals("mp3", FileUtil.getExtension("/music/a.b/song.mp3", false));
        // A dot in a folder name, a hidden file, or no path at all give no extension.
        assertEquals("", FileUtil.getExtension("/music/a.b/song", true));
        assertEquals("", FileUtil.getExtension("/music/.nomedia", false));
        assertEquals("", FileUtil.getExtension(null, true));
        // Only the last dot splits, so song.remix.wav gives song.remix, and the folders are
        // dropped.
        assertEquals("song.remix", FileUtil.getNameWithoutExtension("/music/song.remix.wav"));
    }

    @Test
    public void prepareMakesFoldersAndClearsOnlyWhenAsked() throws Exception {
        File target = new File(temp.getRoot(), "out/deep/clip.mp3");
        // With true on a missing file, the parent folders are created but no file is made.
        FileUtil.prepareFile(target.getPath(), true);
        assertTrue(target.getParentFile().isDirectory());
        assertFalse(target.exists());

        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(new byte[]{1, 2, 3});
        }
        // With false, an existing file is left as it is, so its 3 bytes remain.
        FileUtil.prepareFile(target.getPath(), false);
        assertEquals(3, target.length());
        // With true, the existing file is removed.
        FileUtil.prepareFile(target.getPath(), true);
        assertFalse(FileUtil.exists(target.getPath()));
    }

    @Test
    public void deleteRemovesAFolderWithItsContents() throws Exception {
        File dir = temp.newFolder("tree");
        new File(dir, "sub").mkdirs();
        assertTrue(new File(dir, "sub/a.wav").createNewFile());
        // Deletes the folder together with its nested folder and file, and returns true.
        assertTrue(FileUtil.delete(dir));
        assertFalse(dir.exists());
    }

    @Test
    public void relativePathIsTheFolderUnderTheStorageRoot() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The result drops the storage root and the file name and keeps a trailing slash.
        assertEquals("Music/RingtoneMakerTab/Cut/", FileUtil.getRelativePath(root + "/Music/RingtoneMakerTab/Cut/a.mp3"));
    }
}
