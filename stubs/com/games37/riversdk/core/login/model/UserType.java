package com.games37.riversdk.core.login.model;

/** Stand-in for the 37games SDK's kinds of account. */
public enum UserType {
    GUEST, ACCOUNT;

    public static UserType toUserType(String name) {
        for (UserType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
