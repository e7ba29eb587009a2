/*
 * Three constants naming success kinds for a question, an answer and a general case.
 */
package com.talvezo.vioozersdk.util;

public enum TalvezoSuccessType {
    SUCCESS_QUESTION,
    SUCCESS_ANSWER,
    SUCCESS_GENERAL
}
