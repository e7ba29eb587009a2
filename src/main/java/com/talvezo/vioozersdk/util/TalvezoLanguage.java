/*
 * The languages the SDK's initialize call can be given.
 */
package com.talvezo.vioozersdk.util;

public enum TalvezoLanguage {
    ENGLISH,
    SPANISH
}
