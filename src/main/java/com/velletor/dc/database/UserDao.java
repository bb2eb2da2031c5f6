/*
 * Storage contract for cached account state: look up, add and update by account id.
 */
package com.velletor.dc.database;

import com.velletor.dc.database.model.AccountCache;

public interface UserDao {
    AccountCache findByAccountId(String accountId);

    void insert(AccountCache cache);

    void update(AccountCache cache);
}
