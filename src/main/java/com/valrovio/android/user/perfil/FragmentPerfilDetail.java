/*
 * Shows a settings screen as a RecyclerView list of section headers and tappable rows.
 * onActivityCreated finds the list and gives it a vertical layout manager. Each onResume then
 * builds a new adapter over getSettings() and passes a click callback. The callback switches on
 * the tapped row's UserSettingsType to open the legal/FAQ, contact or notification screens,
 * logging screen tracking for most of them. Profile and password types go to validateSession. The
 * fragment lifecycle runs onActivityCreated before onResume, so the list view exists by the time
 * the adapter is attached.
 */
package com.valrovio.android.user.perfil;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrovio.android.ActivityNotifications;
import com.valrovio.android.R;
import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;
import com.valrovio.android.bases.BaseFragment;
import com.valrovio.android.contact.ActivityContact;
import com.valrovio.android.legal.ActivityLegalFAQ;
import com.valrovio.android.user.perfil.adapter.AdapterUserData;
import com.valrovio.android.user.perfil.model.UserSettingsTittle;
import com.valrovio.android.user.perfil.model.UserSettingsType;
import com.valrovio.android.user.perfil.model.UserSimpleSettings;

import java.util.ArrayList;

public class FragmentPerfilDetail extends BaseFragment {

    /**
     * Set in onActivityCreated and used in onResume; it is only valid once the fragment's view has
     * been inflated.
     */
    RecyclerView rvUserData;
    AdapterUserData adapter;

    public static FragmentPerfilDetail getInstance() {
        return new FragmentPerfilDetail();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_data_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view comes from the fragment_user_data_detail layout inflated in onCreateView.
        rvUserData = findViewById(R.id.user_data);
        rvUserData.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh adapter and item list are built on every resume, so returning from any opened
        // screen rebinds the list from getSettings().
        adapter = new AdapterUserData(getActivity(), getSettings(), new AdapterUserData.OnItemClickListener() {
            @Override
            public void onItemClick(UserSettingsType type) {
                // NAME, LASTNAME and DOB have no statements and fall through to GENDER, so all
                // four types reach validateSession with the tapped type.
                switch (type) {
                    case NAME:

                    case LASTNAME:

                    case DOB:

                    case GENDER:
                        validateSession(type);
                        break;
                    case TERMS:
                        FacebookAnalytics.FireBaseScreenTracking(getActivity(), EventsFB.SCREEN_SETTINGS_TOS);
                        // TERMS, PRIVS and FAQS all open ActivityLegalFAQ; the type passed under
                        // ActivityLegalFAQ.TERM chooses which content it shows.
                        startActivity(new Intent(getActivity(), ActivityLegalFAQ.class).putExtra(ActivityLegalFAQ.TERM, UserSettingsType.TERMS));
                        break;
                    case PRIVS:
                        FacebookAnalytics.FireBaseScreenTracking(getActivity(), EventsFB.SCREEN_SETTINGS_PP);
                        startActivity(new Intent(getActivity(), ActivityLegalFAQ.class).putExtra(ActivityLegalFAQ.TERM, UserSettingsType.PRIVS));
                        break;
                    case FAQS:
                        FacebookAnalytics.FireBaseScreenTracking(getActivity(), EventsFB.SCREEN_SETTINGS_FAQ);
                        startActivity(new Intent(getActivity(), ActivityLegalFAQ.class).putExtra(ActivityLegalFAQ.TERM, UserSettingsType.FAQS));
                        break;
                    case CONTACTS:
                        // Unlike the other screens, the contact screen is opened without a
                        // screen-tracking call.
                        startActivity(new Intent(getActivity(), ActivityContact.class));
                        break;
                    case CHANGEPASSWORD:
                        validateSession(type);
                        break;
                    case PERMISSIONNOTIF:
                        FacebookAnalytics.FireBaseScreenTracking(getActivity(), EventsFB.SCREEN_SETTINGS_NOTY);
                        startActivity(new Intent(getActivity(), ActivityNotifications.class));
                    break;

                }
            }
        });

        rvUserData.setAdapter(adapter);
        // The adapter already holds the full list when it is set, so this refresh redraws the rows
        // that were just bound.
        adapter.notifyDataSetChanged();


    }

    /**
     * List order is display order. UserSettingsTittle entries become header rows and
     * UserSimpleSettings entries become tappable rows whose type comes back through onItemClick.
     * For example, index 0 is the "SOBRE URBAN360" header and index 1 is the TERMS row.
     */
    public ArrayList<Object> getSettings() {
        ArrayList<Object> list = new ArrayList<>();
        list.add(new UserSettingsTittle("SOBRE URBAN360"));
        list.add(new UserSimpleSettings("Términos y Condiciones", UserSettingsType.TERMS));
        list.add(new UserSimpleSettings("Política de Privacidad", UserSettingsType.PRIVS));
        list.add(new UserSimpleSettings("Preguntas Frecuentes", UserSettingsType.FAQS));
        list.add(new UserSimpleSettings("Contacto", UserSettingsType.CONTACTS));
        list.add(new UserSettingsTittle("NOTIFICACIONES"));
        list.add(new UserSimpleSettings("Permisos de Notificaciones", UserSettingsType.PERMISSIONNOTIF));
        return list;
    }

    public void validateSession(UserSettingsType userSettingsType) {

    }
}
