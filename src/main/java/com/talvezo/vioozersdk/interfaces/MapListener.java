package com.talvezo.vioozersdk.interfaces;

/** The ask screen's map, told when a place's row changes. */
public interface MapListener {

    void changeDeselectMarkerIcon(int numberInList, boolean deselected);

    void changeUberMarkerIcon(int numberInList, boolean uber);
}
