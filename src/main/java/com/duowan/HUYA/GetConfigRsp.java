package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public class GetConfigRsp extends JceStruct implements Cloneable {
    static Map<String, String> cache_mpExperiment;
    static Map<String, String> cache_mpConfig;

    public Map<String, String> mpExperiment = null;
    public Map<String, String> mpConfig = null;

    public GetConfigRsp() {
    }

    public Map<String, String> getMpExperiment() {
        return mpExperiment;
    }

    public Map<String, String> getMpConfig() {
        return mpConfig;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (mpExperiment != null) {
            _os.write(mpExperiment, 0);
        }
        if (mpConfig != null) {
            _os.write(mpConfig, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_mpExperiment == null) {
            cache_mpExperiment = new HashMap<String, String>();
            cache_mpExperiment.put("", "");
        }
        this.mpExperiment = (Map<String, String>) _is.read(cache_mpExperiment, 0, false);
        if (cache_mpConfig == null) {
            cache_mpConfig = new HashMap<String, String>();
            cache_mpConfig.put("", "");
        }
        this.mpConfig = (Map<String, String>) _is.read(cache_mpConfig, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(mpExperiment, "mpExperiment");
        _ds.display(mpConfig, "mpConfig");
    }
}
