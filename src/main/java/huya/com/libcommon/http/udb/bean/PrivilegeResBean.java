package huya.com.libcommon.http.udb.bean;

/**
 * One picture of a user's activity privilege (JSON): its kind and url.
 */
public class PrivilegeResBean {

    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
