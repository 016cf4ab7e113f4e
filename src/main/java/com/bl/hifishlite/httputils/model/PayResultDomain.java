package com.bl.hifishlite.httputils.model;

/**
 * The pay server's answer to a verification, e.g. {"code":"0000"}.
 */
public class PayResultDomain {
    private String code;

    public String getCode() {
        return code;
    }
}
