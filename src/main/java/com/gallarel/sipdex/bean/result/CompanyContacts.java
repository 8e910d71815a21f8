/*
 * Response holder whose data list has a getter only; each DataBean carries one user's id, name,
 * extension and email, and is likewise read-only.
 */
package com.gallarel.sipdex.bean.result;

import java.util.List;

/**
 * 公司目录服务器返回的用户列表
 */
public class CompanyContacts {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static, so instances need no enclosing CompanyContacts.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String extn;    //分机号
        private String email;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExtn() {
            return extn;
        }

        public String getEmail() {
            return email;
        }
    }
}
