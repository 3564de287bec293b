package com.dallevex.niko.common.widget.adapterdelegate;

/** One row of a delegate-driven list: its view type, its item and an optional extra (e.g. a section title). */
public class DataWrapper {

    public int type;
    public Object data;
    public Object extData;

    public DataWrapper(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public DataWrapper(int type, Object data, Object extData) {
        this(type, data);
        this.extData = extData;
    }

    @Override
    public String toString() {
        return "DataWrapper{type=" + type + ", data=" + data + ", extData=" + extData + '}';
    }
}
