/*
 * Turns taps on home-page items into navigation. A banner opens a live room, a deep link, a web
 * page or a fallback screen, and then reports its click. A chat-room tag opens the audio room list
 * under a localized title. An audio room item first reports its click through
 * NikoResourceEventUtils, then passes the resulting event, its ids and its stream hints to the
 * living-room opener. The methods keep no state of their own and read only their arguments and
 * app-wide settings.
 */
package com.dallevex.niko.homepage.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.duowan.Show.Lang;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.PageDispatcher;
import com.dallevex.niko.homepage.data.bean.NikoAudioRoomTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoChatRoomTagTarsBean;
import com.dallevex.niko.homepage.ui.activity.NotSupportActivity;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoAudioRoomListActivity;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ToastUtil;

public class NikoOnClickUtils {

    public static void toBannerDestinationPage(Context context, NikoBannerTarsBean itemData, String pageName) {
        if (itemData == null) {
            return;
        }
        PageDispatcher.Builder builder = new PageDispatcher.Builder().with(context);
        // Type 1 is a live-room banner and needs the network. When offline, a toast is shown and
        // the method returns before the click report at the end, so offline taps are not counted.
        if (itemData.mBannerRsp.iType == 1) {
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                return;
            }
            builder.addLongParams("roomId", itemData.mBannerRsp.lRoomId)
                    .addLongParams("anchorId", itemData.mBannerRsp.lAnchorId)
                    .addStringParams("from", "banner")
                    .build()
                    .launch(NikoLivingRoomActivity.class);
        } else if (itemData.mBannerRsp.iType == 2 || itemData.mBannerRsp.iType == 3) {
            // Types 2 and 3 carry a link in sArticle. The deep-link dispatcher gets the first
            // chance. Only when it reports that it did not handle the URI is the link opened in
            // the in-app browser, with the common parameters appended and an empty title.
            if (!DeepLinkDispatcher.getInstance().launchUri(Uri.parse(itemData.mBannerRsp.sArticle), context)) {
                builder.addStringParams("url", UrlUtil.urlWithCommonParams(itemData.mBannerRsp.sArticle))
                        .addStringParams("title", "")
                        .build()
                        .launch(WebBrowserActivity.class);
            }
        } else {
            //异常链接
            context.startActivity(new Intent(context, NotSupportActivity.class));
        }

        // Every branch reaches this except the offline live-room return, so the click is reported
        // after navigation has started.
        NikoResourceEventUtils.onBannerClickReport(itemData,pageName);
    }

    public static void toAudioTagPageByTag(Context context, final NikoChatRoomTagTarsBean itemData) {
        if (null == itemData || null == itemData.mChatRoomTagRsp || null == itemData.mChatRoomTagRsp.sTabLang ||
                itemData.mChatRoomTagRsp.sTabLang.size() == 0) {
            return;
        }
        // The tag name is chosen in two passes over sTabLang. The first looks for the entry whose
        // numeric iLangId, as text, equals the app's current language LCID. If no entry matches,
        // or its value is empty, the second pass takes the entry with id 1033.
        String langId = LanguageUtil.getAppSettingLanguageLCID();
        String tagName = "";
        for (Lang lang : itemData.mChatRoomTagRsp.sTabLang) {
            if (langId.equals(String.valueOf(lang.iLangId))) {
                tagName = lang.sValue;
                break;
            }
        }
        //国际化匹配不到语言ID 通过英文匹配
        if(TextUtils.isEmpty(tagName)){
            for (Lang lang : itemData.mChatRoomTagRsp.sTabLang) {
                if ("1033".equals(String.valueOf(lang.iLangId))) {
                    tagName = lang.sValue;
                    break;
                }
            }
        }
        // If neither pass finds a value, the list screen still opens, with an empty title.
        NikoAudioRoomListActivity.launch(context, itemData.mChatRoomTagRsp.iTagid,tagName);
    }

    public static void toLiveRoom(Context context, NikoAudioRoomTarsBean itemData, String pageName, int mColumnCount){

        if(null == itemData || null == itemData.mLiveRoomRsp){
            return;
        }
        if(null == context){
            return;
        }

        // The returned event is null when the item has no extra data or pageName is empty;
        // jumpLivingRoom then leaves it out of the bundle.
        NikoResourceEvent event = NikoResourceEventUtils.reportStatisticsOnClick(itemData.getViewPosition(), itemData.getExtra(), pageName, mColumnCount);

        jumpLivingRoom(context, itemData.mLiveRoomRsp.lId, itemData.mLiveRoomRsp.lAnchorId, event, itemData.mLiveRoomRsp.sStreamUrl, itemData.mLiveRoomRsp.sStream);
    }

    private static void jumpLivingRoom(Context context, long roomId, long anchorId, NikoResourceEvent event, String streamUrl, String stream) {
        if(null == context){
            return;
        }
        // Only present values are added: the statistics event when non-null, and the stream URL
        // and stream name when non-empty. Missing ones become absent keys rather than empty
        // strings.
        Intent intent = new Intent(context, NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        bundle.putLong("anchorId", anchorId);
        if (null != event){
            bundle.putSerializable("ResStatEvent", event);
        }
        if (!TextUtils.isEmpty(streamUrl)){
            bundle.putString("stream_url", streamUrl);
        }
        if (!TextUtils.isEmpty(stream)){
            bundle.putString("stream", stream);
        }
        intent.putExtras(bundle);
        // The intent is handed to OpenLivingRoomUtil instead of being started here, so the actual
        // opening of the room is decided there.
        OpenLivingRoomUtil.gotoLivingRoom(context, intent);
    }
}
