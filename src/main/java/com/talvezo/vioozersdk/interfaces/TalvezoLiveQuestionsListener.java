/*
 * A callback that receives live questions, or the exception that stopped them from loading.
 */
package com.talvezo.vioozersdk.interfaces;

import com.talvezo.vioozersdk.models.TalvezoLiveQuestions;

public interface TalvezoLiveQuestionsListener {
    public void onLiveQuestionsAvailable(TalvezoLiveQuestions talvezoLiveQuestions);
    public void onErrorLiveQuestions(Exception e);
}
