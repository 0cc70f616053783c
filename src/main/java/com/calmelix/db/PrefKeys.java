/*
 * Constant key names for AppSettings entries: user identity, login status, language, push token
 * and currency. Readers and writers that use these constants share the same preference strings.
 */
package com.calmelix.db;

public class PrefKeys {
    public static final String UserEmail = "UserEmail";
    public static final String UserPassword = "UserPassword";
    public static final String UserMobile = "UserMobile";
    public static final String UserFirstName = "UserFirstName";
    public static final String UserLastName = "UserLastName";
    public static final String UserToken = "UserToken";
    public static final String loginStatus = "LoginStatus";
    public static final String language = "Language";
    public static final String pushToken = "PushToken";
    public static final String Currency = "Currency";

}
