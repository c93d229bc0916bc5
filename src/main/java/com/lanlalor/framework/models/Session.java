package com.lanlalor.framework.models;

/**
 * The signed-in user. Gson writes and reads it by these field names, both for the API and for the
 * copy SecurityManager keeps in AccountManager.
 */
public class Session {
    public String email;
    public String providerId;
    public String name;
    public String surname;
    public String photo;
    /**
     * Account state from the server: 0 waits for validation, 1 is active, 3 is blocked.
     */
    public Integer active;
    /**
     * Null until the advertising type has been fetched.
     */
    public Advertising advertising;
}
