/*
 * Kinds of failure to report: news, network or generic.
 */
package com.valrovio.android.notify;

public enum NotifyType {
    ERROR_NEWS,
    ERROR_NETWORK,
    ERROR_GENERIC
}
