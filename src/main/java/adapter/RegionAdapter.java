/*
 * RecyclerView adapter for the region list. Each row, inflated from item_region, shows a Region's
 * name and score plus its flag, which is loaded from its URL through App. A tap passes that Region
 * to the ItemClickCallback, which is fixed at construction and shared by all rows.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import WebService.RegionService.Region;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import listener.ItemClickCallback;

/**
 * Rows of the region dialog: flag, name and score; a tap hands the region to the callback.
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.Holder> {
    private final ArrayList<Region> regions;
    private final ItemClickCallback callback;

    public RegionAdapter(ArrayList<Region> regions, ItemClickCallback callback) {
        this.regions = regions;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Region region = regions.get(position);
        holder.name.setText(region.name);
        // The score is turned into text first, because setText with an int would treat it as a
        // string resource id.
        holder.score.setText(String.valueOf(region.score));
        App.getInstance().loadImageUrl(region.getImageUrl(), holder.flag);
        // A new listener is set on every bind, replacing the one from the row's previous use, so a
        // recycled row reports the region it now shows; region is final so that the listener can
        // capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemClick(region);
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final TextView score;

        Holder(View view) {
            super(view);
            flag = view.findViewById(R.id.img_flag_item_region);
            name = view.findViewById(R.id.txt_name_item_region);
            score = view.findViewById(R.id.txt_score_item_region);
        }
    }
}
