package com.valrovio.android.user.perfil.model;

/**
 * Section header row of the settings list.
 */
public class UserSettingsTittle {

    private String tittle;

    public UserSettingsTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getTittle() {
        return tittle;
    }
}
