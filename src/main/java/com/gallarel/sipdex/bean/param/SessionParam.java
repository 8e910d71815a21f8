/*
 * Request holder with setters only: callers fill in the username and password, and nothing in the
 * class reads them back.
 */
package com.gallarel.sipdex.bean.param;

/**
 * 获取会话的请求参数，password 为 "用户名:域:密码" 的 md5
 */
public class SessionParam {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
