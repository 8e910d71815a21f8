/*
 * Holds one token with a getter and no setter.
 */
package com.gallarel.sipdex.bean.result;

/**
 * 公司目录服务器返回的会话
 */
public class Session {

    private String token;

    public String getToken() {
        return token;
    }
}
