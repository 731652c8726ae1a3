/*
 * Wraps a Dialog in the UtilityDiveDialog style that shows the contact_us_alert layout and wires
 * its three buttons: one cancels the dialog, the other two start MainMenuActivity or
 * DashboardActivity from the given activity. The listeners are set up in the constructor, and
 * show, dismiss and cancel only forward to the wrapped dialog.
 */
package com.pelrenix.diveapp.uihelper.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.ui.activity.BaseActivity;
import com.pelrenix.diveapp.ui.activity.DashboardActivity;
import com.pelrenix.diveapp.ui.activity.MainMenuActivity;

public class ContactUsAlert {
    /**
     * Built once in the constructor; every public method acts on this same instance.
     */
    private Dialog mDialog;

    public ContactUsAlert(final BaseActivity activity) {
        mDialog = new Dialog(activity, R.style.UtilityDiveDialog);
        mDialog.setContentView(R.layout.contact_us_alert);
        mDialog.findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });

        mDialog.findViewById(R.id.back_main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MainMenuActivity.class);
                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it are finished rather than a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });

        mDialog.findViewById(R.id.back_dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void cancel() {
        mDialog.cancel();
    }
}
