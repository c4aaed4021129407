package com.caldaza.model;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The game's menu from the config, in the config's order.
 */
public class MobMenu {
    private ArrayList<MobMenuItem> items = new ArrayList<>();

    public MobMenu() {
    }

    public MobMenu(JSONArray json) {
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                // Every entry must be a JSON object. A null from optJSONObject fails inside the
                // MobMenuItem constructor.
                items.add(new MobMenuItem(json.optJSONObject(i)));
            }
        }
    }

    public ArrayList<MobMenuItem> getItems() {
        return items;
    }

    /**
     * Returns null when no item has this id.
     */
    public MobMenuItem getMobMenuItemById(int id) {
        for (MobMenuItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The items whose id is among ids, in the menu's order.
     */
    public ArrayList<MobMenuItem> getMobMenuItemsByIds(ArrayList<Integer> ids) {
        ArrayList<MobMenuItem> result = new ArrayList<>();
        for (MobMenuItem item : items) {
            // An item is added at most once, however often its id appears in ids. Ids not in the
            // menu are ignored.
            if (ids.contains(item.getId())) {
                result.add(item);
            }
        }
        return result;
    }
}
