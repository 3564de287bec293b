// Stand-in for the transmit SDK's network test module (huya.com.transmit.NetworkTestModule), which
// probes the network for diagnostics; here it only keeps the device guid it is given.
package huya.com.transmit;

public class NetworkTestModule {
    private static final NetworkTestModule sInstance = new NetworkTestModule();
    private volatile String mGuid;

    public static NetworkTestModule getInstance() {
        return sInstance;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getGuid() {
        return mGuid;
    }
}
