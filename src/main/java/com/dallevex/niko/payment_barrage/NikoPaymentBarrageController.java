/*
 * Tracks the viewer's free bullet-message allowance for the current room and publishes it to the
 * UI through three BehaviorSubjects: the input hint, one-off prompt events and the suggested
 * barrage type. init sets the room and anchor and starts a fetch of the free amount; each result
 * flows through updateInputHint into showPrompt, which decides whether a prompt is due. Prompt
 * frequency is stored in shared preferences under keys suffixed with the user's id. A prompt held
 * back while the soft keyboard is open is emitted by onHideSoftKeyboard, and release disposes the
 * subscriptions and clears the room state.
 */
package com.dallevex.niko.payment_barrage;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.UserFreeBulletAmountRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.atomic.AtomicInteger;

public class NikoPaymentBarrageController {

    /**
     * Lazily created in getInstance with double-checked locking; volatile keeps other threads from
     * seeing a half-built instance.
     */
    private static volatile NikoPaymentBarrageController mInstance;

    private static final String INPUT_HINT_FREE_BARRAGE = "Your have %1$d free Bullet Msg";
    private static final String INPUT_HINT_DEFAULT = "1 Bullet Msg = 1 Diamonds";

    private static String TAG = NikoPaymentBarrageController.class.getSimpleName();

    private CompositeDisposable mCompositeDisposable;

    private long mRoomId = -1;
    private long mAnchorId = -1;
    private boolean mIsSoftKeyboardShowed;

    /**
     * Atomic so the network callback and the UI-facing update and add calls can change the count
     * without losing writes.
     */
    private AtomicInteger mFreeBarrageCount = new AtomicInteger();
    /**
     * 0 means no choice has been made yet in this room, 1 is set by setCheckPayment(false) and 2
     * by setCheckPayment(true); it resets to 0 on a room change and on release.
     */
    private int mCheckPaymentState = 0;

    // 1 付费弹幕提示 2 免费弹幕提示 3 付费弹幕和免费弹幕提示
    private int mPromptType;

    /**
     * Starts with the default hint, so getValue() in updateInputHint has a value to compare
     * against from the first call.
     */
    private BehaviorSubject<String> mSubjectInputHint = BehaviorSubject.createDefault(INPUT_HINT_DEFAULT);
    private BehaviorSubject<NikoPaymentBarragePromptEvent> mSubjectPrompt = BehaviorSubject.create();
    private BehaviorSubject<Boolean> mSubjectBarrageType = BehaviorSubject.create();

    public static NikoPaymentBarrageController getInstance() {
        if (mInstance == null) {
            synchronized (NikoPaymentBarrageController.class) {
                if (mInstance == null)
                    mInstance = new NikoPaymentBarrageController();
            }
        }

        return mInstance;
    }

    private NikoPaymentBarrageController() {}

    /**
     * Only a change of room clears the payment choice, so calling init again for the same room
     * keeps it. For a logged-out user a prompt check runs with a count of 0 and a login listener
     * is started; requestFreeBarrageCount itself returns at once while the user id is 0.
     */
    public void init(long roomId, long anchorId) {
        if (this.mRoomId != roomId) mCheckPaymentState = 0;
        this.mRoomId = roomId;
        this.mAnchorId = anchorId;
        if (UserMgr.getInstance().getUserUdbId() == 0) {
            showPrompt(0);
            eventLoginState();
        }
        requestFreeBarrageCount();
    }

    private Disposable mDisposableLoginState;
    /**
     * Subscribes at most once, guarded by the non-null field, until disposeDisposable clears it;
     * each user-info change that leaves the user logged in fetches the free amount again.
     */
    private void eventLoginState()
    {
        if (mDisposableLoginState != null) {
            return;
        }
        mDisposableLoginState = UserMgr.getInstance().getUserInfoChangeSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean userInfoBean) throws Exception {
                        if (UserMgr.getInstance().isLogged()) {
                            requestFreeBarrageCount();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                    }
                });
    }

    /**
     * The anchor id goes back to -1, so isNotSupper returns true and most calls do nothing until
     * init runs again.
     */
    public void release() {
        disposeDisposable();
        mAnchorId = -1;
        mRoomId = -1;
        mCheckPaymentState = 0;
    }

    /**
     * No prompt is emitted here; doShowPrompt skips while this flag is set and keeps the pending
     * prompt type.
     */
    public void onShowSoftKeyboard() {
        if (isNotSupper()) {
            return;
        }

        mIsSoftKeyboardShowed = true;
    }

    public void onHideSoftKeyboard() {
        if (isNotSupper()) {
            return;
        }

        mIsSoftKeyboardShowed = false;
        // Emits the prompt that was held back while the keyboard was open, if one is still
        // pending.
        doShowPrompt();
    }

    public BehaviorSubject<NikoPaymentBarragePromptEvent> getSubjectPrompt() {
        return mSubjectPrompt;
    }

    public BehaviorSubject<String> getSubjectInputHint() {
        return mSubjectInputHint;
    }

    public BehaviorSubject<Boolean> getSubjectBarrageType() {
        return mSubjectBarrageType;
    }

    /**
     * On success the allowance and hint are updated, then the barrage type is emitted: with a free
     * amount above 0 and no choice made yet it is true, otherwise it follows the stored choice. On
     * error the count is treated as 0.
     */
    public void requestFreeBarrageCount() {
        if (isNotSupper()) {
            return;
        }

        Disposable disposable = NikoPaymentBarrageApi.getInstance()
                .getUserFreeBulletAmount()
                .subscribe((UserFreeBulletAmountRsp rsp) -> {
                    mFreeBarrageCount.set(rsp.iFreeAmount);
                    updateInputHint(rsp.iFreeAmount);

                    // Example: iFreeAmount 3 with state 0 emits true; with state 1 it emits false;
                    // with iFreeAmount 0 and state 0 it emits false.
                    if (rsp.iFreeAmount > 0) {
                        if(mCheckPaymentState == 0)
                        {
                            mSubjectBarrageType.onNext(true);
                        }
                        else
                        {
                            mSubjectBarrageType.onNext(mCheckPaymentState == 2);
                        }

                    } else {
                        mSubjectBarrageType.onNext(mCheckPaymentState == 2);
                    }
                }, e -> {
                    LogUtils.e(e);
                    KLog.error(TAG, e);
                    mFreeBarrageCount.set(0);
                    updateInputHint(0);
                    mSubjectBarrageType.onNext(mCheckPaymentState == 2);
                });
        addDisposable(disposable);
    }

    public void updateFreeBarrageCount(int count) {
        // Skips the hint and prompt update when the count is unchanged, avoiding a repeated prompt
        // check.
        if (mFreeBarrageCount.get() != count) {
            mFreeBarrageCount.set(count);
            updateInputHint(mFreeBarrageCount.get());
        }
    }

    /**
     * Adds count to the stored total rather than setting it, then refreshes the hint from the new
     * total.
     */
    public void consumeFreeBarrageCount(int count) {
        mFreeBarrageCount.getAndAdd(count);
        updateInputHint(mFreeBarrageCount.get());
    }

    public int getFreeBarrageCount() {
        return mFreeBarrageCount.get();
    }

    @SuppressLint("DefaultLocale")
    public void updateInputHint(int freeBarrageCount) {
        if (isNotSupper()) {
            return;
        }

        // Any count of 0 or below gives the default hint; 5 gives "Your have 5 free Bullet Msg".
        String inputHint = INPUT_HINT_DEFAULT;
        if (freeBarrageCount > 0)
            inputHint = String.format(INPUT_HINT_FREE_BARRAGE, freeBarrageCount);

        // Emits only on a change, so subscribers are not woken by an identical hint.
        if (!mSubjectInputHint.getValue().equals(inputHint)) {
            mSubjectInputHint.onNext(inputHint);
        }

        showPrompt(freeBarrageCount);
    }

    /**
     * Sets the pending type to 1 when the paid prompt is due, then to 2, or 3 if the paid one is
     * also due, when the free prompt is due. If neither is due the earlier pending type is left
     * unchanged.
     */
    private void showPrompt(int freeBarrageCount) {
        long diamondsLastPromptTime = getLastPromptTime();
        int diamondsShowCount = getPromptShowCount();
        // Due when it has never been shown, or more than 86,400,000 ms (24 h) have passed since
        // the last show, and it has been shown fewer than 3 times: a last show at T is due again
        // at T + 86,400,001 ms.
        if ((diamondsLastPromptTime == 0
                || System.currentTimeMillis() - diamondsLastPromptTime > 24 * 60 * 60 * 1000)
                && diamondsShowCount < 3) {
            mPromptType = 1;
        }

        long freeBarrageLastPromptTime = getLastPromptTimeOfFreeBarrage();
        int freeBarrageShowCount = getPromptShowCountOfFreeBarrage();
        // Same 24-hour and 3-show rule, but only when the user actually has free messages.
        if (freeBarrageCount > 0
                && (freeBarrageLastPromptTime == 0
                || System.currentTimeMillis() - freeBarrageLastPromptTime > 24 * 60 * 60 * 1000)
                && freeBarrageShowCount < 3) {
            if (mPromptType == 1)
                mPromptType = 3;
            else
                mPromptType = 2;
        }

        doShowPrompt();
    }

    private void doShowPrompt() {
        // The keyboard check comes before the pending type is cleared, so a held prompt survives
        // until onHideSoftKeyboard.
        if (mPromptType == 0) return;
        if (mIsSoftKeyboardShowed) return;

        String promptText = "";
        if (mPromptType == 1) {
            promptText = ResourceUtils.getString(R.string.niko_payment_barrage_prompt_text);
        } else if (mPromptType == 2 || mPromptType == 3) {
            promptText = ResourceUtils.getString(R.string.niko_free_barrage_prompt_text);
        }

        // Stops without recording a show or clearing the pending type if the string resource is
        // empty.
        if (TextUtils.isEmpty(promptText)) {
            return;
        }

        // Type 3 records both prompts as shown, because the free-prompt text stands for both.
        if (mPromptType == 1) {
            savePromptTime();
            savePromptShowCount();
        } else if (mPromptType == 2) {
            savePromptTimeOfFreeBarrage();
            savePromptShowCountOfFreeBarrage();
        } else if (mPromptType == 3) {
            savePromptTime();
            savePromptShowCount();
            savePromptTimeOfFreeBarrage();
            savePromptShowCountOfFreeBarrage();
        }
        mPromptType = 0;

        // The text event is followed by a no-argument event, which then becomes the value the
        // subject replays to new subscribers; the check skips emitting when the current value
        // already carries the same text.
        if (mSubjectPrompt.getValue() == null || TextUtils.isEmpty(mSubjectPrompt.getValue().mPromptText)
                || !mSubjectPrompt.getValue().mPromptText.equals(promptText)) {
            mSubjectPrompt.onNext(new NikoPaymentBarragePromptEvent(promptText));
            mSubjectPrompt.onNext(new NikoPaymentBarragePromptEvent());
        }
    }

    private int getPromptShowCountOfFreeBarrage() {
        return SharedPreferenceManager.ReadIntPreferences("payment_barrage",
                getSharedPreferenceKey("show_free_count"), 0);
    }

    /**
     * Read-increment-write on the stored count, for example 2 becomes 3, which makes the prompt
     * stop being due.
     */
    private void savePromptShowCountOfFreeBarrage() {
        int showCount = getPromptShowCountOfFreeBarrage();
        showCount++;
        SharedPreferenceManager.WriteIntPreferences("payment_barrage",
                getSharedPreferenceKey("show_free_count"), showCount);
    }

    private int getPromptShowCount() {
        return SharedPreferenceManager.ReadIntPreferences("payment_barrage",
                getSharedPreferenceKey("show_count"), 0);
    }

    private void savePromptShowCount() {
        int showCount = getPromptShowCount();
        showCount++;
        SharedPreferenceManager.WriteIntPreferences("payment_barrage",
                getSharedPreferenceKey("show_count"), showCount);
    }

    private long getLastPromptTimeOfFreeBarrage() {
        return SharedPreferenceManager.ReadLongPreferences("payment_barrage",
                getSharedPreferenceKey("prompt_free_time"), 0);
    }

    private void savePromptTimeOfFreeBarrage() {
        long systemTime = System.currentTimeMillis();
        SharedPreferenceManager.WriteLongPreferences("payment_barrage",
                getSharedPreferenceKey("prompt_free_time"), systemTime);
    }

    private long getLastPromptTime() {
        return SharedPreferenceManager.ReadLongPreferences("payment_barrage",
                getSharedPreferenceKey("prompt_time"), 0);
    }

    private void savePromptTime() {
        long systemTime = System.currentTimeMillis();
        SharedPreferenceManager.WriteLongPreferences("payment_barrage",
                getSharedPreferenceKey("prompt_time"), systemTime);
    }

    /**
     * Appends the user id so counts and times are kept per user: "show_count" for user 12345
     * becomes "show_count12345"; a logged-out user shares the suffix 0.
     */
    private String getSharedPreferenceKey(String baseKey) {
        if (baseKey == null) {
            baseKey = "";
        }

        return baseKey + UserMgr.getInstance().getUserUdbId();
    }

    /**
     * Created lazily because disposeDisposable drops the old container, and a disposed
     * CompositeDisposable would immediately dispose anything added to it.
     */
    private void addDisposable(Disposable disposable) {
        if (this.mCompositeDisposable == null) {
            this.mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    private void disposeDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }

        if (mDisposableLoginState != null) {
            mDisposableLoginState.dispose();
            mDisposableLoginState = null;
        }
    }

    /**
     * Returns false only when a user is logged in, an anchor is set and the user is not that
     * anchor; every other case returns true and makes the guarded methods return early.
     */
    public boolean isNotSupper() {
        if (UserMgr.getInstance().getUserUdbId() == 0) return true;
        if (mAnchorId == -1) return true;
        if (mAnchorId != UserMgr.getInstance().getUserUdbId()) return false;
        return true;
    }

    public void setCheckPayment(boolean checkPayment) {
        mCheckPaymentState = checkPayment ? 2 : 1;
    }

    public boolean isCheckPayment() {
        return mCheckPaymentState == 2;
    }
}
