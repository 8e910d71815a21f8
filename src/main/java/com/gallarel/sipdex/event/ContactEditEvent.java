/*
 * Holds an edit type and a contact. Both are fixed at construction and exposed only through
 * getters, so a receiver sees exactly what the poster set.
 */
package com.gallarel.sipdex.event;

import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.common.Const;

/**
 * 打开联系人编辑的粘性事件：新建或编辑，编辑时带上联系人
 */
public class ContactEditEvent {

    private Const.CONTACT_EDIT_TYPE type;
    private Contact contact;

    public ContactEditEvent(Const.CONTACT_EDIT_TYPE type, Contact contact) {
        this.type = type;
        this.contact = contact;
    }

    public Const.CONTACT_EDIT_TYPE getType() {
        return type;
    }

    public Contact getContact() {
        return contact;
    }
}
