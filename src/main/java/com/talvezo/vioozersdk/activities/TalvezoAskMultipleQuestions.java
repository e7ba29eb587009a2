/*
 * Lets the user pick some of the given places and send one question text to them. onCreate numbers
 * the places and fills a selection list whose MapListener callbacks update the matching map
 * markers. It also loads predefined questions into a second list and wires the send button; send
 * posts to one of three endpoints and stores the returned group id. Opened with FROM_PUSH, it
 * hides the question part and shows one button per extension option, each posting
 * POST_EXTEND_QUESTION. All requests go through add, which shares one error handling.
 */
package com.talvezo.vioozersdk.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.adapters.PredefinedQuestionsAdapter;
import com.talvezo.vioozersdk.adapters.SelectLocationsAdapterRecyclerView;
import com.talvezo.vioozersdk.fragments.DialogLocationFragmentTemp;
import com.talvezo.vioozersdk.interfaces.MapListener;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.PredifineQuestionObj;
import com.talvezo.vioozersdk.models.TalvezoExtensionModel;
import com.talvezo.vioozersdk.models.TalvezoExtensionModelButton;
import com.talvezo.vioozersdk.models.TalvezoGroupQuestion;
import com.talvezo.vioozersdk.models.TalvezoPredefinedQuestions;
import com.talvezo.vioozersdk.models.TalvezoQuestion;
import com.talvezo.vioozersdk.models.TalvezoQuestionWithoutExpirationTime;
import com.talvezo.vioozersdk.models.TalvezoQuestionsGroupId;
import com.talvezo.vioozersdk.models.TalvezoShortLongPreQuestions;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory.RequestType;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.ClickableSlidingDrawer;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.ArrayList;

/**
 * Asks one question at several places: the places are numbered markers on the map and rows of a
 * list where each can be selected and sent by Uber; a predefined question fills the text. Opened
 * from the extension push, it offers the push's extension buttons instead.
 */
public class TalvezoAskMultipleQuestions extends FragmentActivity implements MapListener {

    /** The Uber deep link of the place going by Uber, set by the list. */
    public String uberUri;

    /**
     * Read from the intent; after onCreate each entry's number in list equals its index. Stays
     * null in the push mode.
     */
    private ArrayList<TalvezoLocation> locations;
    /**
     * Filled in the same order as locations once the map is ready, so marker i belongs to location
     * i; empty until then.
     */
    private final ArrayList<Marker> markers = new ArrayList<>();
    private SelectLocationsAdapterRecyclerView adapter;
    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talvezo_ask_multiple);
        text = findViewById(R.id.ask_text);
        text.setText(getIntent().getStringExtra("text"));

        // The push mode returns before locations, the map and the send button are set up, so send
        // cannot run in it.
        if (getIntent().getBooleanExtra("FROM_PUSH", false)) {
            showExtension((TalvezoExtensionModel) getIntent().getSerializableExtra("arrayOfExtension"),
                    getIntent().getStringExtra("questionIdToExtend"));
            return;
        }

        locations = (ArrayList<TalvezoLocation>) getIntent().getSerializableExtra("talvezo_location");
        // Numbering lets markers and list callbacks find a place by index: three places get 0, 1,
        // 2 and marker titles 1, 2, 3.
        for (int i = 0; i < locations.size(); i++) {
            locations.get(i).setNumberinList(i);
        }
        RecyclerView list = findViewById(R.id.ask_locations);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports selection and Uber changes back through this activity's MapListener
        // methods.
        adapter = new SelectLocationsAdapterRecyclerView(this, locations, this, (ClickableSlidingDrawer) findViewById(R.id.ask_drawer));
        list.setAdapter(adapter);
        showMap();
        loadPredefinedQuestions();

        findViewById(R.id.ask_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        if (!TalvezoUtils.isLocationOnOrOff(this)) {
            new DialogLocationFragmentTemp().show(getFragmentManager(), "location");
        }
    }

    private void showMap() {
        SupportMapFragment map = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.ask_map, map).commit();
        // The map loads asynchronously; markers are drawn from each place's flags at that moment,
        // so changes made earlier are not lost.
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                for (TalvezoLocation location : locations) {
                    markers.add(googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(location.getLatitude(), location.getLongitude()))
                            .title(String.valueOf(location.getNumberinList() + 1))
                            .icon(BitmapDescriptorFactory.fromResource(iconOf(location)))));
                }
                // With no places the camera stays put; otherwise it centers on the first place at
                // zoom 13.
                if (!locations.isEmpty()) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude()), 13));
                }
            }
        });
    }

    /**
     * Uber wins over selection: a place both selected and going by Uber shows the Uber icon; an
     * unselected one shows the eye pin.
     */
    private static int iconOf(TalvezoLocation location) {
        if (location.isGoWithUber()) {
            return R.drawable.uber_checkbox_on;
        }
        return location.isSelected() ? R.drawable.pin_question : R.drawable.pin_eye;
    }

    /**
     * The guard covers callbacks that arrive before the map is ready, while markers is still
     * empty. The icon comes from the place's current flags, not from the callback's boolean.
     */
    private void updateMarker(int numberInList) {
        if (numberInList < markers.size()) {
            markers.get(numberInList).setIcon(BitmapDescriptorFactory.fromResource(iconOf(locations.get(numberInList))));
        }
    }

    @Override
    public void changeDeselectMarkerIcon(int numberInList, boolean deselected) {
        updateMarker(numberInList);
    }

    @Override
    public void changeUberMarkerIcon(int numberInList, boolean uber) {
        updateMarker(numberInList);
    }

    /**
     * Only each question's long text is kept; a tap on a row replaces whatever is in the text
     * field.
     */
    private void loadPredefinedQuestions() {
        add(RequestType.GET_PREDEFINED_QUESTIONS, "userId=" + userId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TalvezoPredefinedQuestions predefined = new Gson().fromJson(response, TalvezoPredefinedQuestions.class);
                final ArrayList<PredifineQuestionObj> questions = new ArrayList<>();
                for (TalvezoShortLongPreQuestions question : predefined.getQuestionsArray()) {
                    PredifineQuestionObj obj = new PredifineQuestionObj();
                    obj.setTextQuestion(question.getLongText());
                    questions.add(obj);
                }
                ListView list = findViewById(R.id.ask_predefined);
                list.setAdapter(new PredefinedQuestionsAdapter(TalvezoAskMultipleQuestions.this, questions));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        text.setText(questions.get(position).getTextQuestion());
                    }
                });
            }
        });
    }

    /**
     * Sends the question to the selected places: for the group it was opened for, again for the
     * question it was opened from, or as a new one.
     */
    private void send() {
        ArrayList<TalvezoLocation> selected = new ArrayList<>();
        boolean byUber = false;
        for (TalvezoLocation location : locations) {
            if (location.isSelected()) {
                selected.add(location);
                // byUber turns true if any selected place goes by Uber.
                byUber |= location.isGoWithUber();
            }
        }
        // Nothing is sent when the adapter reports no selection or no place is selected; a toast
        // says so.
        if (adapter.isUnselected() || selected.isEmpty()) {
            Toast.makeText(this, "Select at least one place", Toast.LENGTH_SHORT).show();
            return;
        }
        String question = text.getText().toString();
        // Only empty text is refused; text made of spaces passes.
        if (TextUtils.isEmpty(question)) {
            Toast.makeText(this, "Write your question", Toast.LENGTH_SHORT).show();
            return;
        }
        // A group id takes precedence over a question id; with neither, a new question is posted.
        String groupId = getIntent().getStringExtra("groupId");
        // Uber opens only when some selected place goes by Uber and the list has set uberUri.
        final boolean openUber = byUber && uberUri != null;
        Response.Listener<String> sent = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each branch's response is parsed as TalvezoQuestionsGroupId and stored in the
                // global parameters before the screen closes.
                TalvezoGlobalParameters.getGlobalParameter(TalvezoAskMultipleQuestions.this)
                        .setTalvezoQuestionsGroupId(new Gson().fromJson(response, TalvezoQuestionsGroupId.class));
                if (openUber) {
                    // The Uber link opens only after the server accepted the question.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uberUri)));
                }
                finish();
            }
        };
        if (groupId != null) {
            // The same text fills both text arguments; the group id from the intent attaches the
            // question to that group.
            add(RequestType.POST_SEND_MULTI_QUESTION_GROUPS,
                    new TalvezoGroupQuestion(0, selected, "image", question, question, userId(), null, groupId), sent);
        } else if (getIntent().getStringExtra("questionId") != null) {
            TalvezoQuestionWithoutExpirationTime again =
                    new TalvezoQuestionWithoutExpirationTime(selected, "image", question, question, userId(), null);
            // The question id from the intent ties the new question to the one it repeats.
            again.setOriginalQuestionId(getIntent().getStringExtra("questionId"));
            add(RequestType.POST_SEND_MULTI_QUESTION_AGAIN, again, sent);
        } else {
            add(RequestType.POST_SEND_MULTI_QUESTION,
                    new TalvezoQuestion(0, selected, "image", question, question, userId(), null), sent);
        }
    }

    /**
     * Replaces the ask form with one button per extension option, then a cancel button that closes
     * without any request.
     */
    private void showExtension(TalvezoExtensionModel extension, final String questionId) {
        findViewById(R.id.ask_question_part).setVisibility(View.GONE);
        LinearLayout buttons = findViewById(R.id.ask_extension);
        for (final TalvezoExtensionModelButton extend : extension.getExtendButtons()) {
            Button button = new Button(this);
            button.setText(extend.getDisplayText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // E.g. question Q, user U and an option of 3600 seconds send
                    // questionId=Q&userId=U&durationSeconds=3600; the screen closes only on
                    // success.
                    add(RequestType.POST_EXTEND_QUESTION, "questionId=" + questionId + "&userId=" + userId()
                            + "&durationSeconds=" + extend.getDurationSeconds(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            finish();
                        }
                    });
                }
            });
            buttons.addView(button);
        }
        Button cancel = new Button(this);
        cancel.setText(extension.getCancelButton().getDisplayText());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttons.addView(cancel);
    }

    private String userId() {
        return TalvezoGlobalParameters.getGlobalParameter(this).getUserId();
    }

    /**
     * Every request of this screen fails the same way: it is logged, a no-internet toast shows,
     * and the screen stays open so the user can try again.
     */
    private void add(RequestType type, Object body, Response.Listener<String> listener) {
        Request<String> request = new TalvezoVolleyRequestFactory(this).createRequest(type, body, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TalvezoLog.e("talvezo", "ask failed", error);
                Toast.makeText(TalvezoAskMultipleQuestions.this, R.string.talvezo_no_internet_notification, Toast.LENGTH_SHORT).show();
            }
        });
        TalvezoVolleySingleton.getInstance(this).getRequestQueue().add(request);
    }
}
