/*
 * Declares twelve constants naming user settings entries; declaration order fixes each ordinal().
 */
package com.valrovio.android.user.perfil.model;

public enum UserSettingsType {
    NAME,
    LASTNAME,
    DOB,
    GENDER,
    MAIL,
    CHANGEPASSWORD,
    PERMISSIONNOTIF,
    FAQS,
    CONTACTS,
    TERMS,
    PRIVS,
    CLOSESESSION
}
