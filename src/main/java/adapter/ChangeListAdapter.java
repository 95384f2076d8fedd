/*
 * RecyclerView adapter that shows one string of the given list per row; each row is the
 * item_change layout, used directly as the TextView.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import galdefen.polymorphy.alarm.app.R;

/**
 * Rows of the update dialog: one change per row.
 */
public class ChangeListAdapter extends RecyclerView.Adapter<ChangeListAdapter.Holder> {
    private final ArrayList<String> changes;

    public ChangeListAdapter(ArrayList<String> changes) {
        this.changes = changes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs item_change's root view to be a TextView; any other root makes every row
        // creation fail.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(changes.get(position));
    }

    @Override
    public int getItemCount() {
        return changes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
