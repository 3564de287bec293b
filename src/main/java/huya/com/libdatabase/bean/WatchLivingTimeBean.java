/*
 * A data holder for one row of WATCH_LIVING_TIME, read and written by WatchLivingTimeBeanDao.
 */
package huya.com.libdatabase.bean;

/** How long a user watched live rooms on one day. */
public class WatchLivingTimeBean {
    /**
     * The row id; null until WatchLivingTimeBeanDao.insert or a query sets it.
     */
    private Long id;
    private long userUdbId;
    private String date;
    private long time;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getUserUdbId() { return userUdbId; }
    public void setUserUdbId(long userUdbId) { this.userUdbId = userUdbId; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
