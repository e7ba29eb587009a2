/*
 * Holds a row label and its UserSettingsType. Both are set by the constructor and afterwards only
 * read through the getters.
 */
package com.valrovio.android.user.perfil.model;

/**
 * Profile field row: a label and its data.
 */
public class UserRegisterData {

    private String tittle;

    private UserSettingsType type;

    public UserRegisterData(String tittle, UserSettingsType type) {
        this.tittle = tittle;
        this.type = type;
    }

    public String getTittle() {
        return tittle;
    }

    public UserSettingsType getType() {
        return type;
    }
}
