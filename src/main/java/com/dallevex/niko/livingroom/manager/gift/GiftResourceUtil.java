/*
 * Maps resource file names to local storage paths and checks, deletes or installs resources there.
 * Names are hashed with MD5 so each name maps to one fixed path. Archives are recognised by
 * extension and judged by the folder they unpack into, not by the archive file. Bundled effects
 * are copied from the app's assets and unpacked only when their folder is absent.
 */
package com.dallevex.niko.livingroom.manager.gift;

import com.duowan.ark.util.IOUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;

import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GiftResourceUtil {

    final static String TAG = "GiftResourceUtil";

    public static GiftAnimationEffectPath getDefaultGiftAnimationEffectPath() {
        String file = "gift_effect_default2.zip";
        return getGiftAnimationEffectPath(file);
    }

    /**
     * Each bundled archive is installed only if its unpacked folder doesn't exist yet, so repeated
     * calls do little work.
     */
    public static void copyDefaultAnimationFile() {
        copyAndUnZipAnimFile("gift_effect_default2.zip");

        //骰子游戏资源
        copyAndUnZipAnimFile("game_dice_1_effect.zip");
        copyAndUnZipAnimFile("game_dice_3_effect.zip");
        copyAndUnZipAnimFile("game_dice_5_effect.zip");

        //zilch游戏资源
        copyAndUnZipAnimFile("zilch_effect_1.zip");
        copyAndUnZipAnimFile("zilch_effect_3.zip");
        copyAndUnZipAnimFile("zilch_effect_5.zip");

    }

    /**
     * Copies the asset to its hashed path, unpacks it, then deletes the archive; if writing fails
     * nothing is unpacked, and an IOException is only logged.
     */
    private static void copyAndUnZipAnimFile(String path) {
        if (!isResourceExist(path)) {
            InputStream is = null;
            try {
                is = NiMoApplication.getContext().getAssets().open(path);
                String savePath = GiftResourceUtil.getResourcePath(path);
                boolean result = FileUtil.writeFileSdcard(is, savePath);
                if (result) {
                    FileUtil.unZipFile(savePath);//解压到动画目录
                    FileUtil.deleteFile(savePath);//删除zip动画文件
                }
            } catch (IOException e) {
                KLog.error(TAG, "copyAndUnZipAnimFile path = " + path, e);
            } finally {
                IOUtils.close(is);
            }
        }
    }

    /**
     * The folder is derived from the archive path by FileUtil.unzipFolder; the result expects an
     * images subfolder and a data.json file inside it.
     */
    public static GiftAnimationEffectPath getGiftAnimationEffectPath(String fileName) {
        GiftAnimationEffectPath result = new GiftAnimationEffectPath();
        String folder = FileUtil.unzipFolder(getResourcePath(fileName));
        result.imagesFolder = folder + File.separator + "images";
        result.json = folder + File.separator + "data.json";
        return result;
    }

    /**
     * Example: "a.zip" gives the animation folder, the MD5 of "a.zip" and ".zip"; "b.png" gives
     * the image folder and the MD5 of "b.png" with no extension. Only .zip counts here, so a .rar
     * name maps into the image folder.
     */
    public static String getResourcePath(String fileName) {
        String result;
        boolean isZip = fileName.endsWith(".zip");
        if (isZip) {
            //动画
            result = Constant.ANIMATION_FOLDER_PATH + File.separator + Md5Util.MD5(fileName) + ".zip";
        } else {
            //图片
            result = Constant.IMAGE_FOLDER_PATH + File.separator + Md5Util.MD5(fileName);
        }
        return result;
    }

    /**
     * Wider than the test in getResourcePath: .rar also counts as an archive here.
     */
    public static boolean isZipFile(String fileName) {
        return fileName.endsWith(".zip") || fileName.endsWith(".rar");
    }

    public static void deleteResource(String fileName) {
        String path = getResourcePath(fileName);
        boolean isZipFile = isZipFile(fileName);
        if (isZipFile) {
            String folder = FileUtil.unzipFolder(path);
            FileUtil.delFolder(folder);
        } else {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * 资源是否存在
     *
     * @param fileName md5加密前的资源路径
     */
    public static boolean isResourceExist(String fileName) {
        boolean isExist = false;
        String path = getResourcePath(fileName);
        boolean isZipFile = isZipFile(fileName);
        if (isZipFile) {
            String folder = FileUtil.unzipFolder(path);
            isExist = FileUtil.isDirExists(folder);
        } else {
            isExist = FileUtil.isFileExists(path);
        }
        return isExist;
    }

    /**
     * Left-pads with zeros to 32 characters; the loop bound uses the unchanged input length, so
     * "abc" gets exactly 29 zeros. Inputs of 32 characters or more are returned as they are.
     */
    public static String getHandleMd5(String md5) {
        if (md5.length() < 32) {
            StringBuilder md5Str = new StringBuilder(md5);
            for (int i = 0; i < (32 - md5.length()); i++) {
                md5Str.insert(0, "0");
            }
            return md5Str.toString();
        }
        return md5;
    }
}
