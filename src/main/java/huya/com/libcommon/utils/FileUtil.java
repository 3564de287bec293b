package huya.com.libcommon.utils;

import android.os.Environment;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files on disk: reading, writing, copying, deleting, and unzipping downloaded resources. A zip is
 * unzipped into the folder named like it without ".zip", next to it.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. Null when it can't be read. */
    public static String readFile(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeIO(in);
        }
    }

    /** Writes the stream to the file (its folders made as needed); the stream is closed. */
    public static boolean writeFileSdcard(InputStream in, String path) {
        return writeFile(in, path, null);
    }

    /** As writeFileSdcard, giving the MD5 of what was written in hex, or null on failure. */
    public static String writeFileWithMd5(InputStream in, String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return writeFile(in, path, digest) ? Md5Util.toHex(digest.digest()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean writeFile(InputStream in, String path, MessageDigest digest) {
        if (in == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (digest != null) {
                    digest.update(buffer, 0, n);
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeIO(in, out);
        }
    }

    /** 0 when copied, -1 when not. */
    public static int copyFile(File from, File to) {
        if (from == null || !from.isFile() || to == null) {
            return -1;
        }
        try {
            return writeFileSdcard(new FileInputStream(from), to.getAbsolutePath()) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int copyFile(File from, String to) {
        return to == null ? -1 : copyFile(from, new File(to));
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes the folder with all it holds. */
    public static boolean delFolder(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Deletes the folder if it is there and makes it again, empty. */
    public static boolean deleteOldAndMakeNewDirs(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            delete(dir);
        }
        return dir.mkdirs();
    }

    public static boolean isDirExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The folder an archive is unzipped into: its path without ".zip", or with "_unzip" added (a ".rar"). */
    public static String unzipFolder(String zipPath) {
        return zipPath.toLowerCase().endsWith(".zip") ? zipPath.substring(0, zipPath.length() - 4) : zipPath + "_unzip";
    }

    public static boolean unZipFile(String zipPath) {
        return unZipFile2(zipPath).first;
    }

    /** Whether it worked, and the folder unzipped into. */
    public static Pair<Boolean, String> unZipFile2(String zipPath) {
        String folder = unzipFolder(zipPath);
        return Pair.create(unzip(zipPath, folder), folder);
    }

    /** The folder unzipped into, or null when it failed. */
    public static String unZipGiftFile(String zipPath) {
        Pair<Boolean, String> result = unZipFile2(zipPath);
        return result.first ? result.second : null;
    }

    /** Unzips into the folder; entries that would leave it are refused. */
    static boolean unzip(String zipPath, String folder) {
        ZipInputStream zin = null;
        try {
            File dir = new File(folder);
            dir.mkdirs();
            String root = dir.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    closeIO(os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeIO(zin);
        }
    }
}
