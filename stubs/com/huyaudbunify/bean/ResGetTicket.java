// Stand-in for the udb login SDK's ticket answer (com.huyaudbunify.bean.ResGetTicket).
package com.huyaudbunify.bean;

public class ResGetTicket {
    public String token = "";
    public int tokenType;

    @Override
    public String toString() {
        return "ResGetTicket{tokenType=" + tokenType + '}';
    }
}
