/*
 * Shows terms, the privacy policy or FAQ text as a list. The section comes from a serializable
 * extra under TERM. onCreate picks the toolbar title and the matching legal endpoint, then loads
 * the text asynchronously and hands the returned string array to AdapterLegal. Without extras
 * nothing is requested and the list stays empty.
 */
package com.valrovio.android.legal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.valrovio.android.R;
import com.valrovio.android.bases.BaseActivity;
import com.valrovio.android.legal.adapter.AdapterLegal;
import com.valrovio.android.network.RetrofitService;
import com.valrovio.android.user.perfil.model.UserSettingsType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLegalFAQ extends BaseActivity {

    /**
     * Intent extra key; callers put a UserSettingsType under it to choose the section.
     */
    public static String TERM = "TERMS";

    Call<String[]> getTerms;
    RecyclerView rv_legal_faqs;
    UserSettingsType type;
    AdapterLegal adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        rv_legal_faqs = findViewById(R.id.rv_legal_faqs);
        rv_legal_faqs.setLayoutManager(new LinearLayoutManager(this));

        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            type = (UserSettingsType) extra.getSerializable(TERM);
            // Each section maps to a path value: TERMS to "terms", PRIVS to "policy" and FAQS to
            // "faq".
            switch (type) {
                case TERMS:
                    setTitleToolbar("Terminos y Condiciones");
                    getTerms = RetrofitService.getUrbanService(RetrofitService.NEWS).getLegalTerms("terms");
                    break;
                case PRIVS:
                    setTitleToolbar("Pol\u00edticas de Privacidad");
                    getTerms = RetrofitService.getUrbanService(RetrofitService.NEWS).getLegalTerms("policy");
                    break;
                case FAQS:
                    setTitleToolbar("Preguntas Frecuentes");
                    getTerms = RetrofitService.getUrbanService(RetrofitService.NEWS).getLegalTerms("faq");
                    break;
            }

            // enqueue returns at once, and the callbacks run later on the main thread, so the
            // adapter can be attached to the RecyclerView there.
            getTerms.enqueue(new Callback<String[]>() {
                @Override
                public void onResponse(Call<String[]> call, Response<String[]> response) {
                    // A missing body, as with an error response, leaves the list without an
                    // adapter.
                    if (response.body() != null) {
                        adapter = new AdapterLegal(response.body());
                        rv_legal_faqs.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<String[]> call, Throwable t) {

                    // Concatenating with an empty string turns a null message into the text "null"
                    // instead of passing null.
                    Log.e("TERMS", "" + t.getMessage());
                }
            });
        }
    }
}
