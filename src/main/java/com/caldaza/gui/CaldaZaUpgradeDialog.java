/*
 * Builds a dialog with no title from the dialog_upgrade layout, with two buttons that each close
 * the dialog before doing anything else. Cancel then goes on to the outside listener, if one is
 * set. Upgrade info sends a local broadcast and then starts CaldaZaActivity on the account page,
 * with the header bar's auto-hide and the side menu both turned off.
 */
package com.caldaza.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;

import com.caldaza.R;
import com.caldaza.utils.Constants;

/**
 * Asks the player to upgrade the account: cancel hands on to the listener set by
 * {@link #setOnCancelClickListener}; upgrade info tells the SDK and opens the account page in the
 * SDK screen.
 */
public class CaldaZaUpgradeDialog extends Dialog {
    /**
     * Needed for the application context of the broadcast and to start the SDK screen from the
     * host.
     */
    private final Activity activity;
    private View.OnClickListener onCancelClickListener;

    public CaldaZaUpgradeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        onCancelClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed first, so the listener runs with this dialog already going away.
                dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(view);
                }
            }
        });
        findViewById(R.id.btn_upgrade_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The category extra tells receivers of this shared action which event happened.
                Intent i = new Intent("com.caldaza.broadcast");
                i.putExtra("category", "CaldaZaUpgradeDialog.btnUpgradeInfo");
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(i);
                Intent intent = new Intent(activity, CaldaZaActivity.class);
                // A JSON-like list of one action written with single quotes, e.g.
                // [{'action':'<URL_ACCOUNT>'}], so the screen opens on the account page.
                intent.putExtra(CaldaZaActivity.KEY_DATA, "[{'action':'" + Constants.URL_ACCOUNT + "'}]");
                intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false);
                intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, false);
                // Started from the host activity, so the SDK screen goes on its task above the
                // game.
                activity.startActivity(intent);
            }
        });
    }
}
