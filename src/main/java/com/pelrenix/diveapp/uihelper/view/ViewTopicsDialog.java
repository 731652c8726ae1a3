/*
 * Shows a list of Topic items in an AlertDialog with a custom title bar and turns close, back and
 * row clicks into dialog events. Fragment arguments drive it: TOPICS supplies the serialized list,
 * DIALOG_TITLE an optional title, and CANCEL_ON_TOUCH_OUTSIDE an optional flag. onCreate copies
 * the first two into fields before onCreateDialog builds the dialog, which relies on both.
 */
package com.pelrenix.diveapp.uihelper.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;
import com.arellomobile.android.anlibsupport.app.DialogEvent;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Topic;
import com.pelrenix.diveapp.uihelper.adapter.NewsTopicsAdapter;

import java.util.ArrayList;

/**
 * Dialog fragment listing topics. It reports results to its target activity: CANCEL when closed, ITEM
 * with the chosen Topic.
 */
public class ViewTopicsDialog extends AnLibDialogFragment {
    /**
     * Stays null when TOPICS is absent, and is passed to NewsTopicsAdapter as it is.
     */
    private ArrayList<Topic> mTopics;
    /**
     * When empty, the title text from the topics_title layout is kept unchanged.
     */
    private String mTopicsDialogTitle = "";

    public static final String TOPICS = "topics";
    public static final String DIALOG_TITLE = "dialog_title";
    public static final String CANCEL_ON_TOUCH_OUTSIDE = "cancel_on_touch_outside";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must have an arguments Bundle, because getArguments() is
        // dereferenced without a null check.
        if (getArguments().containsKey(TOPICS)) {
            mTopics = (ArrayList<Topic>) getArguments().getSerializable(TOPICS);
        }
        if (getArguments().containsKey(DIALOG_TITLE)) {
            mTopicsDialogTitle = getArguments().getString(DIALOG_TITLE);
        }

        setEventTargetActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.topics_title, null);
        if (mTopicsDialogTitle.length() > 0) {
            TextView topicsTextView = (TextView) customTitleView.findViewById(R.id.topics_dialog_title);
            topicsTextView.setText(mTopicsDialogTitle);
        }

        customTitleView.findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // CANCEL: dialog closed
                dispatchDialogEvent(DialogEvent.CANCEL);
            }
        });

        final NewsTopicsAdapter topicsAdapter = new NewsTopicsAdapter(getActivity(), mTopics);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getRootActivity());

        builder.setCustomTitle(customTitleView);

        // setAdapter turns the dialog into a list; tapping row "which" sends the adapter item at
        // that position. AlertDialog closes itself after a list click, so no dismiss call is
        // needed here.
        builder.setAdapter(topicsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ITEM: topic selected
                dispatchDialogEvent(DialogEvent.ITEM, topicsAdapter.getItem(which));
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event counts, so holding back does not dismiss and dispatch
                // CANCEL repeatedly.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    dismiss();
                    dispatchDialogEvent(DialogEvent.CANCEL);
                }
                // Only back is consumed; other keys keep their usual work (list navigation,
                // volume).
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        AlertDialog alertDialog = builder.create();

        // Applied only when the key is present; otherwise the AlertDialog default behavior for
        // outside touches stays.
        if (getArguments().containsKey(CANCEL_ON_TOUCH_OUTSIDE)) {
            alertDialog.setCanceledOnTouchOutside(getArguments().getBoolean(CANCEL_ON_TOUCH_OUTSIDE));
        }

        return alertDialog;
    }
}
