package com.talvezo.vioozersdk.models;

import java.util.List;

/** The user's questions that are still open. */
public class TalvezoLiveQuestions {

    private List<TalvezoFeed> questions;
}
