/*
 * Shows a list of android Address results, one row each; every BottomSheetMapHolder receives the
 * click listener when it is created, so a row's tap reaches onItemClick through onAddressClicked.
 */
package it.qualebex.qualebex.dataAdapters;

import android.location.Address;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataHolder.BottomSheetMapHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Address results of the map bottom sheet.
 */
public class BottomSheetMapAdapter extends RecyclerView.Adapter<BottomSheetMapHolder> {
    public List<Address> items = new ArrayList<>();
    public OnDialogClickListener clickListener;

    /**
     * Holders take the listener in their constructor, so it must be set before rows are created;
     * setting it later only reaches holders made afterwards.
     */
    public void setOnAddressClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and getItemCount and binding read that
     * list directly.
     */
    public void setData(List<Address> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public BottomSheetMapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BottomSheetMapHolder(parent, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetMapHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnDialogClickListener {
        void onItemClick(@NonNull Address address);

        /**
         * The row's click; the same as onItemClick.
         */
        default void onAddressClicked(@NonNull Address address) {
            onItemClick(address);
        }
    }
}
