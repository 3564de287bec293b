package com.dallevex.niko.im_base.api;

/**
 * The relation of the login user to another user, as bits (RelationType): the login user
 * follows them, they follow the login user, the login user has blacked them.
 */
public interface IRelation {

    /** Queries the relation; code 200 with the bits. Posts a QueryRelationEvent. */
    void getRelation(long uid, IImModel.MsgCallBack<Integer> callBack);

    /** Blacks the user; code 200 with the new relation. Posts a BlackEvent. */
    void addBlack(long uid, IImModel.MsgCallBack<Integer> callBack);

    /** Takes the user off the black list; code 200 with the new relation. Posts a BlackEvent. */
    void deleteBlack(long uid, IImModel.MsgCallBack<Integer> callBack);

    final class RelationType {
        public static final int SUBSCRIBE_TO = 0x1;
        public static final int SUBSCRIBE_FROM = 0x2;
        public static final int BLACK = 0x4;

        private RelationType() {
        }

        /** The login user follows the other user. */
        public static boolean isSubscribeTo(int relation) {
            return (relation & SUBSCRIBE_TO) != 0;
        }

        /** The other user follows the login user. */
        public static boolean isSubscribeFrom(int relation) {
            return (relation & SUBSCRIBE_FROM) != 0;
        }

        public static boolean isBlack(int relation) {
            return (relation & BLACK) != 0;
        }

        public static int changeToSubscribed(int relation) {
            return relation | SUBSCRIBE_TO;
        }

        public static int changeToUnSubscribe(int relation) {
            return relation & ~SUBSCRIBE_TO;
        }
    }
}
