/*
 * Shows a table inside the scrolling content list. The holder inflates a layout with a
 * RecyclerView and leaves the table's rendering to a TableViewController. TableContentItem carries
 * the table as a map from an Integer key to a list of cell strings. The item is Parcelable so the
 * list can be saved and restored; writeToParcel and the Parcel constructor each handle exactly
 * that one map.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.content.TableViewController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableContentHolder extends ItemHolder
{
    /**
     * View type id assigned once by ItemHolder.newType() when the class is initialised.
     */
    public static int TABLE_TEXT_TYPE = ItemHolder.newType();
    public final TableViewController tableController;

    public TableContentHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_header_table);

        RecyclerView recyclerTable = itemView.findViewById(R.id.header_table);
        recyclerTable.setHorizontalScrollBarEnabled(false);

        // The controller is created once per holder and reused for every bind of this recycled
        // view.
        tableController = new TableViewController(recyclerTable);
    }

    public void bind(TableContentItem item)
    {
        // A null item leaves the previous table data on screen.
        if (item == null)
            return;

        tableController.setData(item.tableData);
    }

    public static class TableContentItem extends ScrollPresenter.ScrollItem implements Parcelable
    {
        public Map<Integer,List<String>> tableData;

        public TableContentItem(Map<Integer,List<String>> tableData)
        {
            this.tableData = tableData;
        }

        @Override public int describeContents() {return 0;}
        @Override public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeMap(tableData);
        }

        public static final Creator<TableContentItem> CREATOR = new Creator<TableContentItem>()
        {
            @Override public TableContentItem createFromParcel(Parcel in)
            {
                return new TableContentItem(in);
            }

            @Override public TableContentItem[] newArray(int size)
            {
                return new TableContentItem[size];
            }
        };

        public TableContentItem(Parcel parcel)
        {
            // readMap fills the map it is given, so an empty map has to exist first.
            tableData = new HashMap<>();
            parcel.readMap(tableData, Map.class.getClassLoader());
        }
    }
}
