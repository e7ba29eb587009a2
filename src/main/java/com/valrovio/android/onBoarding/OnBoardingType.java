/*
 * Onboarding pages; FragmentOnBoardingMain fills in text and images only for the OBMAIN and OBDESC
 * values.
 */
package com.valrovio.android.onBoarding;

public enum OnBoardingType {
    NEWS,
    MAIN,
    APPDESC,
    OBMAIN1,
    OBMAIN2,
    OBMAIN3,
    OBDESC1,
    OBDESC2,
    OBDESC3,
    OBDESC4
}
