/*
 * String constants used as keys for the account and avatar entries.
 */
package com.tormevex.app.client.constant;

public interface ClientKey {
    public static final String ACCOUNT_KEY = "account";
    public static final String AVATAR_KEY = "avatar";
}
