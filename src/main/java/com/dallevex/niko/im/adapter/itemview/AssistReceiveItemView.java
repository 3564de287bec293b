/*
 * Shows a system-assistant message. setMessageData decodes the item's bytes into an IMMsgSysType,
 * fills in the title, body and optional picture, and shows a detail link only when the action type
 * is nonzero. Tapping the link logs a tracking event with the operate id, then calls moreClick.
 * moreClick takes the url from a JSON action and routes it to the in-app web browser or the
 * deep-link dispatcher, and shows a not-supported toast otherwise. This view claims messages of
 * type 1 in sessions of type 1, and it leaves status and user data empty, so no avatar or send
 * state is drawn.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.duowan.Show.IMMsgSysType;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.duowan.monitor.utility.StringUtil;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.PageDispatcher;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistReceiveItemView extends ChatBaseItemView {

    public AssistReceiveItemView(Context context, IImModel.MsgSession msgSession) {
        super(context, msgSession);
    }

    @Override
    public void setMessageData(RcvHolder holder, IImModel.MsgItem data, int position) {
        // A failed decode returns before touching the holder, so a recycled row keeps whatever its
        // previous binding set.
        final IMMsgSysType imMsgSysType = WupHelper.parseJce(data.getDatas(), new IMMsgSysType());
        if (imMsgSysType == null) {
            return;
        }
        holder.setTvText(R.id.tv_assistant_detail_title, imMsgSysType.sTitle);
        holder.setTvText(R.id.tv_assistant_detail_body, imMsgSysType.sBody);
        ImageView imageView = (ImageView) holder.findView(R.id.imv_assistant_detail);
        if (StringUtil.isEmpty(imMsgSysType.sPic)) {
            imageView.setVisibility(View.GONE);
        } else {
            displayAssistImag(imMsgSysType.sPic, imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        // Action type 0 hides the divider line and the detail link; any other value shows both,
        // although moreClick only navigates for type 1.
        if (imMsgSysType.iActionType == 0) {
            holder.setVisibility(R.id.view_line, View.GONE);
            holder.setVisibility(R.id.tv_assistant_see_detail, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
            holder.setVisibility(R.id.tv_assistant_see_detail, View.VISIBLE);
            // The listener captures this binding's decoded message and is replaced on every bind
            // with a nonzero action type.
            holder.findView(R.id.tv_assistant_see_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("from", String.valueOf(imMsgSysType.getLOperateId()));
                    NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_NIMONEWS_CLICK, params);
                    moreClick(imMsgSysType);
                }
            });
        }
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem msgItem, int position) {
        return isForViewType(msgItem, mMsgSession);
    }

    /**
     * Static so that ImNotSupportItemView can exclude these messages without an instance; both the
     * message type and the session type must equal 1.
     */
    public static boolean isForViewType(IImModel.MsgItem msgItem, IImModel.MsgSession msgSession) {
        return msgItem.getMsgType() == 1
                && msgSession.getSessionType() == 1;
    }

    /**
     * Navigation happens only for action type 1 with well-formed JSON and a non-empty url. Every
     * other path ends at the toast after the try block, including a JSONException thrown by
     * getString when the "url" key is absent.
     */
    protected void moreClick(IMMsgSysType systemMessage) {
        String url = "";
        if (systemMessage.iActionType == 1) {
            if (CommonUtil.isGoodJson(systemMessage.sAction)) {
                try {
                    JSONObject jsonObject = new JSONObject(systemMessage.sAction);
                    url = jsonObject.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        int type = PageDispatcher.getUrlType(uri);
                        // URL type 1 only logs a tracking event when the last path segment is
                        // sign_contract, then continues to the deep link. Type 3 appends the
                        // common parameters, opens the web browser and returns. Any other type
                        // goes straight to the deep link.
                        switch (type) {
                            case 1:
                                //埋点
                                if ("sign_contract".equals(uri.getLastPathSegment())){
                                    NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_INTRODUCTION_SHOW, "from", "news");
                                }
                                break;
                            case 3:
                                url = UrlUtil.urlWithCommonParams(url);
                                WebBrowserActivity.launch(mContext, url, systemMessage.sTitle);
                                return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", "");
                        // Both branches return, so the fallback toast at the end of the method is
                        // never shown after a deep-link attempt.
                        if (!DeepLinkDispatcher.getInstance().launchUri(uri, mContext, bundle)) {
                            ToastUtil.showLong(ResourceUtils.getString(R.string.not_support_upgrade));
                            return;
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ToastUtil.showLong(ResourceUtils.getString(R.string.not_support_upgrade));
    }

    /**
     * An empty URL shows the live-room placeholder without a request; otherwise the same
     * placeholder covers both loading and error, and the image is loaded with scale(2).
     */
    public static void displayAssistImag(String mSPic, ImageView holderImageView) {
        KLog.debug("MessageCenter", "url=%s", mSPic);
        if (TextUtils.isEmpty(mSPic)) {
            holderImageView.setImageResource(R.drawable.place_holder_live_room);
        } else {
            ImageLoadManager.getInstance()
                    .with(holderImageView.getContext())
                    .url(mSPic)
                    .placeHolder(R.drawable.place_holder_live_room)
                    .error(R.drawable.place_holder_live_room)
                    .scale(2)
                    .into(holderImageView);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_yome_assist_text;
    }

    /**
     * Left empty so that the base setData draws no send-state icon for assistant messages.
     */
    @Override
    protected void setMessageStatus(RcvHolder holder, IImModel.MsgItem data, int position) {

    }

    /**
     * Left empty so that no session avatar is loaded for assistant messages.
     */
    @Override
    protected void setUserData(RcvHolder holder, IImModel.MsgItem data, int position) {

    }
}
