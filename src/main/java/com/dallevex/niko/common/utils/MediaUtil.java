/*
 * Reads size, rotation, duration and byte length of a local image or video into a MediaInfo
 * record, and for videos also saves one frame as a JPEG cover in an app-private folder. The
 * single-path method picks the image or video branch from the file suffix and never throws; after
 * an error it returns whatever fields were already filled. The list method makes that call for
 * each path on the RxJava io scheduler, then emits one list with a record per input, in input
 * order, and completes.
 */
package com.dallevex.niko.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.BitmapUtil;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtil {
    /**
     * Built once when the class loads, from the application's internal files directory, so the app
     * context must exist before this class is first used.
     */
    private static final String VIDEO_COVER_FOLDER = CommonApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "video_cover_folder";

    /**
     * Fields keep their defaults (empty strings, zeros) when a value could not be read.
     */
    public static class MediaInfo{
        public String mediaPath = "";
        public String videoCoverPath = "";
        public int width;
        public int height;
        public long length;
        public int duration;
        public int rotation;
    }

    public static MediaInfo getMediaInfo(String mediaPath){
        MediaInfo mediaInfo = new MediaInfo();
        try {
            // The suffix keeps the dot, e.g. "clip.MP4" gives ".MP4". A path without a dot makes
            // substring throw, and the outer catch then returns an empty record.
            String fileSuffix = mediaPath.substring(mediaPath.lastIndexOf("."));
            if (!fileSuffix.equalsIgnoreCase(".jpg") && !fileSuffix.equalsIgnoreCase(".jpeg") && !fileSuffix.equalsIgnoreCase(".png") &&
                    !fileSuffix.equalsIgnoreCase(".gif") && !fileSuffix.equalsIgnoreCase(".bmp") && !fileSuffix.equalsIgnoreCase(".webp")){
                File coverDir = new File(VIDEO_COVER_FOLDER);
                // True if the folder already exists or was just created. When false, the cover is
                // skipped but metadata is still read.
                boolean mketDir = coverDir.isDirectory() || coverDir.mkdirs();
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                mediaMetadataRetriever.setDataSource(mediaPath);
                // extractMetadata gives a string or null, and a missing key makes parseInt throw.
                // Control then jumps to the outer catch, so mediaPath and length stay unset.
                mediaInfo.width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                mediaInfo.height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                mediaInfo.duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                mediaInfo.rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                Bitmap videoBitmap = mediaMetadataRetriever.getFrameAtTime();
                if (mketDir){
                    // Hashing the path gives each video a stable name, so reading the same path
                    // again overwrites the same cover file.
                    String videoCoverFile = VIDEO_COVER_FOLDER + File.separator + Md5Util.MD5(mediaPath) + ".jpg";
                    BitmapUtil.saveBitmap(CommonApplication.getContext(), videoCoverFile, videoBitmap);
                    mediaInfo.videoCoverPath = videoCoverFile;
                }
                } finally {
                    // Runs even when parsing throws, so the retriever is released before the
                    // exception reaches the outer catch.
                    mediaMetadataRetriever.release();
                }
            }else {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Only the header is decoded, which fills outWidth and outHeight without
                // allocating pixels.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediaPath, option);
                mediaInfo.rotation = BitmapUtil.getOrientation(mediaPath);
                // For 90 or 270 the dimensions are swapped: a 4000x3000 photo with rotation 90 is
                // reported as 3000 wide and 4000 high.
                if (mediaInfo.rotation == 0 || mediaInfo.rotation == 180){
                    mediaInfo.width = option.outWidth;
                    mediaInfo.height = option.outHeight;
                }else {
                    mediaInfo.width = option.outHeight;
                    mediaInfo.height = option.outWidth;
                }
            }
            mediaInfo.mediaPath = mediaPath;
            mediaInfo.length = FileUtil.getFileLength(mediaInfo.mediaPath);
        }catch (Exception e){
            KLog.error("getMediaInfo:" + e.getMessage());
        }

        return mediaInfo;
    }

    public static Observable<List<MediaInfo>> getMediaInfo(List<String> mediaPathList){
        return Observable.create(new ObservableOnSubscribe<List<MediaInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaInfo>> e) throws Exception {
                List<MediaInfo> mediaInfoList = new ArrayList<>();
                for (String mediaPath: mediaPathList){
                    // Each call catches its own errors, so a bad path yields an empty record
                    // instead of ending the stream.
                    MediaInfo mediaInfo = MediaUtil.getMediaInfo(mediaPath);
                    mediaInfoList.add(mediaInfo);
                }
                e.onNext(mediaInfoList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
