/*
 * A Jce struct for a config reply, holding two string maps: config at tag 0 and experiment at tag
 * 1. Both are optional on read and skipped on write when null.
 */
package com.duowan.HUYA;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public class GetConfigRsp extends JceStruct implements Cloneable {
    /**
     * Static sample maps, built once and shared by every instance, that tell read which key and
     * value types to decode.
     */
    static Map<String, String> cache_mpConfig;
    static Map<String, String> cache_mpExperiment;

    public Map<String, String> mpConfig = null;
    public Map<String, String> mpExperiment = null;

    public GetConfigRsp() {
    }

    /**
     * The getters return the field maps themselves, which are null until readFrom or a caller sets
     * them.
     */
    public Map<String, String> getMpConfig() {
        return mpConfig;
    }

    public Map<String, String> getMpExperiment() {
        return mpExperiment;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (mpConfig != null) {
            _os.write(mpConfig, 0);
        }
        if (mpExperiment != null) {
            _os.write(mpExperiment, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_mpConfig == null) {
            cache_mpConfig = new HashMap<String, String>();
            // The sample map needs one entry, because an empty map carries no element types for
            // read to copy.
            cache_mpConfig.put("", "");
        }
        // The result is cast to Map<String, String> without a check, which the method's
        // SuppressWarnings covers.
        this.mpConfig = (Map<String, String>) _is.read(cache_mpConfig, 0, false);
        if (cache_mpExperiment == null) {
            cache_mpExperiment = new HashMap<String, String>();
            cache_mpExperiment.put("", "");
        }
        this.mpExperiment = (Map<String, String>) _is.read(cache_mpExperiment, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(mpConfig, "mpConfig");
        _ds.display(mpExperiment, "mpExperiment");
    }
}
