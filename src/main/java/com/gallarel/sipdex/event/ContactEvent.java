/*
 * Holds a contact and a flag for where it came from. Both are fixed at construction, and receivers
 * read them through getContact and isLocal.
 */
package com.gallarel.sipdex.event;

import com.gallarel.sipdex.bean.Contact;

/**
 * 打开联系人详情的粘性事件，local 表示本地通讯录联系人（否则为公司目录联系人）
 */
public class ContactEvent {

    private Contact contact;
    private boolean local;

    public ContactEvent(Contact contact, boolean local) {
        this.contact = contact;
        this.local = local;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean isLocal() {
        return local;
    }
}
