/*
 * A bottom dialog for reporting a user. Its arguments hold the reasons under PARAMS_REPORT_ITEMS
 * and a NikoReportData under PARAMS_REPORT_DATA. A reason tap calls report, which sends
 * reportImage for the avatar reason and reportNickName for every other reason, the latter with a
 * nickname or chat business code. A response toasts success only for code 200 and closes the
 * dialog either way, while an error only toasts, so the user can try again. Pending requests are
 * held in a CompositeDisposable that is cleared in onDestroy.
 */
package com.dallevex.niko.common.widget.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapter.NikoReportAdapter;
import com.dallevex.niko.livingroom.bean.ReportReasonBean;
import com.dallevex.niko.livingroom.model.ILivingRoomReportModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomReportModelImpl;
import com.dallevex.niko.livingroom.serviceapi.request.NickImageReportRequest;
import com.dallevex.niko.livingroom.serviceapi.request.NickNameReportRequest;
import com.dallevex.niko.livingroom.serviceapi.response.ReportResponse;

import java.util.UUID;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Reports a user from his page: lists the reasons (PARAMS_REPORT_ITEMS) and sends the report of
 * the one tapped, about the user in PARAMS_REPORT_DATA: his avatar for an avatar reason, his
 * nickname for a nickname reason, else the text the data carries.
 */
public class NikoReportDialogFragment extends DialogFragment {

    public static final String PARAMS_REPORT_ITEMS = "PARAMS_REPORT_ITEMS";
    public static final String PARAMS_REPORT_DATA = "PARAMS_REPORT_DATA";
    /**
     * A special reason id compared with ReportReasonBean.getId(). It selects the image report of
     * the avatar URL.
     */
    public static final int REASON_AVATAR = -900002;
    /**
     * A special reason id that selects a nickname report of the user's nickname.
     */
    public static final int REASON_NICKNAME = -900001;
    /**
     * Business codes for NickNameReportRequest. Nickname goes with the nickname reason and chat
     * with every other non-avatar reason.
     */
    private static final int BUSINESS_NICKNAME = 1;
    private static final int BUSINESS_CHAT = 2;
    private static final int ATTACHMENT_AVATAR = 1;

    private final ILivingRoomReportModel mReportModel = new LivingRoomReportModelImpl();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * args should hold both keys. Missing reasons leave an empty list, because setData treats null
     * as empty, and missing data makes every tap do nothing.
     */
    public static NikoReportDialogFragment newInstance(Bundle args) {
        NikoReportDialogFragment fragment = new NikoReportDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.niko_dialog_report, container, false);
        NikoReportAdapter adapter = new NikoReportAdapter();
        adapter.setData(requireArguments().getParcelableArrayList(PARAMS_REPORT_ITEMS));
        // Each reason tap goes to report with the tapped bean.
        adapter.setListener(this::report);
        RecyclerView list = root.findViewById(R.id.rv_report_reason);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        root.findViewById(R.id.tv_report_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    private void report(ReportReasonBean reason) {
        // The data is read again from the arguments on every tap. When it is missing the tap is
        // ignored.
        NikoReportData data = requireArguments().getParcelable(PARAMS_REPORT_DATA);
        if (data == null) {
            return;
        }
        Observable<ReportResponse> call;
        if (reason.getId() == REASON_AVATAR) {
            // Each request gets a fresh random UUID and the current time in milliseconds, so two
            // taps send two separate reports.
            call = mReportModel.reportImage(new NickImageReportRequest(UUID.randomUUID().toString(),
                    data.getReportUserUdbUserId(), System.currentTimeMillis(), ATTACHMENT_AVATAR, data.getReportUserAvatarUrl(), 1));
        } else {
            boolean nickname = reason.getId() == REASON_NICKNAME;
            // The nickname reason sends the nickname. Every other reason sends the data's text
            // content under the chat business code.
            call = mReportModel.reportNickName(new NickNameReportRequest(nickname ? BUSINESS_NICKNAME : BUSINESS_CHAT,
                    nickname ? data.getReportUserNickName() : data.getReportTextContent(), System.currentTimeMillis(),
                    data.getReportUserUdbUserId(), UUID.randomUUID().toString(), String.valueOf(UserMgr.getInstance().getUserUdbId())));
        }
        // subscribe sets no scheduler, so the callbacks run on whatever thread the model's
        // Observable uses.
        mDisposables.add(call.subscribe(rsp -> {
            // A null response or any code other than 200 shows the failure toast, yet the dialog
            // still closes.
            ToastUtil.showShort(rsp != null && rsp.getCode() == 200 ? R.string.living_report_success : R.string.report_failed_toast_text);
            dismissAllowingStateLoss();
        }, throwable -> ToastUtil.showShort(R.string.report_failed_toast_text)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the pending requests, so no toast or dismiss runs after the fragment is
        // gone.
        mDisposables.clear();
    }
}
