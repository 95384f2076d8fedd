/*
 * RecyclerView adapter over a list of Shortcuts: each row is inflated from item_app, and its icon
 * and name are set from the Shortcut at that position. The list is held by reference, so changes
 * to it show only after the adapter is notified.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import entity.Shortcut;
import galdefen.polymorphy.alarm.app.R;

/**
 * Rows of the shortcuts screen: each app's icon and name.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
    private final List<Shortcut> apps;

    public AppAdapter(List<Shortcut> apps) {
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Shortcuts built without an icon return null here, which leaves the row's image empty.
        holder.icon.setImageDrawable(apps.get(position).getIcon());
        holder.name.setText(apps.get(position).getAppName());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_icon_item_app);
            name = view.findViewById(R.id.txt_name_item_app);
        }
    }
}
