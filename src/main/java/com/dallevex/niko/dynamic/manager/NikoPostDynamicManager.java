/*
 * Runs the posting of a user moment (text only, images, or one video) through local preparation,
 * media upload and the final post call, and reports progress through a single shared state value.
 * The singleton's post methods set the state to POSTING, save the draft to shared preferences,
 * watermark or copy the media into private cache folders, and then upload. Image posts get signed
 * upload URLs and hand them to NikoMediaUploadHelper; video posts get a signature and use
 * NikoVideoUploadHelper. Both paths end in realPost, which sets SUCCESS or FAILED. notifyState is
 * where state changes are published, and a terminal state erases the saved draft;
 * getMomentInfoMore rebuilds a preview moment from that draft while it exists.
 */
package com.dallevex.niko.dynamic.manager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.CosRsp;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomPosition;
import com.duowan.Show.MomUserInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.PostMomentRsp;
import com.duowan.Show.SearchNearbyInfo;
import com.duowan.Show.UserDataRsp;
import com.duowan.Show.VideoInfo;
import com.duowan.Show.VodSignatureRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.MediaUtil;
import com.dallevex.niko.common.utils.WaterMarkHelper;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.bean.NikoDynamicInfoBean;
import com.dallevex.niko.dynamic.video_upload.NikoVideoUploadHelper;
import com.dallevex.niko.dynamic.video_upload.bean.NikoVideoUploadRsp;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.BitmapUtil;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one post at a time: each post method returns at once while the state is POSTING, and the
 * async callbacks read mState to stop after a cancel.
 */
public class NikoPostDynamicManager {
    /**
     * Preferences file name; clearing it removes the saved draft, since the draft is its only key
     * here.
     */
    private static final String KEY_CONFIG_NAME = "NikoPostDynamicManager";
    private static final String KEY_LAST_POST_DYNAMIC_INFO = "last_post_dynamic_info";
    /**
     * Both cache folder paths are built during class initialization, so the application context
     * must exist before this class is first touched.
     */
    private static final String WATER_IMAGE_TEMP_FOLDER = CommonApplication.getContext().getFilesDir().getAbsolutePath() + "/dynamic/images";
    private static final String WATER_VIDEO_TEMP_FOLDER = CommonApplication.getContext().getFilesDir().getAbsolutePath() + "/dynamic/videos";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile NikoPostDynamicManager mNikoPostDynamicManager;

    private static String TAG = NikoPostDynamicManager.class.getSimpleName();

    /**
     * IDLE is the start value; FAILED, SUCCESS and CANCEL are terminal values that make
     * notifyState drop the saved draft.
     */
    public enum State {
        IDLE,
        POSTING,
        FAILED,
        SUCCESS,
        CANCEL
    }
    /**
     * Written by the post methods and by callbacks that may run on other threads; the post guards
     * compare against POSTING and CANCEL.
     */
    private State mState = State.IDLE;
    /**
     * Observable mirror of mState, starting at IDLE. Only notifyState updates it, so direct writes
     * to mState (such as the IDLE reset on login) are not seen by subscribers.
     */
    private DependencyProperty<State> mStateProperty = DependencyProperty.createDefault(mState);
    /**
     * Decremented for each draft built, so it goes -1, -2, ... and is used as the placeholder
     * moment id in getMomentInfoMore.
     */
    private int mDynamicIndex;
    /**
     * Kept so notifyState(CANCEL) can stop an upload already in progress; replaced on every image
     * post.
     */
    private NikoMediaUploadHelper mUploadImageHelper;
    private NikoVideoUploadHelper mUploadVideoHelper;
    /**
     * Subscribes to login changes once, for the life of the singleton: a logout cancels any post
     * in progress, and a login resets mState to IDLE without notifying subscribers.
     */
    @SuppressLint("CheckResult")
    private NikoPostDynamicManager(){
        //发布动态时退出登录后需取消
        UserMgr.getInstance().getLoginStateSubject().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean logined) throws Exception {
                // Logout goes through cancel so the helpers are stopped and the draft is removed.
                if (!logined){
                    cancel();
                }else {
                    mState = State.IDLE;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.e(throwable);
                KLog.error(TAG,throwable);
            }
        });
    }

    /**
     * Lazy singleton with double-checked locking; the constructor runs at most once, so the login
     * subscription is never added twice.
     */
    public static NikoPostDynamicManager getInstance(){
        if (mNikoPostDynamicManager == null){
            synchronized (NikoPostDynamicManager.class){
                if (mNikoPostDynamicManager == null) {
                    mNikoPostDynamicManager = new NikoPostDynamicManager();
                }
            }
        }
        return mNikoPostDynamicManager;
    }

    /**
     * Replaces each media file with a watermarked JPEG in the image cache folder and rewrites
     * mediaInfo.mediaPath in place. Because the caller's list holds the same objects, the later
     * upload reads the new paths. Throws IOException if the folder cannot be made.
     */
    private void createWaterImages(List<MediaUtil.MediaInfo> mediaInfos) throws IOException {
        // The watermark text is the current nickname with an @ prefix, for example "@neko".
        final String uname = String.format("@%s", UserMgr.getInstance().getUserInfo().nickName);
        Bitmap logo = BitmapFactory.decodeResource(CommonApplication.getContext().getResources(),R.drawable.ic_dynamic_water_logo);
        // One helper built from the fixed canvas and text placement values shown, and reused for
        // every image in the loop.
        WaterMarkHelper waterMarkHelper = new WaterMarkHelper(332,420)
                .addWaterWorker(new WaterMarkHelper.ImageTextWaterWorker(16,393,13,uname,logo).setTextColor(Color.WHITE).setTextSize(8));

        File cacheDir = new File(WATER_IMAGE_TEMP_FOLDER);
        //如果创建文件夹失败
        if (!cacheDir.exists() && !cacheDir.mkdirs()){
            throw new IOException("Create WATER_IMAGE_TEMP_FOLDER failed !");
        }

        // A cancel stops the loop; images not yet reached keep their original paths.
        for (MediaUtil.MediaInfo mediaInfo:mediaInfos){
            if (mState == State.CANCEL)break;//已取消

            File file = new File(mediaInfo.mediaPath);
            Bitmap bitmap;
            boolean exist = file.exists();
            // Images under 1280 on both sides are decoded at their own size; anything larger is
            // requested at a 1280x1280 bound. For example, 800x600 keeps 800x600, while 4000x3000
            // takes the bounded path.
            if (exist){
                //size压缩处理
                bitmap = mediaInfo.width < 1280 && mediaInfo.height < 1280 ? BitmapUtil.getBitmapFromFile(file,mediaInfo.width,mediaInfo.height) :
                        BitmapUtil.getBitmapFromFile(file,1280,1280);
                // Applies the file's rotation to the pixels, so a photo stored with a 90
                // orientation is turned upright before the watermark is drawn.
                int orientation = BitmapUtil.getOrientation(mediaInfo.mediaPath);
                if (orientation != 0){
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),
                            bitmap.getHeight(),matrix,false);
                }
            }else {
                // A missing file becomes the no-picture placeholder, which is written to cache but
                // gets no watermark.
                bitmap = BitmapUtil.getBitmapFromResId(R.drawable.ic_no_pic);
            }
            // The cache name is the MD5 of the original path, with no extension, so the same
            // source path always maps to the same cache file and overwrites it.
            String waterCoverPath = WATER_IMAGE_TEMP_FOLDER + File.separator + Md5Util.MD5(mediaInfo.mediaPath);
            if (exist){
                bitmap = waterMarkHelper.create(bitmap);
            }
            if (bitmap != null){
                // Try-with-resources closes the stream even if compress throws; quality 80 JPEG.
                try (FileOutputStream outputStream = new FileOutputStream(waterCoverPath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG,80,outputStream);
                }
                // The path is redirected only when a bitmap was produced; otherwise the original
                // path stays.
                mediaInfo.mediaPath = waterCoverPath;
            }
        }
    }

    /**
     * 动态图片发布
     */
    @SuppressLint("CheckResult")
    public synchronized void postImage(String content, List<String> imagePaths, MomentKeyword keyword, SearchNearbyInfo vicinity,boolean syncPhoto){
        //如果在发布中,返回
        if (mState == State.POSTING)return;
        // State is set directly here, and subscribers only hear about POSTING later, through
        // notifyState(mState) inside the map step.
        mState = State.POSTING;


        final NikoDynamicInfoBean dynamicInfo = createNikoDynamicInfoBean(content,keyword,vicinity,syncPhoto);
        final List<MediaUtil.MediaInfo> mediaInfoS = new ArrayList<>();
        // Chain: read media sizes, build and save the draft, watermark, request signed URLs,
        // upload each file, then realPost on completion. Any error before the upload callbacks
        // ends in FAILED.
        MediaUtil.getMediaInfo(imagePaths)
                .map(new Function<List<MediaUtil.MediaInfo>, List<MediaUtil.MediaInfo>>() {
                    @Override
                    public List<MediaUtil.MediaInfo> apply(List<MediaUtil.MediaInfo> mediaInfos) throws Exception {
                        // Keeps the same MediaInfo objects for the subscriber, which later reads
                        // their rewritten watermark paths by index.
                        mediaInfoS.addAll(mediaInfos);
                        // Type 2 is images with no text, type 3 is images with text.
                        if (TextUtils.isEmpty(content)){
                            dynamicInfo.type = 2;
                        }else {
                            dynamicInfo.type = 3;
                        }


                        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                        for (MediaUtil.MediaInfo mediaInfo:mediaInfos){
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.iHeight = mediaInfo.height;
                            imageInfo.iWidth = mediaInfo.width;
                            // A missing file is recorded as 498x498, matching the square
                            // placeholder used later.
                            if (!FileUtil.isFileExists(mediaInfo.mediaPath)){
                                imageInfo.iWidth = imageInfo.iHeight = 498;
                            }
                            // The draft is saved with local paths at first, so a preview built
                            // from it can show the local images before the upload finishes.
                            imageInfo.sImageUrl = mediaInfo.mediaPath;
                            imageInfos.add(imageInfo);
                        }
                        dynamicInfo.imageInfos = imageInfos;
                        //保存动态信息
                        saveDynamicInfoBean(dynamicInfo);
                        //通知正在发布中状态
                        notifyState(mState);
                        //创建水印图
                        createWaterImages(mediaInfos);
                        return mediaInfos;
                    }
                })
                .flatMap(new Function<List<MediaUtil.MediaInfo>, ObservableSource<CosRsp>>() {
                    @Override
                    public ObservableSource<CosRsp> apply(List<MediaUtil.MediaInfo> mediaInfos) throws Exception {
                        // Returns one CosRsp whose vUrlList is read by position, in the same order
                        // as the media list.
                        return DynamicApi.getInstance().getUploadImageUrls(mediaInfos);
                    }
                })
                .subscribe(new Consumer<CosRsp>() {
                    @Override
                    public void accept(CosRsp cosRsp) throws Exception {
                        ArrayList<ImageInfo> imageInfos = dynamicInfo.imageInfos;
                        ArrayList<NikoMediaUploadHelper.UploadInfo> uploadInfos = new ArrayList<>();
                        // Index i must line up across dynamicInfo.imageInfos, cosRsp.vUrlList and
                        // mediaInfoS, since all three come from the same list order.
                        for (int i = 0; i < imageInfos.size(); i++) {
                            ImageInfo imageInfo = imageInfos.get(i);
                            String uploadUrl = cosRsp.vUrlList.get(i);
                            // Keeps the URL only up to the query part: "host/a.jpg?sign=x" becomes
                            // "host/a.jpg". The full signed URL is still used for the upload.
                            imageInfo.sImageUrl = uploadUrl.substring(0, uploadUrl.indexOf("?"));
                            NikoMediaUploadHelper.UploadInfo uploadInfo = new NikoMediaUploadHelper.UploadInfo();
                            uploadInfo.filePath = mediaInfoS.get(i).mediaPath;
                            uploadInfo.uploadUrl = uploadUrl;
                            uploadInfo.originWidth = imageInfo.iWidth;
                            uploadInfo.originHeight = imageInfo.iHeight;
                            uploadInfos.add(uploadInfo);
                        }

                        // A cancel during preparation stops here before any upload starts, and is
                        // reported as FAILED.
                        if (mState == State.CANCEL){
                            notifyState(State.FAILED);
                            return;
                        }
                        mUploadImageHelper = new NikoMediaUploadHelper();
                        // Only onComplete moves the post forward; onError, onSuccess and onCancel
                        // just log, so the final state comes from realPost or from the cancel
                        // itself.
                        mUploadImageHelper.startUpload(uploadInfos, new NikoMediaUploadHelper.OnUploadListener() {
                            @Override
                            public void onComplete() {
                                //所有图片上传完成，再真正发布
                                realPost(dynamicInfo);
                            }

                            @Override
                            public void onError(NikoMediaUploadHelper.UploadInfo uploadInfo, Throwable throwable) {
                                KLog.error("single image upload failed:" + throwable.getMessage());
                            }

                            @Override
                            public void onSuccess(NikoMediaUploadHelper.UploadInfo uploadInfo) {
                                LogUtils.i("single image upload success:" + uploadInfo.uploadUrl);
                            }

                            @Override
                            public void onCancel() {
                                LogUtils.i("upload images canceled ");
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error("all image upload failed:" + throwable.getMessage());
                        // Covers errors from any step before the upload callbacks: media info,
                        // watermarking, or the URL request.
                        notifyState(State.FAILED);
                    }
                });

    }

    /**
     * 真正动态发布接口
     */
    @SuppressLint("CheckResult")
    private synchronized void realPost(final NikoDynamicInfoBean dynamicInfo) {
        //先判断上传图片过程是否已取消
        if (mState == State.CANCEL)return;
        // A cancel that lands while this request is in flight is overwritten by SUCCESS or FAILED
        // when the response arrives.
        DynamicApi.getInstance().postMoment(dynamicInfo).subscribe(new Consumer<PostMomentRsp>() {
            @Override
            public void accept(PostMomentRsp postMomentRsp) throws Exception {
                notifyState(State.SUCCESS);
                LogUtils.i("dynamic post success");
                reportDataPoint("success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                notifyState(State.FAILED);
                // Only a TafException with result code 1 is tracked, as "fail_1"; other failures
                // are logged only.
                if ((throwable instanceof TafException &&  ((TafException) throwable).getResultCode() == 1)){
                    reportDataPoint("fail_1");
                }
                KLog.error("dynamic post failed:" + throwable.getMessage());
            }
        });
    }

    private void reportDataPoint(String result) {
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_POST_RESULT,"result",result);
    }

    /**
     * Goes through notifyState, so the draft is erased and any active upload helper is cancelled.
     */
    public void cancel() {
        notifyState(State.CANCEL);
    }

    /**
     * 发布文字动态
     */
    public synchronized void postText(String content, MomentKeyword keyword, SearchNearbyInfo vicinity) {
        // Unlike the media posts, mState is not set before building the draft;
        // notifyState(POSTING) below sets it and also informs subscribers.
        if (mState == State.POSTING)return;
        NikoDynamicInfoBean dynamicInfo = createNikoDynamicInfoBean(content,keyword,vicinity,false);
        // Type 1 marks a text-only moment.
        dynamicInfo.type = 1;
        //保存动态信息
        saveDynamicInfoBean(dynamicInfo);
        notifyState(State.POSTING);
        realPost(dynamicInfo);
    }

    /**
     * Builds the draft from the caller's inputs and also advances mDynamicIndex, so every post
     * attempt, including one that later fails, uses up an index.
     */
    private NikoDynamicInfoBean createNikoDynamicInfoBean(String content, MomentKeyword keyword, SearchNearbyInfo vicinity,boolean syncToPhoto) {
        NikoDynamicInfoBean dynamicInfoBean = new NikoDynamicInfoBean();
        dynamicInfoBean.content = content;
        // A keyword becomes a single-item topic list, and its name becomes the title.
        if (keyword != null){
            ArrayList<Long> topics = new ArrayList<>();
            topics.add((long) keyword.iId);
            dynamicInfoBean.topics = topics;
            dynamicInfoBean.title = keyword.sName;
        }

        if (vicinity != null){
            MomPosition momPosition = new MomPosition();
            // Multiplies the raw coordinate by 10e-5, which is 1e-4; for example iLy 312345 gives
            // 31.2345.
            momPosition.iLatitude = vicinity.iLy * 10e-5;
            momPosition.iLongitude = vicinity.iLx * 10e-5;
            momPosition.sCity = vicinity.sName;
            momPosition.sPoint = vicinity.sVicinity;
            // The country field comes from the user's region setting, not from the nearby place.
            momPosition.sContory = UserRegionLanguageMgr.getRegionCode();
            dynamicInfoBean.location = momPosition;
        }
        dynamicInfoBean.isSyncPhoto = syncToPhoto;

        --mDynamicIndex;
        return dynamicInfoBean;
    }

    public synchronized int getDynamicIndex() {
        return mDynamicIndex;
    }


    /**
     * 单个小视频上传
     */
    @SuppressLint("CheckResult")
    public synchronized void postVideo(String title, String videoPath, MomentKeyword keyword, SearchNearbyInfo vicinity, boolean isSync){
        // Media preparation here runs on the calling thread; only the signature and upload steps
        // are chained as observables.
        if (mState == State.POSTING)return;
        mState = State.POSTING;
        final NikoDynamicInfoBean dynamicInfo = createNikoDynamicInfoBean(title,keyword,vicinity,isSync);
        // Type 4 is a video with no title, type 5 is a video with a title.
        if (TextUtils.isEmpty(title)){
            dynamicInfo.type = 4;
        }else {
            dynamicInfo.type = 5;
        }

        File cacheDir = new File(WATER_VIDEO_TEMP_FOLDER);
        // Failing to create the folder ends the post as FAILED before anything is saved.
        if (!cacheDir.exists() && !cacheDir.mkdirs()){
            notifyState(State.FAILED);
            return;
        }

        //创建包含信息的视频对象
        final MediaUtil.MediaInfo mediaInfo = MediaUtil.getMediaInfo(videoPath);
        // The copy is named after the MD5 of the source path plus ".mp4", and the upload then uses
        // this copy instead of the user's file.
        final String waterVideoPath = WATER_VIDEO_TEMP_FOLDER + File.separator + Md5Util.MD5(videoPath) + ".mp4";
        // Any non-zero result from copyFile counts as a failure.
        if (FileUtil.copyFile(new File(videoPath),new File(waterVideoPath)) != 0){
            notifyState(State.FAILED);
            return;
        }

        mediaInfo.mediaPath = waterVideoPath;

        //创建video
        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.sVideoDuration = String.valueOf(mediaInfo.duration);
        videoInfo.sImageUrl = mediaInfo.videoCoverPath;
        videoInfo.sVideoUrl = mediaInfo.mediaPath;
        videoInfo.iVideoHeight = mediaInfo.height;
        videoInfo.iVideoWidth = mediaInfo.width;
        videoInfo.sVideoUploadTime = String.valueOf(System.currentTimeMillis());
        // For rotation 90 or 270 the stored width and height are swapped, so 1920x1080 at 90
        // becomes 1080x1920 and the size matches the video as it is displayed.
        videoInfo.iVideoDirection = mediaInfo.rotation;

        if (videoInfo.iVideoDirection == 90 || videoInfo.iVideoDirection == 270){
            int temp = videoInfo.iVideoWidth;
            videoInfo.iVideoWidth = videoInfo.iVideoHeight;
            videoInfo.iVideoHeight = temp;
        }

        dynamicInfo.videoInfo = videoInfo;

        //保存视频信息
        saveDynamicInfoBean(dynamicInfo);

        // Checked after saving, so a cancel during the copy stops the post before any network
        // call.
        if (mState == State.CANCEL)return;
        notifyState(State.POSTING);

        Observable.just(dynamicInfo)
                .flatMap(new Function<NikoDynamicInfoBean, ObservableSource<VodSignatureRsp>>() {
                    @Override
                    public ObservableSource<VodSignatureRsp> apply(final NikoDynamicInfoBean nikoDynamicInfoBean) throws Exception {
                        // The signature request is sent with the local cover path taken from the
                        // media info.
                        return DynamicApi.getInstance().getVodSignature(videoInfo.sImageUrl);
                    }
                })
                .flatMap(new Function<VodSignatureRsp, ObservableSource<NikoVideoUploadRsp>>() {
                    @Override
                    public ObservableSource<NikoVideoUploadRsp> apply(VodSignatureRsp vodSignatureRsp) throws Exception {
                        // Stored in the field so notifyState(CANCEL) can stop this upload.
                        mUploadVideoHelper = new NikoVideoUploadHelper();
                        return mUploadVideoHelper.startUpload(dynamicInfo,vodSignatureRsp);
                    }
                })
                .subscribe(new Consumer<NikoVideoUploadRsp>() {
                    @Override
                    public void accept(NikoVideoUploadRsp nikoVideoUploadRsp) throws Exception{
                        // Swaps the local cover and video paths for the uploaded URLs before the
                        // final post.
                        videoInfo.sImageUrl = nikoVideoUploadRsp.coverURL;
                        videoInfo.sVideoUrl = nikoVideoUploadRsp.videoURL;
                        // The returned video id must be a decimal number; a parse failure throws
                        // inside the subscriber.
                        videoInfo.lVid = Long.parseLong(nikoVideoUploadRsp.videoId);
                        LogUtils.i("post video dynamic,lVid:" + videoInfo.lVid);
                        realPost(dynamicInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error caused by a user cancel keeps the CANCEL state instead of
                        // turning it into FAILED.
                        if (mState != State.CANCEL){
                            notifyState(State.FAILED);
                        }
                        KLog.error("video upload failed:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 持久化动态信息
     */
    private synchronized void saveDynamicInfoBean(NikoDynamicInfoBean dynamicInfo) {
        // Only one draft is kept: each save overwrites the previous JSON under the same key.
        SharedPreferenceManager.WriteStringPreferences(KEY_CONFIG_NAME, KEY_LAST_POST_DYNAMIC_INFO, GsonUtil.toJson(dynamicInfo));
    }

    public synchronized NikoDynamicInfoBean getSavedDynamicInfoBean() {
        String json = SharedPreferenceManager.ReadStringPreferences(KEY_CONFIG_NAME, KEY_LAST_POST_DYNAMIC_INFO,null);
        // Returns null when no draft is stored or it is empty, for example after any terminal
        // state removed the preferences.
        if (!TextUtils.isEmpty(json)){
            return GsonUtil.fromJson(json,NikoDynamicInfoBean.class);
        }
        return null;
    }

    /**
     * Builds a placeholder moment from the saved draft and the current user, to show locally while
     * the post is running. Returns null when there is no draft.
     */
    public MomentInfoMore getMomentInfoMore(){
        NikoDynamicInfoBean dynamicInfoBean = getSavedDynamicInfoBean();
        if (dynamicInfoBean == null){
            return null;
        }else {
            UserInfoBean userInfo = UserMgr.getInstance().getUserInfo();
            MomentInfoMore momentInfoMore = new MomentInfoMore();
            // The placeholder is always marked as same city.
            momentInfoMore.isSameCity = 1;


            MomentKeyword momentKeyword = null;
            // Only the first topic id is used for the keyword, matching the single-topic list
            // built from the draft.
            if (dynamicInfoBean.topics != null && dynamicInfoBean.topics.size() > 0){
                momentKeyword = new MomentKeyword();
                momentKeyword.sName = dynamicInfoBean.title;
                momentKeyword.iId = dynamicInfoBean.topics.get(0).intValue();
            }
            momentInfoMore.tMomentKeyword = momentKeyword;

            MomentInfo momentInfo = new MomentInfo();
            // Uses the current counter, so the placeholder for the latest draft gets its negative
            // index, for example -3 after three posts.
            momentInfo.lMomId = mDynamicIndex;

            momentInfo.lUid = userInfo.udbUserId;
            momentInfo.lRoomId = userInfo.userId;
            momentInfo.userInfo = new MomUserInfo();
            UserDataRsp value = UserMgr.getInstance().getUserInfoDetailsSubject().getValue();
            if (value != null){
                momentInfo.userInfo.iAge = value.iAge;
                // A secrecy flag of 1 replaces the real sex value with 99.
                momentInfo.userInfo.iSex = value.iSexSecrecy == 1 ? 99 :  value.iSex;
                momentInfo.userInfo.lUserId = value.lUserId;
                momentInfo.userInfo.sAvatarUrl = value.sAvatarUrl;
                momentInfo.userInfo.sNickName = value.sNickName;
                momentInfo.userInfo.iLevel = value.iLevel;
            }else {  // 万一没有默认的
                // Fallback when no detailed profile is cached yet: age 0 and the basic login
                // profile fields; the level is left unset.
                momentInfo.userInfo.iAge = 0;
                momentInfo.userInfo.iSex = userInfo.sex;
                momentInfo.userInfo.lUserId = userInfo.userId;
                momentInfo.userInfo.sAvatarUrl = userInfo.avatarUrl;
                momentInfo.userInfo.sNickName = userInfo.nickName;
            }
            momentInfo.userInfo.lRoomId = userInfo.userId;
            momentInfo.vKeyWords = dynamicInfoBean.topics;
            momentInfo.tVideoInfo = dynamicInfoBean.videoInfo;
            momentInfo.sTitle = dynamicInfoBean.title;
            momentInfo.sContent = dynamicInfoBean.content;
            momentInfo.vImageUrl = dynamicInfoBean.imageInfos;
            // Creation time in seconds: 5999 ms becomes 5, since the int cast truncates.
            momentInfo.iCTime = (int) (System.currentTimeMillis() / 1000);
            momentInfoMore.momentInfo = momentInfo;
            return momentInfoMore;
        }
    }

    /**
     * 清除所有的数据
     */
    public synchronized void clearSavedDynamicInfo() {
        // Deletes the watermarked images, the copied videos and the saved draft together.
        FileUtil.delFolder(WATER_IMAGE_TEMP_FOLDER);
        FileUtil.delFolder(WATER_VIDEO_TEMP_FOLDER);
        SharedPreferenceManager.removePreferences(KEY_CONFIG_NAME);
    }

    /**
     * Central state change: it updates mState, informs property subscribers, erases the draft on
     * any terminal state, and on CANCEL stops whichever upload helpers have been created.
     */
    public synchronized void notifyState(State state){
        mState = state;
       mStateProperty.setPropertiesValue(mState);
        // After this, getSavedDynamicInfoBean and getMomentInfoMore return null until the next
        // post saves a draft.
        if (mState == State.FAILED || mState == State.SUCCESS || mState == State.CANCEL){
            SharedPreferenceManager.removePreferences(KEY_CONFIG_NAME);
        }
        // Helpers from earlier posts remain in the fields, so a cancel also calls cancel on those.
        if (mState == State.CANCEL){
            if (mUploadImageHelper != null){
                mUploadImageHelper.cancel();
            }
            if (mUploadVideoHelper != null){
                mUploadVideoHelper.cancel();
            }
        }
    }

    /**
     * Subscribers to this property see each state set through notifyState, starting from IDLE.
     */
    public DependencyProperty<State> getStateProperty(){
        return mStateProperty;
    }

    /**
     * Not synchronized, so it can return a value set on another thread a moment earlier.
     */
    public State getState() {
        return mState;
    }



}
