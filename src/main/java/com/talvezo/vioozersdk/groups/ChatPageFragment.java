package com.talvezo.vioozersdk.groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quickode.vioozersdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing the question and answer of a single chat card.
 */
public class ChatPageFragment extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    private TextView textAnswer, textQuestion;
    /**
     * This page's own copy of the list, kept in its arguments so it survives a restore.
     */
    private List<ChatCustomCard> mDataset;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static ChatPageFragment create(int pageNumber, List<ChatCustomCard> items) {
        ChatPageFragment fragment = new ChatPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        // Copies the caller's list, so later changes to that list are not seen by the pages.
        args.putSerializable("items", new ArrayList<>(items));
        fragment.setArguments(args);
        return fragment;
    }

    public ChatPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through create, so this line then
        // throws.
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mDataset = (List<ChatCustomCard>) getArguments().getSerializable("items");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing the question and answer text.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.chat_layout, container, false);
        textAnswer = ((TextView) rootView.findViewById(R.id.text_answer));
        textQuestion = ((TextView) rootView.findViewById(R.id.text_question));

        // mPageNumber must be a valid index into the list passed to create.
        textAnswer.setText(mDataset.get(mPageNumber).answer);
        textQuestion.setText(mDataset.get(mPageNumber).question);

        return rootView;
    }
}
