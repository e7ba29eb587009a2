/*
 * Resolves a question id into a question and hands it to TalvezoAnswerToQuestionFeed, then closes
 * itself, so this screen does not stay on the back stack.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.models.TalvezoFeed;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.TalvezoLog;

/**
 * Turns the question_id it is started with into the question (the push's pre-fetch when it
 * worked and holds that question, else GET_QUESTION_V3) and opens the answer screen with it.
 */
public class BalconyResponseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
        String questionId = getIntent().getStringExtra("question_id");
        String preFetched = sp.getString("PRE_FETCH_PUSH_DATA", null);
        // The flag is checked first, so the stored JSON is parsed only after a pre-fetch reported
        // success; it is used only if its question id equals the extra.
        if (sp.getBoolean("IS_PRE_FETCH_OK", false)
                && new Gson().fromJson(preFetched, TalvezoFeed.class).getQuestionId().equals(questionId)) {
            // Cleared before use, so the pre-fetched data serves one opening; a later opening for
            // the same question asks the server.
            sp.edit().putBoolean("IS_PRE_FETCH_OK", false).apply();
            open(preFetched);
            return;
        }
        // Unlike the other queries, this one starts with a question mark, e.g.
        // ?questionId=Q&userId=U.
        String query = "?questionId=" + questionId
                + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(this).getUserId();
        TalvezoVolleySingleton.getInstance(this).getRequestQueue().add(new TalvezoVolleyRequestFactory(this).createRequest(
                TalvezoVolleyRequestFactory.RequestType.GET_QUESTION_V3, query, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        open(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TalvezoLog.e("talvezo", "question not loaded", error);
                        // On failure the screen closes rather than staying blank.
                        finish();
                    }
                }));
    }

    /**
     * Both paths end here, whether the JSON came from prefs or from the server.
     */
    private void open(String question) {
        Intent answer = new Intent(this, TalvezoAnswerToQuestionFeed.class)
                .putExtra("FEED_EXTRA", new Gson().fromJson(question, TalvezoFeed.class));
        if (getIntent().getExtras() != null) {
            // All incoming extras, question_id included, are copied after FEED_EXTRA, so an
            // incoming extra of that name would replace the parsed feed.
            answer.putExtras(getIntent().getExtras());
        }
        startActivity(answer);
        finish();
    }
}
