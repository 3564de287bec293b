package huya.com.libcommon.http.udb.bean;

import com.duowan.Show.UserActivityPrivilege;

import java.util.ArrayList;

/**
 * The logged-in user as the user system describes them, with the login's token.
 */
public class UserInfoBean implements Cloneable {

    public long userId;
    public long udbUserId;
    public String nickName;
    public String avatarUrl;
    /** The avatar before the latest change, kept while the new one is checked. */
    public String oldAvatarUrl;
    public long birthday;
    public int sex;
    public int sexSecrecy;
    public String address;
    public String signature;
    public String email;
    public int loginType;
    /** "true" for an anchor. */
    public String isAnchor;
    public String lastLoginDeviceId;
    public int status;
    public long lastUpdateFaceTime;
    public long lastUpdateNickNameTime;
    public long createTime;
    public String mobileMask;
    public String bizToken;
    public String version;
    public ArrayList<UserActivityPrivilege> privilegeList;

    /** sex 1 is male, 2 female. */
    public boolean isMale() {
        return sex == 1;
    }

    public boolean isAnchor() {
        return Boolean.parseBoolean(isAnchor);
    }

    @Override
    public UserInfoBean clone() throws CloneNotSupportedException {
        UserInfoBean bean = (UserInfoBean) super.clone();
        if (privilegeList != null) {
            bean.privilegeList = new ArrayList<>(privilegeList);
        }
        return bean;
    }
}
