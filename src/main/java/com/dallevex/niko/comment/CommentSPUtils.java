/*
 * Keeps one Gson-serialised CommentUserBean per user id in a dedicated shared-preference file and
 * reads it back for CommentMgr2.
 */
package com.dallevex.niko.comment;

import android.text.TextUtils;

import com.dallevex.niko.comment.bean.CommentUserBean;

import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.utils.GsonUtil;

public class CommentSPUtils {

    private static final String COMMENT_USER_PREFERENCE = "comment_user_preference2";

    /**
     * Returns null only for an empty id; missing or empty stored text, or a null parse result,
     * yields a new default bean, so a non-empty id always gets an object.
     */
    static CommentUserBean getCommentUserBean(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        CommentUserBean commentUserBean = null;
        String userString = SharedPreferenceManager.ReadStringPreferences(COMMENT_USER_PREFERENCE, userId, null);
        if (!TextUtils.isEmpty(userString)) {
            commentUserBean = GsonUtil.fromJson(userString, CommentUserBean.class);
        }
        return commentUserBean == null ? new CommentUserBean() : commentUserBean;
    }

    /**
     * Skips the write when serialisation gives empty text, leaving any earlier stored value in
     * place.
     */
    static void setCommentUserBean(String userId, CommentUserBean commentUserBean) {
        String userString = GsonUtil.toJson(commentUserBean);
        if (TextUtils.isEmpty(userString)) {
            return;
        }
        SharedPreferenceManager.WriteStringPreferences(COMMENT_USER_PREFERENCE, userId, userString);

    }
}
