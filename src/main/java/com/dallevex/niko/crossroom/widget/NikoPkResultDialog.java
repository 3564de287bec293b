/*
 * Shows the outcome of a PK match for five seconds, then closes itself and posts an event that
 * starts the punishment animation. A Builder collects the result state, each room's score data,
 * names and avatars, and is handed to the dialog through newInstance before it is shown. initView
 * turns that data into a result image, one or two anchor cards and up to three fan cards ranked by
 * score, each opening a user data card when tapped. The countdown is started in onAttach and
 * disposed in onDetach.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.duowan.Show.PkFanScore;
import com.duowan.Show.PkRoomScore;
import com.duowan.Show.UserActivityPrivilege;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.bean.NikoPkStartPunishmentAnimEvent;
import com.dallevex.niko.crossroom.presenter.NikoPkResultPresenter;
import com.dallevex.niko.crossroom.view.INikoPkResultView;
import com.dallevex.niko.crossroom.view.NikoPkResultItemView;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NikoPkResultDialog extends NikoBaseDialogFragment<INikoPkResultView, NikoPkResultPresenter> implements INikoPkResultView {

    /**
     * Seconds between attach and automatic dismissal.
     */
    public static final int TIME_SHOW = 5; // 显示时间
    private static final int MAX_FANS_NUM = 3; // 用户头像的显示条数
    private View mRootView;
    /**
     * Set only through setBuilder and kept in a plain field, not in arguments; when it is null
     * initView stops right after making the dialog non-cancelable, so the layout stays unfilled.
     */
    private Builder mBuilder;
    @BindView(R.id.pk_result_item_anchor)
    LinearLayout mLlAnchorResult;
    @BindView(R.id.pk_result_item_audience)
    LinearLayout mLlAudienceResult;
    @BindView(R.id.pk_result_Img)
    ImageView mIvResultImg;
    @BindView(R.id.pk_result_no_audience_tips)
    TextView mTvNoFansTips;
    /**
     * Fans from both rooms paired with whether their room is red, kept sorted by score from
     * highest down by combineAudience.
     */
    private List<Pair<PkFanScore, Boolean>> mListAudience;
    private Disposable mCountdownDisposable;
    /**
     * Equal scores compare as 0, and since Collections.sort is stable, fans with equal scores keep
     * their insertion order, so this room's fans stay ahead of the other room's.
     */
    private Comparator<Pair<PkFanScore, Boolean>> comparator = new Comparator<Pair<PkFanScore, Boolean>>() { // 按分数从高到低排序
        @Override
        public int compare(Pair<PkFanScore, Boolean> audience1, Pair<PkFanScore, Boolean> audience2) {
            PkFanScore o1 = audience1.first;
            PkFanScore o2 = audience2.first;
            if (o1.getIScore() == o2.getIScore()){
                return 0;
            } else if (o1.getIScore() < o2.getIScore()) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * The builder is read in initView when the view is created, not here, so its values are used
     * as they stand at that point.
     */
    public static NikoPkResultDialog newInstance(Builder builder) {
        NikoPkResultDialog nikoPkResultDialog = new NikoPkResultDialog();
        nikoPkResultDialog.setBuilder(builder);
        return nikoPkResultDialog;
    }

    public void setBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    @Override
    protected NikoPkResultPresenter createPresenter() {
        return new NikoPkResultPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            mRootView = inflater.inflate(R.layout.niko_cross_room_dialog_pk_result, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) return;
        // Width is the dp295 dimension with wrap-content height and a half-opacity dim behind the
        // dialog.
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.dp295),ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The timer starts at attach, before any view exists, so the five seconds count from
        // attaching rather than from the dialog appearing.
        startPositiveButtonCounting();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the field after disposing lets a later attach start a fresh timer past the guard
        // in startPositiveButtonCounting.
        if (mCountdownDisposable != null && !mCountdownDisposable.isDisposed()){
            mCountdownDisposable.dispose();
            mCountdownDisposable = null;
        }
    }

    private void startPositiveButtonCounting() {
        // Prevents a second timer while a pending one already exists.
        if (mCountdownDisposable != null){
            return;
        }
        // timer emits one value after TIME_SHOW seconds on the io scheduler; observing on the main
        // thread lets the consumer dismiss and then post the event from the UI thread.
        mCountdownDisposable = Observable.timer(TIME_SHOW,TimeUnit.SECONDS,Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception{
                            dismiss();
                            EventBusManager.post(new NikoPkStartPunishmentAnimEvent());
                        }
                    });
    }

    private void initView() {
        setCancelable(false);
        if (mBuilder == null) return;
        mListAudience = new ArrayList<>();
        int stateCode = 0;
        // state must be set: switching on a null enum throws NullPointerException.
        switch (mBuilder.state){
            case WIN:
                stateCode = R.drawable.niko_cross_room_dialog_result_win;
                break;
            case LOSE:
                stateCode = R.drawable.niko_cross_room_dialog_result_lose;
                break;
            case DRAW:
                stateCode = R.drawable.niko_cross_room_dialog_result_draw;
                break;
        }
        // stateCode is 0 only when no case matched, and then the layout's own image is left in
        // place.
        if (stateCode != 0){
            mIvResultImg.setImageResource(stateCode);
        }
        if (mBuilder.mAnchorsThisRoom != null){
            NikoPkResultItemView itemView = new NikoPkResultItemView(getContext());
            // The anchor card for this room takes the room's colour from isThisRoomRed and the
            // anchor's privileges from the score object.
            itemView.updateAnchorState(mBuilder.state, mBuilder.isThisRoomRed,mBuilder.mAnchorsThisRoom.vPrivilegeList);
            if (!TextUtils.isEmpty(mBuilder.mNicknameThisRoom)) itemView.setNickName(mBuilder.mNicknameThisRoom);
            if (!TextUtils.isEmpty(mBuilder.mAvatarThisRoom)) itemView.setAvatar(mBuilder.mAvatarThisRoom);
            itemView.setCoin(String.valueOf(mBuilder.mAnchorsThisRoom.getLScore()));
            itemView.setOnClickListener(mBuilder.mAnchorsThisRoom.lUid,listener);
            // Width 0 with weight 1 makes every card added to the row share its width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            mLlAnchorResult.addView(itemView,params);
            // This room's top fans join the ranked audience list tagged with this room's colour.
            combineAudience(mBuilder.mAnchorsThisRoom.vTops,mBuilder.isThisRoomRed);

        }
        // 显示敌方对象 只有平局时才显示其他主播对象
        if (mBuilder.mAnchorsOtherRoom != null && mBuilder.state == State.DRAW){
            // On a draw the other room's card uses the opposite colour and its fans are merged
            // into the same ranking; on a win or loss only this room's fans are ranked.
            NikoPkResultItemView itemView = new NikoPkResultItemView(getContext());
            itemView.updateAnchorState(mBuilder.state, !mBuilder.isThisRoomRed,mBuilder.mAnchorsOtherRoom.vPrivilegeList);
            if (!TextUtils.isEmpty(mBuilder.mNicknameOtherRoom)) itemView.setNickName(mBuilder.mNicknameOtherRoom);
            if (!TextUtils.isEmpty(mBuilder.mAvatarOtherRoom)) itemView.setAvatar(mBuilder.mAvatarOtherRoom);
            itemView.setCoin(String.valueOf(mBuilder.mAnchorsOtherRoom.getLScore()));
            itemView.setOnClickListener(mBuilder.mAnchorsOtherRoom.lUid,listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            mLlAnchorResult.addView(itemView,params);
            combineAudience(mBuilder.mAnchorsOtherRoom.vTops,!mBuilder.isThisRoomRed);
        }

        // With no fans from either included room, a tip is shown instead of fan cards.
        if (mListAudience != null && mListAudience.size() > 0){
                mTvNoFansTips.setVisibility(View.GONE);
                buildAudience(mListAudience);
        }else {
            mTvNoFansTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    private void combineAudience(List<PkFanScore> list,boolean isRed){
        // A null or empty list adds nothing and skips the sort.
        if (list == null || list.size() == 0){
            return ;
        }
        for (PkFanScore fanScore : list) {
            mListAudience.add(new Pair<>(fanScore,isRed));
        }
        // Sorting after each append keeps the whole list ordered across both calls; for this
        // room's fans scoring 5 and 9 followed by another room's fan scoring 7, the list becomes
        // 9, 7, 5.
        Collections.sort(mListAudience,comparator);

    }

    /**
     * 对前三名观众信息的显示
     */
    private void buildAudience(List<Pair<PkFanScore,Boolean>> list) {
        // Only the first MAX_FANS_NUM entries of the sorted list get cards: with five fans, cards
        // are built for indexes 0 to 2, and with two fans only two cards.
        int size = list.size();
        if (size > MAX_FANS_NUM){
            size = MAX_FANS_NUM;
        }
        for (int i = 0; i < size; i++) {
            final NikoPkResultItemView itemView = new NikoPkResultItemView(getContext());
            Pair<PkFanScore, Boolean> pair = list.get(i);
            // The top-scoring fan is marked as the best, and every card gets its room colour from
            // the pair's Boolean.
            if (i==0){ // 显示最佳线上
                itemView.updateAudienceState(true, pair.second);
            }else { // 显示普通观众
                itemView.updateAudienceState(false,pair.second);
            }
            PkFanScore fanScore = pair.first;
            itemView.setNickName(fanScore.getSName());
            itemView.setAvatar(fanScore.getSImageUrl());
            itemView.setCoin(String.valueOf(fanScore.getIScore()));
            // Each fan card carries the fan's own privilege list and uid for the click handler.
            itemView.setUserActivityPrivilege(fanScore.vPrivilegeList);
            itemView.setOnClickListener(fanScore.getLUid(),listener);
            final LinearLayout.LayoutParams itemParms = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParms.weight = 1;

            mLlAudienceResult.addView(itemView,itemParms);
        }
    }

    /**
     * Shared by all anchor and fan cards; it acts only when the tapped view's tag is a Long,
     * treating that as the user id, and ignores null or other tags.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null){
                return;
            }
            if (tag instanceof Long){
                long uid = (Long) tag;
                showDataCard(uid);
            }
        }
    };

    private void showDataCard(long uid){
        // The data card is shown through this dialog's child fragment manager.
        LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(),uid,"pk_plugin",true);
    }

    /**
     * Collects the result data that initView reads; each setter returns the builder for chaining,
     * and instances come only from build() since the constructor is private.
     */
    public static class Builder{
        State state;
        /**
         * The other room is drawn with the opposite colour.
         */
        boolean isThisRoomRed; // 是否为自己房间是红色
        PkRoomScore mAnchorsThisRoom; // 当前主播信息
        PkRoomScore mAnchorsOtherRoom; // 其他主播信息
        String mNicknameThisRoom; // 主播1的名字
        String mAvatarThisRoom; // 主播1的头像
        String mNicknameOtherRoom; // 主播2的名字
        String mAvatarOtherRoom;      // 主播2的头像
        List<UserActivityPrivilege> mPrivilegeListThisRoom;// 前缀集合  左边
        List<UserActivityPrivilege> mPrivilegeListOtherRoom; // 前缀集合  右边

        private Builder() {
        }

        public static Builder build() {
            return new Builder();
        }

        public Builder setState(State state) {
            this.state = state;
            return this;
        }

        public Builder setAnchorsThisRoom(PkRoomScore mAnchorsThisRoom) {
            this.mAnchorsThisRoom = mAnchorsThisRoom;
            return this;
        }

        public Builder setAnchorsOtherRoom(PkRoomScore mAnchorsOtherRoom) {
            this.mAnchorsOtherRoom = mAnchorsOtherRoom;
            return this;
        }

        public Builder setThisRoomRed(boolean thisRoomRed) {
            isThisRoomRed = thisRoomRed;
            return this;
        }

        public Builder setNicknameThisRoom(String nicknameThisRoom) {
            mNicknameThisRoom = nicknameThisRoom;
            return this;
        }

        public Builder setAvatarThisRoom(String avatarThisRoom) {
            mAvatarThisRoom = avatarThisRoom;
            return this;
        }

        public Builder setNicknameOtherRoom(String nicknameOtherRoom) {
            mNicknameOtherRoom = nicknameOtherRoom;
            return this;
        }

        public Builder setAvatarOtherRoom(String avatarOtherRoom) {
            mAvatarOtherRoom = avatarOtherRoom;
            return this;
        }

        public Builder setPrivilegeListThisRoom(List<UserActivityPrivilege> privilegeListThisRoom) {
            mPrivilegeListThisRoom = privilegeListThisRoom;
            return this;
        }

        public Builder setPrivilegeListOtherRoom(List<UserActivityPrivilege> privilegeListOtherRoom) {
            mPrivilegeListOtherRoom = privilegeListOtherRoom;
            return this;
        }
    }

    public enum State{
        WIN, // 赢
        LOSE, // 输
        DRAW // 平局
    }
}
