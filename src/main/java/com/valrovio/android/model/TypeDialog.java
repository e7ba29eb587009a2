/*
 * Lists three dialog types, OK, CANCEL and PENDING, with no behaviour.
 */
package com.valrovio.android.model;

public enum TypeDialog {
    OK,
    CANCEL,
    PENDING;
}
