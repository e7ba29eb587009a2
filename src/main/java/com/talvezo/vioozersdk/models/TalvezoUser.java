package com.talvezo.vioozersdk.models;

import com.google.gson.Gson;

/** The user as the SDK reports it: its id, the host's api key and the language. */
public class TalvezoUser {

    private final String userId;
    private final String apiKey;
    private final String language;

    public TalvezoUser(String userId, String apiKey, String language) {
        this.userId = userId;
        this.apiKey = apiKey;
        this.language = language;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
