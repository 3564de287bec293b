package huya.com.libdatabase.bean;

/** The red-dot (unread) mark of a message session. */
public class MsgRedHotBean {
}
