package huya.com.libcommon.eventbus.bean;

import com.duowan.wup.AppLoginData;

import huya.com.libcommon.eventbus.entity.EventCenter;

/**
 * An anonymous login was saved; the data is its login data.
 */
public class AnonymityLoginEvent extends EventCenter<AppLoginData> {
}
