package com.dallevex.niko.libpayment.server.bean;

/**
 * The one-time token that a charge order must carry.
 */
public class TokenResponseBean {
    private String token;

    public String getToken() {
        return token;
    }
}
