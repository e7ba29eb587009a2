package com.talvezo.vioozersdk.models;

import java.util.HashMap;

/** A theme's files, by name. */
public class TalvezoThemesUrls extends HashMap<String, String> {
}
