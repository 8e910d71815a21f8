/*
 * Pairs an Account with a create flag; both are set once in the constructor and only read
 * afterwards, though the flag stays writable within the package.
 */
package com.gallarel.sipdex.contract.setting;

import com.gallarel.sipdex.bean.Account;

class AccountEvent
{
    private Account account;
    boolean create;

    public AccountEvent(Account account, boolean create)
    {
        this.account = account;
        this.create = create;
    }

    public Account getAccount()
    {
        return account;
    }

    public boolean isCreate()
    {
        return create;
    }
}
