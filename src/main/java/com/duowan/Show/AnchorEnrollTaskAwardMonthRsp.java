/*
 * Response holding an int status and a list of TaskItem, encoded as JCE tags 0 and 1. It has
 * setters for both fields and a getter for the list.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class AnchorEnrollTaskAwardMonthRsp extends JceStruct implements Cloneable {
    static ArrayList<TaskItem> cache_vTaskItem;

    /**
     * Declared int and always written at tag 0.
     */
    public int sStatus = 0;
    public ArrayList<TaskItem> vTaskItem = null;

    public AnchorEnrollTaskAwardMonthRsp() {
    }

    public void setSStatus(int sStatus) {
        this.sStatus = sStatus;
    }

    public ArrayList<TaskItem> getVTaskItem() {
        return vTaskItem;
    }

    public void setVTaskItem(ArrayList<TaskItem> vTaskItem) {
        this.vTaskItem = vTaskItem;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(sStatus, 0);
        if (vTaskItem != null) {
            _os.write(vTaskItem, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.sStatus = _is.read(sStatus, 0, false);
        // The template list is created only on the first read and keeps one TaskItem, the element
        // sample the stream decodes tag 1 against. Later reads on any instance reuse it.
        if (cache_vTaskItem == null) {
            cache_vTaskItem = new ArrayList<TaskItem>();
            cache_vTaskItem.add(new TaskItem());
        }
        this.vTaskItem = (ArrayList<TaskItem>) _is.read(cache_vTaskItem, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sStatus, "sStatus");
        _ds.display(vTaskItem, "vTaskItem");
    }
}
