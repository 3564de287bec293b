/*
 * Holds a user profile record of eighteen fields and moves it through the Jce tagged format.
 * writeTo emits each field under tags 0 to 17 in declaration order, and readFrom reads them back
 * under the same numbers, so the two must change in step. Null object fields are left out on
 * write, and every tag is optional on read. equals and hashCode cover all eighteen fields in the
 * same order, and the static list template is the only state shared between instances.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response UserSysDataRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserSysDataRsp extends JceStruct implements Cloneable {

    public long udbUserId = 0;
    public long userId = 0;
    public String nickName = "";
    public String avatarUrl = "";
    public long birthday = 0;
    public int sex = 0;
    public String address = "";
    public String signature = "";
    public String email = "";
    public int sexSecrecy = 0;
    public int loginType = 0;
    public boolean isAnchor = false;
    public String lastLoginDeviceId = "";
    public int status = 0;
    public long lastUpdateFaceTime = 0;
    public long lastUpdateNickNameTime = 0;
    public long createTime = 0;
    /**
     * Starts null rather than empty, so writeTo leaves out tag 17 until a caller assigns a list.
     */
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;

    public UserSysDataRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Primitive fields are written without a check, so tags 0, 1, 4, 5, 9 to 11 and 13 to 16
        // appear in every output.
        _os.write(udbUserId, 0);
        _os.write(userId, 1);
        // A null string is skipped rather than written, which leaves tag 2 absent from the stream
        // for the reader to treat as missing.
        if (nickName != null) {
            _os.write(nickName, 2);
        }
        if (avatarUrl != null) {
            _os.write(avatarUrl, 3);
        }
        _os.write(birthday, 4);
        _os.write(sex, 5);
        if (address != null) {
            _os.write(address, 6);
        }
        if (signature != null) {
            _os.write(signature, 7);
        }
        if (email != null) {
            _os.write(email, 8);
        }
        _os.write(sexSecrecy, 9);
        _os.write(loginType, 10);
        _os.write(isAnchor, 11);
        if (lastLoginDeviceId != null) {
            _os.write(lastLoginDeviceId, 12);
        }
        _os.write(status, 13);
        _os.write(lastUpdateFaceTime, 14);
        _os.write(lastUpdateNickNameTime, 15);
        _os.write(createTime, 16);
        if (vUserActivityPrivilegeList != null) {
            _os.write(vUserActivityPrivilegeList, 17);
        }
    }

    /**
     * Built on the first readFrom and shared by every instance. Its one placeholder element gives
     * the stream the item type to decode, so it must not be emptied.
     */
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Each primitive read passes the field's current value as its default, so an absent tag
        // keeps the old value instead of resetting it; a reused object with userId 42 still holds
        // 42 if tag 1 is missing.
        udbUserId = _is.read(udbUserId, 0, false);
        userId = _is.read(userId, 1, false);
        // readString gets no default argument, so a string field does not keep its previous value
        // on a missing tag the way the primitives do.
        nickName = _is.readString(2, false);
        avatarUrl = _is.readString(3, false);
        birthday = _is.read(birthday, 4, false);
        sex = _is.read(sex, 5, false);
        address = _is.readString(6, false);
        signature = _is.readString(7, false);
        email = _is.readString(8, false);
        sexSecrecy = _is.read(sexSecrecy, 9, false);
        loginType = _is.read(loginType, 10, false);
        isAnchor = _is.read(isAnchor, 11, false);
        lastLoginDeviceId = _is.readString(12, false);
        status = _is.read(status, 13, false);
        lastUpdateFaceTime = _is.read(lastUpdateFaceTime, 14, false);
        lastUpdateNickNameTime = _is.read(lastUpdateNickNameTime, 15, false);
        createTime = _is.read(createTime, 16, false);
        // The template has to exist before the tag 17 read, because that read is given a list with
        // a sample element to decode against.
        if (cache_vUserActivityPrivilegeList == null) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vUserActivityPrivilegeList.add(new UserActivityPrivilege());
        }
        // The cast is unchecked because the stream's read returns a general type, which is why the
        // method carries the suppression annotation.
        vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 17, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(udbUserId, "udbUserId");
        _ds.display(userId, "userId");
        _ds.display(nickName, "nickName");
        _ds.display(avatarUrl, "avatarUrl");
        _ds.display(birthday, "birthday");
        _ds.display(sex, "sex");
        _ds.display(address, "address");
        _ds.display(signature, "signature");
        _ds.display(email, "email");
        _ds.display(sexSecrecy, "sexSecrecy");
        _ds.display(loginType, "loginType");
        _ds.display(isAnchor, "isAnchor");
        _ds.display(lastLoginDeviceId, "lastLoginDeviceId");
        _ds.display(status, "status");
        _ds.display(lastUpdateFaceTime, "lastUpdateFaceTime");
        _ds.display(lastUpdateNickNameTime, "lastUpdateNickNameTime");
        _ds.display(createTime, "createTime");
        _ds.display(vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals an instance of this
        // class, even when every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserSysDataRsp t = (UserSysDataRsp) o;
        // All eighteen fields must match, and the chain stops at the first pair that differs.
        return JceUtil.equals(udbUserId, t.udbUserId)
                && JceUtil.equals(userId, t.userId)
                && JceUtil.equals(nickName, t.nickName)
                && JceUtil.equals(avatarUrl, t.avatarUrl)
                && JceUtil.equals(birthday, t.birthday)
                && JceUtil.equals(sex, t.sex)
                && JceUtil.equals(address, t.address)
                && JceUtil.equals(signature, t.signature)
                && JceUtil.equals(email, t.email)
                && JceUtil.equals(sexSecrecy, t.sexSecrecy)
                && JceUtil.equals(loginType, t.loginType)
                && JceUtil.equals(isAnchor, t.isAnchor)
                && JceUtil.equals(lastLoginDeviceId, t.lastLoginDeviceId)
                && JceUtil.equals(status, t.status)
                && JceUtil.equals(lastUpdateFaceTime, t.lastUpdateFaceTime)
                && JceUtil.equals(lastUpdateNickNameTime, t.lastUpdateNickNameTime)
                && JceUtil.equals(createTime, t.createTime)
                && JceUtil.equals(vUserActivityPrivilegeList, t.vUserActivityPrivilegeList);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and, for each value in turn, multiplies the running result
        // by 31 and adds that value, so order matters. Swapping the hashes of udbUserId and userId
        // generally changes the result. The list must keep the same fields as equals so that equal
        // objects hash alike.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(udbUserId), JceUtil.hashCode(userId), JceUtil.hashCode(nickName), JceUtil.hashCode(avatarUrl), JceUtil.hashCode(birthday), JceUtil.hashCode(sex), JceUtil.hashCode(address), JceUtil.hashCode(signature), JceUtil.hashCode(email), JceUtil.hashCode(sexSecrecy), JceUtil.hashCode(loginType), JceUtil.hashCode(isAnchor), JceUtil.hashCode(lastLoginDeviceId), JceUtil.hashCode(status), JceUtil.hashCode(lastUpdateFaceTime), JceUtil.hashCode(lastUpdateNickNameTime), JceUtil.hashCode(createTime), JceUtil.hashCode(vUserActivityPrivilegeList)});
    }
}
