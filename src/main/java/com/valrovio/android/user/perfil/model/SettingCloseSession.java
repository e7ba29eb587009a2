package com.valrovio.android.user.perfil.model;

/**
 * Marks the close-session row of the settings list.
 */
public class SettingCloseSession {
}
