package huya.com.libcommon.eventbus.bean;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.udb.bean.UserInfoBean;

/**
 * Login state changed: the data is the logged-in user, or null on logout, where lastUdbId keeps
 * the id of the user who left (-1 when none).
 */
public class LoginStateEvent extends EventCenter<UserInfoBean> {

    private long lastUdbId = -1;

    public LoginStateEvent(int eventCode, UserInfoBean data) {
        super(eventCode, data);
    }

    public LoginStateEvent(int eventCode, UserInfoBean data, long lastUdbId) {
        super(eventCode, data);
        this.lastUdbId = lastUdbId;
    }

    public long getLastUdbId() {
        return lastUdbId;
    }
}
