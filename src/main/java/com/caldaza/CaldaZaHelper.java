package com.caldaza;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caldaza.component.GameConfigManager;
import com.caldaza.model.MobMenuItem;
import com.caldaza.utils.Preference;

import java.util.Calendar;

/**
 * The float button over the host activity (CaldaZaSDK.activity). A tap opens its menu of the
 * config's menu items; choosing one broadcasts the item's command with its params, as a menu-id
 * link does. The menu's dismiss entry hides the button until CaldaZaSDK shows it again.
 */
public class CaldaZaHelper {
    private static final String TAG = CaldaZaHelper.class.getSimpleName();

    private static View floatArea;
    private static View floatMenu;
    // Kept across rebuilds, so a rotation does not lose the mark.
    private static boolean hasNotification = false;

    /**
     * (Re)builds the button, hidden, in the host activity's content view.
     */
    public static void initFloatButton() {
        Log.i(TAG, "initFloatButton");
        final Activity activity = CaldaZaSDK.activity;
        // Removes the old button first, so a rebuild never leaves two buttons in the content view.
        removeFloatButton();
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The parent is passed only for layout params; addView below attaches it.
        floatArea = inflater.inflate(R.layout.float_area, rootView, false);
        floatArea.setVisibility(View.GONE);
        floatArea.findViewById(R.id.img_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean open = floatMenu.getVisibility() != View.VISIBLE;
                floatMenu.setVisibility(open ? View.VISIBLE : View.GONE);
                if (open) {
                    // The menu is seen: the mark goes until the next unread notification.
                    hasNotification = false;
                    floatArea.findViewById(R.id.img_float_ntf).setVisibility(View.GONE);
                }
            }
        });
        floatMenu = inflater.inflate(R.layout.float_menu, (ViewGroup) floatArea, false);
        floatMenu.setVisibility(View.GONE);
        floatMenu.findViewById(R.id.txt_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "dismiss float button");
                Preference.putLong(activity, "shared_pref_float_button_dismiss_time",
                        Calendar.getInstance().getTimeInMillis());
                // The dismiss time is stored here for the code that decides when to show the
                // button again.
                Preference.putBoolean(activity, "shared_pref_hide_float_button", false);
                hideFloatButton();
            }
        });
        ((ViewGroup) floatArea).addView(floatMenu);
        rootView.addView(floatArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // The menu can only be filled once floatMenu exists, so this comes after it is inflated.
        updateFloatButtonMenu();
        if (hasNotification) {
            notifyFloatButton();
        }
    }

    public static void showFloatButton() {
        Log.i(TAG, "showFloatButton");
        // Built on first use, and again when the host activity is a new one.
        if (floatArea == null || floatArea.getContext() != CaldaZaSDK.activity) {
            initFloatButton();
        }
        floatArea.setVisibility(View.VISIBLE);
    }

    public static void hideFloatButton() {
        Log.i(TAG, "hideFloatButton");
        // floatArea and floatMenu are set and cleared together, so floatMenu is non-null here.
        if (floatArea != null) {
            floatMenu.setVisibility(View.GONE);
            floatArea.setVisibility(View.GONE);
        }
    }

    /**
     * Marks unread notifications on the button.
     */
    public static void notifyFloatButton() {
        Log.i(TAG, "notifyFloatButton");
        hasNotification = true;
        if (floatArea != null) {
            floatArea.findViewById(R.id.img_float_ntf).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the menu with the config's menu items.
     */
    public static void updateFloatButtonMenu() {
        // Before the first initFloatButton there is nothing to fill; initFloatButton calls this
        // itself.
        if (floatMenu == null) {
            return;
        }
        final Activity activity = CaldaZaSDK.activity;
        ViewGroup list = (ViewGroup) floatMenu.findViewById(R.id.float_menu);
        // Cleared first, so calling this again after a config change does not duplicate the items.
        list.removeAllViews();
        for (final MobMenuItem item : GameConfigManager.getInstance().getMobMenu().getItems()) {
            TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.float_menu_item, list, false);
            view.setText(item.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "menu item: " + item.getCommand());
                    floatMenu.setVisibility(View.GONE);
                    Intent localIntent = new Intent("com.caldaza.broadcast");
                    localIntent.putExtra("category", item.getCommand());
                    localIntent.putExtra("data", item.getParams());
                    LocalBroadcastManager.getInstance(activity.getApplicationContext())
                            .sendBroadcast(localIntent);
                }
            });
            list.addView(view);
        }
    }

    private static void removeFloatButton() {
        // Clears the fields even when the view is already detached, so the next show rebuilds.
        if (floatArea != null && floatArea.getParent() != null) {
            ((ViewGroup) floatArea.getParent()).removeView(floatArea);
        }
        floatArea = null;
        floatMenu = null;
    }
}
