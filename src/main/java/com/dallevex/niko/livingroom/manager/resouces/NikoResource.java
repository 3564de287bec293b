package com.dallevex.niko.livingroom.manager.resouces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * A folder of downloadable resources (pictures, and zipped animations unpacked in place), listed
 * by a resource list of file names and md5s that the server offers.
 */
public abstract class NikoResource {
    private final String mFolder;
    private boolean mChecking;

    protected NikoResource(String folder) {
        mFolder = folder;
        File dir = new File(folder);
        if (dir.isDirectory() || dir.mkdirs()) {
            onFolderReady();
        }
    }

    public static boolean isZip(String filename) {
        return filename != null && filename.toLowerCase().endsWith(".zip");
    }

    /**
     * Called once the folder exists.
     */
    protected void onFolderReady() {
    }

    /**
     * The resource list last stored on the device, or null.
     */
    abstract GiftEffectResourceMd5List loadLocalResourceList();

    /**
     * Fetches the server's resource list (blocking), stores and returns it; null on failure.
     */
    abstract GiftEffectResourceMd5List requestResourceList();

    public String getResourcePath(String filename) {
        return mFolder + File.separator + filename;
    }

    /**
     * A zip resource is there once unpacked (its folder, without ".zip"); others as the file.
     */
    public boolean resourceExists(String filename) {
        return new File(unpackedPath(filename)).exists();
    }

    private String unpackedPath(String filename) {
        String path = getResourcePath(filename);
        return isZip(filename) ? path.substring(0, path.length() - 4) : path;
    }

    private String findName(String md5OrName) {
        GiftEffectResourceMd5List list = loadLocalResourceList();
        if (list != null && list.data != null) {
            for (GiftEffectResourceMd5List.Data data : list.data) {
                if (md5OrName.equals(data.md5) || md5OrName.equals(data.filename)) {
                    return data.filename;
                }
            }
        }
        return null;
    }

    /**
     * The unpacked animation of the resource with this md5; null while it is unknown or not
     * downloaded (a check is started then).
     */
    public GiftAnimationEffectPath getGiftAnimationEffectPath(String md5) {
        String name = findName(md5);
        if (name == null || !resourceExists(name)) {
            checkResource();
            return null;
        }
        GiftAnimationEffectPath path = new GiftAnimationEffectPath();
        String folder = unpackedPath(name);
        path.imagesFolder = folder + File.separator + "images";
        path.json = folder + File.separator + "data.json";
        return path;
    }

    /**
     * The picture resource named (or with the md5) pkg, or null.
     */
    public Bitmap getResourceBitmap(String pkg) {
        if (pkg == null) {
            return null;
        }
        String name = findName(pkg);
        String path = getResourcePath(name != null ? name : pkg);
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Fetches the server's list in the background and downloads what the folder lacks.
     */
    public synchronized void checkResource() {
        if (mChecking) {
            return;
        }
        mChecking = true;
        Schedulers.io().scheduleDirect(() -> {
            try {
                GiftEffectResourceMd5List list = requestResourceList();
                if (list != null && list.data != null) {
                    for (GiftEffectResourceMd5List.Data data : list.data) {
                        if (data.filename != null && !resourceExists(data.filename)) {
                            NikoResourceManager.getInstance().download(data, getResourcePath(data.filename));
                        }
                    }
                }
            } catch (Exception e) {
                KLog.error("NikoResource", e);
            } finally {
                synchronized (NikoResource.this) {
                    mChecking = false;
                }
            }
        });
    }
}
