/*
 * Request with no content. Each override has an empty body, so no tag is ever written to or read
 * from a stream.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class QueryParticipantCountReq extends JceStruct implements Cloneable {

    public QueryParticipantCountReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
