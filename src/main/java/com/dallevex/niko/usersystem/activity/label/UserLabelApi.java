/*
 * Both requests are form posts whose body field holds the encoded LabelRequest map and whose
 * keyType field holds the request's key type; the user id is read from UserMgr each time the map
 * is built. Responses are delivered through RxThreadComposeUtil's schedulers. Only saveTag turns a
 * non-200 code into an error, so callers of queryTagList must check code themselves.
 */
package com.dallevex.niko.usersystem.activity.label;

import com.duowan.Show.TagObj;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The signed-in user's labels of one type (vocation or hobby): every label with whether the user
 * picked it, and saving the picks.
 */
public class UserLabelApi {

    /** The labels of one type; iSelect marks the user's picks. */
    public static class TagListRsp {
        public int code;
        public List<TagObj> vTagList;
    }

    public static class SaveLabelRsp {
        public int code;
        public String message;
    }

    /**
     * One request type serves both endpoints; type selects vocation or hobby labels.
     */
    static class LabelRequest extends BaseRequest {
        int type;
        List<Long> tagIds;

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("udbUserId", UserMgr.getInstance().getUserUdbId());
            map.put("type", type);
            // A query leaves tagIds null, so its map carries only the user id and type.
            if (tagIds != null) {
                map.put("tagIds", tagIds);
            }
            return map;
        }

        @Override
        public int getKeyType() {
            // Sent in the keyType field alongside the body encoded by CommonUtil.encodeRequest.
            return 1;
        }
    }

    interface Service {
        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/userTag/list")
        Observable<TagListRsp> queryTagList(@Field("body") String body, @Field("keyType") int keyType);

        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/userTag/save")
        Observable<SaveLabelRsp> saveTag(@Field("body") String body, @Field("keyType") int keyType);
    }

    /**
     * Created eagerly when the class loads; all callers share this instance.
     */
    private static final UserLabelApi sInstance = new UserLabelApi();

    public static UserLabelApi getInstance() {
        return sInstance;
    }

    public Observable<TagListRsp> queryTagList(int type) {
        LabelRequest request = new LabelRequest();
        request.type = type;
        return RetrofitManager.getInstance().get(Service.class).queryTagList(CommonUtil.encodeRequest(request), request.getKeyType())
                .compose(RxThreadComposeUtil.<TagListRsp>applySchedulers());
    }

    /**
     * Saves the picked labels; a refused save arrives as an error.
     */
    public Observable<SaveLabelRsp> saveTag(int type, ArrayList<Long> tagIds) {
        LabelRequest request = new LabelRequest();
        request.type = type;
        request.tagIds = tagIds;
        return RetrofitManager.getInstance().get(Service.class).saveTag(CommonUtil.encodeRequest(request), request.getKeyType())
                .map(rsp -> {
                    if (rsp.code != 200) {
                        throw new IllegalStateException(rsp.message);
                    }
                    return rsp;
                })
                .compose(RxThreadComposeUtil.<SaveLabelRsp>applySchedulers());
    }
}
