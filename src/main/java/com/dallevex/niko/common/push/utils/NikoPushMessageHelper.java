package com.dallevex.niko.common.push.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dallevex.niko.common.push.firebaseMessage.model.EventRoomPushReceiveModel;
import com.dallevex.niko.common.push.xiaomipush.MiPushClientWrapper;
import com.dallevex.niko.common.push.xiaomipush.model.MiPushReceiveModel;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.utils.GsonUtil;

/** Reading push messages and the device's push registration. */
public class NikoPushMessageHelper {

    /** Push service of the registration: Firebase. */
    public static final int SDK_FIREBASE = 1;
    /** Push service of the registration: Mi push. */
    public static final int SDK_XIAOMI = 2;

    /** The Mi push reg id on a MIUI phone, else the Firebase token; "" when there is none yet. */
    public static String getPushDeviceRegisterId() {
        String miRegId = MiPushClientWrapper.getPushDeviceRegisterId();
        if (!TextUtils.isEmpty(miRegId)) {
            return miRegId;
        }
        String token = SharedPreferenceManager.ReadStringPreferences("fireBaseToken", "fireBaseToken", "");
        if (TextUtils.isEmpty(token)) {
            token = FirebaseInstanceId.getInstance().getToken();
        }
        return token == null ? "" : token;
    }

    /** Which push service getPushDeviceRegisterId's id belongs to. */
    public static int getSdkValue() {
        return TextUtils.isEmpty(MiPushClientWrapper.getPushDeviceRegisterId()) ? SDK_FIREBASE : SDK_XIAOMI;
    }

    public static List<EventRoomPushReceiveModel> JsonToEventPushReceiveList(String json) {
        return GsonUtil.getInstance().fromJson(json, new TypeToken<List<EventRoomPushReceiveModel>>() {
        }.getType());
    }

    public static MiPushReceiveModel JsonToMiPushReceiveModel(String json) {
        return GsonUtil.getInstance().fromJson(json, MiPushReceiveModel.class);
    }

    /** The room link meant for the app's language, "" when no entry is for it. */
    public static String getLivingRoomInfoByLcid(List<EventRoomPushReceiveModel> list) {
        if (list == null) {
            return "";
        }
        String lcid = UserRegionLanguageMgr.getAppLanguageId();
        for (EventRoomPushReceiveModel model : list) {
            if (model != null && lcid != null && lcid.equals(model.getLcid()) && !TextUtils.isEmpty(model.getAction())) {
                return model.getAction();
            }
        }
        return "";
    }

    /** true when the link leads to the live room that is open now, so there is nothing to notify. */
    public static boolean livingRoomParameterParse(Uri uri) {
        if (uri == null || !"living_room".equals(uri.getLastPathSegment())) {
            return false;
        }
        String roomId = uri.getQueryParameter("room_id");
        return roomId != null && ActivityUtil.isForeground(NikoLivingRoomActivity.class)
                && roomId.equals(String.valueOf(LivingRoomManager.getInstance().getRoomId()));
    }

    /** Subscribes again the theme topics recorded as subscribed (the registration may be new). */
    public static void checkTopicBindState() {
        if (!TextUtils.isEmpty(TopSubscriptionConfig.getPushThemeVersion())) {
            FirebaseMessaging.getInstance().subscribeToTopic("android_push_theme_version" + TopSubscriptionConfig.getPushThemeVersion());
        }
        if (TopSubscriptionConfig.getPushThemeComment()) {
            FirebaseMessaging.getInstance().subscribeToTopic("android_push_theme_comment");
        }
    }
}
