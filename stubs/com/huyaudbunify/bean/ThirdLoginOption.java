// Stand-in for the udb login SDK's third-party login options (com.huyaudbunify.bean.ThirdLoginOption).
package com.huyaudbunify.bean;

public class ThirdLoginOption {
    public String tokenSecret;
    public String partnerUid;
}
