package huya.com.libcommon.udb;

import huya.com.libcommon.eventbus.entity.EventCenter;

/**
 * The logged-in user's information was changed.
 */
public class UserInfoChangedEvent extends EventCenter<Void> {

    public UserInfoChangedEvent(int eventCode) {
        super(eventCode);
    }
}
