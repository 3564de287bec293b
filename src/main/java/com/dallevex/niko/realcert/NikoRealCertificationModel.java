/*
 * Tracks whether the logged-in user has passed real-name certification, and runs the two
 * face-photo upload steps through the hyfacerecognition singleton. The single instance sets up
 * that SDK and then follows login state: a login triggers a server query and a logout clears the
 * flag. Every path that learns a result goes through setRealCertResult, which keeps the cached
 * boolean and a BehaviorSubject in step. Step one keeps its picture Uri in memory until reset.
 * Step two sets the flag to true only when verification succeeds.
 */
package com.dallevex.niko.realcert;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.QueryImmortalReq;
import com.duowan.Show.QueryImmortalRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.utils.ImageUtil;
import com.hy.hyfacerecognition.hyfacerecognition;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.FileUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.RxUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileInputStream;

/**
 * 实名认证
 */

public final class NikoRealCertificationModel {
    public static final int QUERY_REAL_CERT_RESULT_EXPIRE = -1;
    public static final int QUERY_REAL_CERT_RESULT_FAILED = 0;
    public static final int QUERY_REAL_CERT_RESULT_PASSED = 1;

    public static final int ERROR_CODE_SYS = 100;
    public static final int ERROR_CODE_UNLOGIN = 2005;
    public static final int ERROR_CODE_SERVER_TIMEOUT = 50096;
    public static final int ERROR_CODE_STEP_ONE_NO_FACE = 50097;
    public static final int ERROR_CODE_STEP_ONE_MORE_THAN_ONE_FACE = 50098;
    public static final int ERROR_CODE_STEP_TWO_NO_FACE = 50099;
    public static final int ERROR_CODE_STEP_TWO_MORE_THAN_ONE_FACE = 50100;
    public static final int ERROR_CODE_OUT_OF_FREQ = 50101;

    private String TAG = "NikoRealCertificationModel";
    /**
     * Created through the Singleton helper with no argument; the constructor is private, so
     * getInstance is the only way to obtain the model.
     */
    private static final Singleton<NikoRealCertificationModel, Void> sInstance = new Singleton<NikoRealCertificationModel, Void>() {
        @Override
        protected NikoRealCertificationModel newInstance(Void param) {
            return new NikoRealCertificationModel();
        }
    };

    public static NikoRealCertificationModel getInstance() {
        return sInstance.getInstance();
    }

    /**
     * Cached copy of the last value pushed to mRealCertResultSubject; after the constructor's
     * initial false it is written only by setRealCertResult.
     */
    private boolean isRealCert;
    //实名认证结果事件
    private Subject<Boolean> mRealCertResultSubject;
    //实名认证第一步图片保存临时变量
    private Uri mStepOneUri;
    //查询实名认证结果
    private Disposable mQueryRealCertStatusDisposable;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    private NikoRealCertificationModel() {

        // Every upload method is an instance method, so this setup has already run before any
        // upload; non-official environments also switch the SDK to dev mode.
        hyfacerecognition.instance().init("1008", CommonViewUtil.getDeviceId(CommonApplication.getContext()));
        if (!NikoEnv.isOfficial()) {
            hyfacerecognition.instance().setDev(true);
        }
        isRealCert = false;
        // Starts at false, so a new subscriber always gets the current state at once instead of
        // waiting for the next change.
        mRealCertResultSubject = BehaviorSubject.createDefault(false);
        // The lambda parameter named isRealCert receives the login-state value: true starts a
        // server query and false clears the flag. The subscription is kept for the lifetime of the
        // singleton.
        UserMgr.getInstance().getLoginStateSubject().subscribe(
                isRealCert -> {
                    if (isRealCert) {
                        queryRealCertStatus();
                    } else {
                        setRealCertResult(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);

                        KLog.error(TAG, throwable);
                    }
                }
        );
    }

    /**
     * 查询实名认证状态
     */
    public void queryRealCertStatus() {
        // Cancels a query still in flight, so an older response cannot overwrite the flag after a
        // newer request; on the first call the field is null and nothing is disposed.
        if (mQueryRealCertStatusDisposable != null &&
                !mQueryRealCertStatusDisposable.isDisposed()) {
            mQueryRealCertStatusDisposable.dispose();
        }
        mQueryRealCertStatusDisposable = RetrofitManager
                .getInstance()
                .get(NikoRealCertApi.class)
                .queryImmortal(new QueryImmortalReq(
                        UdbUtil.createRequestUserId(),
                        UserMgr.getInstance().getUserUdbId()))
                .retryWhen(RxUtil.retryWithDelay())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    LogUtils.i(rsp);

                    // Only iStatus 1 counts as certified; any other status sets false.
                    setRealCertResult(rsp.iStatus == 1);
                }, throwable -> KLog.error(TAG, throwable));
    }

    /**
     * Sends the same request as queryRealCertStatus but hands it to the caller, and each
     * subscription sends its own request. It is not stored in mQueryRealCertStatusDisposable, so
     * it neither cancels that query nor is cancelled by it, while doOnNext still updates the
     * shared flag.
     */
    public Observable<QueryImmortalRsp> queryRealCertStatusObservable() {
        return RetrofitManager
                .getInstance()
                .get(NikoRealCertApi.class)
                .queryImmortal(new QueryImmortalReq(
                        UdbUtil.createRequestUserId(),
                        UserMgr.getInstance().getUserUdbId()))
                .retryWhen(RxUtil.retryWithDelay())
                .compose(RxThreadComposeUtil.applySchedulers())
                .doOnNext(rsp -> {
                    LogUtils.i(rsp);

                    setRealCertResult(rsp.iStatus == 1);
                })
                .doOnError(throwable -> {
                    KLog.error(TAG, throwable);
                });
    }

    /**
     * The only place certification state changes, so the boolean and the subject stay consistent;
     * it emits even when the value is unchanged.
     */
    private void setRealCertResult(boolean isRealCert) {
        this.isRealCert = isRealCert;
        mRealCertResultSubject.onNext(isRealCert);
    }

    public boolean isRealCert() {
        return isRealCert;
    }

    public Observable<Boolean> getRealCertResultSubject() {
        // Observers get values on the Android main thread whichever thread called
        // setRealCertResult, starting with the latest value.
        return mRealCertResultSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Clears only the step-one Uri; the certification flag and subject keep their values.
     */
    public void reset() {
        mStepOneUri = null;
    }

    public Uri getStepOneUri() {
        return mStepOneUri;
    }

    /**
     * Nothing runs until the Completable is subscribed. The picture is copied to a fixed temp
     * file, rotated by the degree ImageUtil reports, re-encoded as JPEG, Base64-encoded and passed
     * to uploadPic. Exceptions thrown in the block reach the subscriber as onError.
     */
    public Completable uploadStepOnePicture(Uri uri) {
        return Completable.create(emitter -> {
            // Stored before any file work, so getStepOneUri returns it even if the upload later
            // fails.
            mStepOneUri = uri;

            File file = new File(FileUtil.getFilePath(CommonApplication.getContext(), uri));

            // The temp file has a fixed name, so it is deleted and recreated to drop any earlier
            // step-one image.
            File realFile = createStepOneImageFile();
            if (realFile.exists()) {
                realFile.delete();
            }
            realFile.createNewFile();
            huya.com.libcommon.utils.FileUtil.copyFile(file, realFile);

            int degree = ImageUtil.getBitmapDegree(realFile.getAbsolutePath());
            if (degree != 0) {
                ImageUtil.rotateBitmapByDegree(realFile.getAbsolutePath(), degree);
            }

            //对图片做压缩处理
            Pair<Integer, Integer> sizes = ImageUtil.decodeBitmapBounds(realFile.getAbsolutePath());
            // Scales the shorter side down to 1080 and keeps the aspect ratio: a 4000x3000 image
            // gives minValue 3000, scale 0.36 and a 1440x1080 target. Images whose shorter side is
            // 1080 or less keep their size.
            float minValue = Math.min(sizes.first, sizes.second);
            if (minValue > 1080f) {
                float scale = 1080f / minValue;
                ImageUtil.compress(realFile.getAbsolutePath(),
                        Bitmap.CompressFormat.JPEG,
                        150,
                        80,
                        (int) (sizes.first * scale),
                        (int) (sizes.second * scale));
            } else {
                ImageUtil.compress(realFile.getAbsolutePath(),
                        Bitmap.CompressFormat.JPEG,
                        150,
                        80,
                        sizes.first,
                        sizes.second);
            }

            FileInputStream fis = new FileInputStream(realFile);
            // The buffer is sized after compression, so the logged size and the uploaded bytes are
            // those of the re-encoded file.
            byte[] data = new byte[((int) realFile.length())];
            fis.read(data);
            fis.close();

            LogUtils.i("data size:" + data.length / 1024f + "KB");
            // Base64.DEFAULT inserts line breaks into the encoded text.
            String bsData = Base64.encodeToString(data, Base64.DEFAULT);

            hyfacerecognition.instance().uploadPic(UserMgr.getInstance().getUserUdbId(),
                    UserMgr.getInstance().getUserInfo().bizToken,
                    bsData,
                    (returnCode, desc, nResult) -> {
                        // For step one, returnCode 0 alone means success; nResult is only carried
                        // inside the error.
                        if (returnCode == 0) {
                            emitter.onComplete();
                        } else {
                            RealCertThrowable throwable = new RealCertThrowable(returnCode, desc, nResult);
                            KLog.error(TAG, throwable);

                            if (!emitter.isDisposed()) {
                                emitter.onError(throwable);
                            }
                        }
                    });

        });

    }

    /**
     * The caller passes raw image bytes, which are Base64-encoded and sent to verifyFace. Success
     * needs both returnCode 0 and nResult 0, and only then is the flag set to true before
     * completing.
     */
    public Completable uploadStepTwoPicture(byte[] data) {
        return Completable.create(emitter -> {

            LogUtils.i("file size:" + data.length / 1024f + "KB");
            String bsData = Base64.encodeToString(data, Base64.DEFAULT);
            hyfacerecognition.instance().verifyFace(UserMgr.getInstance().getUserUdbId(),
                    UserMgr.getInstance().getUserInfo().bizToken,
                    bsData,
                    (returnCode, desc, nResult) -> {
                        LogUtils.i("returnCode:" + returnCode + ",des:" + desc + ",nResult:" + nResult);
                        if (returnCode == 0) {
                            if (nResult == 0) {
                                setRealCertResult(true);
                                emitter.onComplete();
                            } else {
                                // The SDK call returned 0, but a nonzero nResult still fails the
                                // Completable; unlike the other error branch, this one is not
                                // logged.
                                RealCertThrowable throwable = new RealCertThrowable(returnCode, desc, nResult);

                                if (!emitter.isDisposed()) {
                                    emitter.onError(throwable);
                                }
                            }
                        } else {
                            RealCertThrowable throwable = new RealCertThrowable(returnCode, desc, nResult);
                            KLog.error(TAG, throwable);

                            if (!emitter.isDisposed()) {
                                emitter.onError(throwable);
                            }
                        }
                    });
        });
    }

    /**
     * Holds the SDK's returnCode, desc and nResult for subscribers, and desc is also the Throwable
     * message. As an inner class, each instance holds a reference to the model.
     */
    public class RealCertThrowable extends Throwable{

        public int returnCode;
        public String desc;
        public int nResult;

        public RealCertThrowable(int returnCode, String desc, int nResult) {
            super(desc);
            this.returnCode = returnCode;
            this.desc = desc;
            this.nResult = nResult;
        }

        @Override
        public String toString() {
            return "RealCertThrowable{" +
                    "returnCode=" + returnCode +
                    ", desc='" + desc + '\'' +
                    ", nResult=" + nResult +
                    '}';
        }
    }

    /**
     * Non-official builds use the external storage root and official builds use the app cache
     * directory. The file name is fixed in both cases.
     */
    private File createStepOneImageFile() {

        File tmpFile;
        if (!NikoEnv.isOfficial()) {
            tmpFile=new File(Environment.getExternalStorageDirectory(), "REAL_CERT_STEP1_JPEG" + ".jpg");
        } else {
            tmpFile=new File(FileUtil.getCacheDir(), "REAL_CERT_STEP1_JPEG" + ".jpg");
        }

        return tmpFile;
    }


}
