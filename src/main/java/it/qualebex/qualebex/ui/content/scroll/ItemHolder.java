package it.qualebex.qualebex.ui.content.scroll;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the rows of the content list: inflates its layout into the parent and hands out the
 * view type numbers, one per holder class.
 */
public class ItemHolder extends RecyclerView.ViewHolder
{
    public static int lastType = 0;

    public static int newType()
    {
        return ++lastType;
    }

    public ItemHolder(ViewGroup parent, @LayoutRes int layoutId)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
