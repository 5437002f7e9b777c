/*
 * Pairs a boolean result with a token string, both set at construction.
 */
package com.zenribex.dmsdk.model;

/**
 * <p>鲁棒性所用的token类</p>.
 *
 */
public class DMToken {

    public boolean ret;

    public String token;

    public DMToken(boolean v, String t) {
        ret = v;
        token = t;
    }
}
