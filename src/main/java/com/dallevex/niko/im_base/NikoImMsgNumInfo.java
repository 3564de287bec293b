package com.dallevex.niko.im_base;

/**
 * Unread counts of the message center: conversations (chats, assistant, system, official,
 * strangers) and the four community entries.
 */
public class NikoImMsgNumInfo {
    public int mNumConversation;
    public int mNumSeenMe;
    public int mNumFollowMe;
    public int mNumPraiseMe;
    public int mNumCommentMe;

    public int getAllNum() {
        return mNumConversation + mNumSeenMe + mNumFollowMe + mNumPraiseMe + mNumCommentMe;
    }

    @Override
    public String toString() {
        return "NikoImMsgNumInfo{conversation=" + mNumConversation + ", seenMe=" + mNumSeenMe
                + ", followMe=" + mNumFollowMe + ", praiseMe=" + mNumPraiseMe + ", commentMe=" + mNumCommentMe + "}";
    }
}
