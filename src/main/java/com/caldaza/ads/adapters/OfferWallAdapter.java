/*
 * Shows offer-wall entries as list rows, each with an icon, name, a shortened download count and
 * either a coin-reward button or an Open/Install button. The constructor copies the given items,
 * and getView binds one item to a recycled or newly inflated row through a cached Holder. Every
 * clickable part of a row reports the same position and item to the single registered Listener, if
 * one is set. Whether the package is already installed is checked each time a row is bound, so the
 * Open/Install choice follows the device's state at bind time.
 */
package com.caldaza.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldaza.ads.R;
import com.caldaza.ads.models.MOfferWallItem;
import com.caldaza.ads.utils.Utils;

import java.util.ArrayList;

public class OfferWallAdapter extends BaseAdapter {
    protected Activity mContext;
    protected ArrayList<MOfferWallItem> items;
    /**
     * Reassigned on every getView call to the holder of the row being bound; it carries nothing
     * from one row to the next.
     */
    private Holder holder;

    public interface Listener {
        public void onItemSelected(int position, MOfferWallItem item);
    }

    protected Listener listener;

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not change what
     * the adapter shows.
     */
    public OfferWallAdapter(Activity context, ArrayList<MOfferWallItem> items) {
        super();


        this.items = new ArrayList<>();
        this.mContext = context;
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MOfferWallItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are only stable while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // No recycled row is available, so inflate one and look up its child views once; recycled
        // rows reuse the holder stored in their tag.
        if (convertView == null) {

            view = View.inflate(getContext(), R.layout.item_offerwall, null);


            holder = new Holder();

            holder.imvAppIcon = (ImageView) view.findViewById(R.id.img_app_icon);
            // The placeholder background stays behind the icon while Glide loads it, or if the
            // load fails.
            holder.imvAppIcon.setBackgroundResource(R.drawable.no_image);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name_game);
            holder.tvCountDownloaded = (TextView) view.findViewById(R.id.tv_number);
            holder.btnOpen = (Button) view.findViewById(R.id.btn_open);
            holder.btnInstall = (Button) view.findViewById(R.id.btn_install);
            holder.btnCoin = (Button) view.findViewById(R.id.btn_coin_item);
            view.setTag(holder);
        } else {

            holder = (Holder) view.getTag();

        }
        final MOfferWallItem item = items.get(position);
        // The icon is loaded again on every bind because a recycled row may still show another
        // item's icon.
        Glide.with(mContext).load(item.getAppIconUrl()).into(holder.imvAppIcon);

        holder.tvName.setText(item.getName());
        // The count arrives as a string and must parse as a decimal integer, otherwise
        // Integer.parseInt throws; values above 9999 are shown in whole thousands, so 12345
        // becomes 12345 / 1000 = 12 and shows as "12K", while 9999 shows as "9999".
        int downloaded = Integer.parseInt(item.getCountDownloaded());
        if (downloaded > 9999) {
            downloaded = downloaded / 1000;
            holder.tvCountDownloaded.setText(downloaded + "K");
        } else {
            holder.tvCountDownloaded.setText("" + downloaded);
        }

        int coin = item.getCoin();


        // With no coin reward the row offers Open or Install depending on whether the package is
        // on the device; with a reward only the coin button shows.
        if (coin <= 0) {
            holder.btnCoin.setVisibility(View.INVISIBLE);
            if (Utils.isPackageInstalled(getContext(), item.getPackageName())) {
                holder.btnOpen.setVisibility(View.VISIBLE);
                holder.btnInstall.setVisibility(View.INVISIBLE);
            } else {
                holder.btnInstall.setVisibility(View.VISIBLE);
                holder.btnOpen.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.btnOpen.setVisibility(View.INVISIBLE);
            holder.btnInstall.setVisibility(View.INVISIBLE);
            holder.btnCoin.setVisibility(View.VISIBLE);
            holder.btnCoin.setText("+" + coin);
            holder.btnCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a listener set after the row
                    // was bound still receives it.
                    if (listener != null) {
                        listener.onItemSelected(position, item);
                    }
                }
            });
        }

        // The whole row, the icon and both Open and Install report the same selection as the coin
        // button; the UI does not tell the listener which part was tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
            }
        });
        holder.imvAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
            }
        });
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
            }
        });
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
            }
        });


        return view;

    }

    /**
     * Unlike the constructor, this stores the given list itself without copying it, and getCount
     * and getView read from it directly.
     */
    public void setItems(ArrayList<MOfferWallItem> items) {
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Caches a row's child views in the row's tag, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    private static class Holder {
        public ImageView imvAppIcon;
        public TextView tvName;
        public TextView tvCountDownloaded;
        public Button btnCoin;
        public Button btnOpen;
        public Button btnInstall;
    }
}
