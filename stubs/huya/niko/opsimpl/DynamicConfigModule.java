// Stand-in for the dynamic-config SDK's service (huya.niko.opsimpl.DynamicConfigModule): server-given
// settings and experiments. It starts from the copy saved on the device, asks the server for the
// current one (TAF call DynamicConfig.getConfig through NS), saves it and posts a
// DynamicConfigResult on the app's event bus.
package huya.niko.opsimpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.dallevex.mtp.api.MTPApi;
import com.dallevex.mtp.hyns.NS;
import com.duowan.HUYA.GetConfigReq;
import com.duowan.HUYA.GetConfigRsp;
import com.duowan.taf.jce.JceInputStream;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import niko.dynamicconfig.api.IDynamicConfigModule;
import niko.dynamicconfig.api.IDynamicConfigResult;
import niko.dynamicconfig.api.IExperimentResult;

public class DynamicConfigModule implements IDynamicConfigModule {
    private static final String TAG = "DynamicConfigModule";
    private static final String SP = "dynamic_config";
    private static final String KEY = "config_rsp";

    private volatile DynamicConfigResult mConfig;
    private volatile ExperimentResult mExperiment;

    public DynamicConfigModule() {
        apply(loadConfigFromLocal());
        new Thread(this::fetch, "dynamic-config").start();
    }

    private static SharedPreferences prefs() {
        Context c = MTPApi.CONTEXT == null ? null : MTPApi.CONTEXT.getApplicationContext();
        return c == null ? null : c.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    /** The config saved by the last successful fetch, or null. */
    public static GetConfigRsp loadConfigFromLocal() {
        SharedPreferences sp = prefs();
        String saved = sp == null ? null : sp.getString(KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            GetConfigRsp rsp = new GetConfigRsp();
            JceInputStream in = new JceInputStream(Base64.decode(saved, Base64.NO_WRAP));
            in.setServerEncoding("UTF-8");
            rsp.readFrom(in);
            return rsp;
        } catch (Exception e) {
            Log.w(TAG, "saved config unreadable", e);
            return null;
        }
    }

    private void apply(GetConfigRsp rsp) {
        mConfig = rsp == null ? null : new DynamicConfigResult(rsp.getMpConfig());
        mExperiment = rsp == null ? null : new ExperimentResult(rsp.getMpExperiment());
    }

    private void fetch() {
        try {
            GetConfigRsp rsp = NS.call("DynamicConfig", "getConfig", new GetConfigReq(), new GetConfigRsp());
            SharedPreferences sp = prefs();
            if (sp != null) {
                sp.edit().putString(KEY, Base64.encodeToString(rsp.toByteArray("UTF-8"), Base64.NO_WRAP)).apply();
            }
            apply(rsp);
            EventBus.getDefault().post(mConfig);
        } catch (Exception e) {
            Log.w(TAG, "config fetch failed: " + e);
        }
    }

    @Override
    public IDynamicConfigResult getConfig() {
        return mConfig;
    }

    @Override
    public IExperimentResult getExperiment() {
        return mExperiment;
    }

    @Override
    public int getInt(String key, int def) {
        DynamicConfigResult c = mConfig;
        return c == null ? def : c.getIntValue(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        DynamicConfigResult c = mConfig;
        String v = c == null ? null : c.get(key);
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The server's settings; also the event posted when they arrive. */
    public static class DynamicConfigResult implements IDynamicConfigResult {
        private final Map<String, String> mMap;

        public DynamicConfigResult(Map<String, String> map) {
            mMap = map == null ? new HashMap<String, String>() : map;
        }

        @Override
        public String get(String key) {
            return mMap.get(key);
        }

        @Override
        public String get(String key, String def) {
            String v = mMap.get(key);
            return v == null ? def : v;
        }

        @Override
        public int getIntValue(String key, int def) {
            try {
                String v = mMap.get(key);
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        @Override
        public boolean getBooleanValue(String key, boolean def) {
            String v = mMap.get(key);
            if (v == null) {
                return def;
            }
            return "true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim());
        }
    }

    public static class ExperimentResult implements IExperimentResult {
        private final Map<String, String> mMap;

        public ExperimentResult(Map<String, String> map) {
            mMap = map == null ? new HashMap<String, String>() : map;
        }

        @Override
        public Map<String, String> getMap() {
            return mMap;
        }

        @Override
        public String getExperimentMapString() {
            return mMap.toString();
        }
    }
}
