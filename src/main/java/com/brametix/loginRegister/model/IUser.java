/*
 * Contract for user name and password accessors plus an int-valued credential check.
 */
package com.brametix.loginRegister.model;

public interface IUser {

    String getName();
    String getPasswd();
    int checkUserValidity(String username, String password);
}
