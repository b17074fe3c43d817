/*
 * Builds a fragment around one QuestionInfo held in its arguments, inflates the question paper
 * layout and fills its title, text and option views once the view exists. The close button only
 * posts CloseQuestionEvent; removing the fragment is left to whoever receives the event.
 */
package com.bravano.vvportal.viewer.questionbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.viewer.questionbank.event.CloseQuestionEvent;
import com.bravano.vvportal.viewer.questionbank.model.bean.QuestionInfo;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.app.R;

/**
 * A question of the book over the page: its title, text and lettered options, and a close button
 * that posts {@link CloseQuestionEvent} on EventBus.
 */
public class QuestionPaperFragment extends Fragment {

    private static final String ARG_QUESTION = "question";
    private static final String ARG_BOOK_ID = "bookId";

    /**
     * The values go in a Bundle rather than fields, so the question and book id come back with the
     * fragment when the system recreates it.
     */
    public static QuestionPaperFragment newInstance(QuestionInfo question, int bookId) {
        QuestionPaperFragment fragment = new QuestionPaperFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION, question);
        args.putInt(ARG_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view to container
        // itself.
        return inflater.inflate(R.layout.viewer_question_paper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QuestionInfo question = getArguments() != null
                ? (QuestionInfo) getArguments().getSerializable(ARG_QUESTION) : null;
        // With no arguments or no stored question, the text views keep what the layout gives them,
        // but the close button below is still wired.
        if (question != null) {
            ((TextView) view.findViewById(R.id.viewer_question_title)).setText(question.title);
            ((TextView) view.findViewById(R.id.viewer_question_text)).setText(question.text);
            StringBuilder options = new StringBuilder();
            // The null check sits in the loop condition, so null options leave the list empty.
            // Each option gets a letter from its index, so the third option gets C, and trim()
            // drops the newline after the last one.
            for (int i = 0; question.options != null && i < question.options.size(); i++) {
                options.append(getString(R.string.viewer_question_option,
                        String.valueOf((char) ('A' + i)), question.options.get(i))).append('\n');
            }
            ((TextView) view.findViewById(R.id.viewer_question_options)).setText(options.toString().trim());
        }
        view.findViewById(R.id.viewer_question_close)
                .setOnClickListener(v -> EventBus.getDefault().post(new CloseQuestionEvent()));
    }
}
