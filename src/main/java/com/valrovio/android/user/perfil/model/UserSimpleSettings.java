/*
 * Pairs a row label with a UserSettingsType. Both are given to the constructor, and no method
 * changes them later.
 */
package com.valrovio.android.user.perfil.model;

/**
 * Tappable row of the settings list.
 */
public class UserSimpleSettings {

    private String tittle;

    private UserSettingsType type;

    public UserSimpleSettings(String tittle, UserSettingsType type) {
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
