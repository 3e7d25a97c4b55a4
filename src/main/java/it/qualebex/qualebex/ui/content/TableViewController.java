/*
 * Shows a table of text as a vertical list of rows, each row being a horizontal list of cells.
 * setData hands the row map to RowAdapter, which copies it into its own map and computes one pixel
 * width per column by measuring the text that sorts first in that column. Row holders keep
 * references to the adapter's row and width maps, so later setRows calls change what they read
 * without needing new holders. On bind, each row fills its CellAdapter with its cells and the
 * shared widths, and row 0 is colored as the header.
 */
package it.qualebex.qualebex.ui.content;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.content.listeners.StringLengthFunction;
import helpers.ViewInflater;


import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableViewController {

    public RowAdapter adapter;
    public TableViewController(RecyclerView recycler) {
        // With no recycler the adapter stays null, so setData must not be called afterwards with a
        // non-null map.
        if (recycler == null) return;

        adapter = new RowAdapter();
        adapter.setHasStableIds(true);
        recycler.setAdapter(adapter);
    }

    public void setData(Map<Integer, List<String>> dataTable) {
        if(dataTable != null) {
            adapter.setRows(dataTable);
            adapter.notifyDataSetChanged();
        }
    }

    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView itemsRecycler;
        public final CellAdapter cellAdapter;
        public final View headerDivider;
        /**
         * A reference to RowAdapter.rows, not a copy.
         */
        public final Map<Integer, List<String>> rowData;
        /**
         * A reference to RowAdapter.columnWidths, which maps a column index to a one-element list
         * holding that column's measured width.
         */
        public final Map<Integer, List<Integer>> columnWidthsMap;

        public RowViewHolder(ViewGroup parent, Map<Integer, List<String>> rows, HashMap<Integer, List<Integer>> columnWidths) {
            super(ViewInflater.inflate(parent, R.layout.item_content_table, parent, false));

            itemsRecycler = itemView.findViewById(R.id.items_table);
            itemsRecycler.setHorizontalScrollBarEnabled(false);
            cellAdapter = new CellAdapter();
            cellAdapter.setHasStableIds(true);
            itemsRecycler.setAdapter(cellAdapter);
            headerDivider = itemView.findViewById(R.id.table_header_divider);
            rowData = rows;
            columnWidthsMap = columnWidths;
        }
    }

    public static final class CellAdapter extends RecyclerView.Adapter {

        public final ArrayList<String> cells = new ArrayList<>();
        public Map<Integer, List<Integer>> columnWidths = new HashMap<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TableViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TableViewHolder tableHolder = (TableViewHolder) holder;
            int columnWidth;
            // The position is the column index; e.g. with widths {0:[40]} and no entry for column
            // 2, cell 2 falls back to 40, and with no entry for 0 either it gets 0.
            List< Integer> listGet = columnWidths.get(position);
            if (listGet == null || listGet.isEmpty()) {
                listGet = columnWidths.get(0);
                columnWidth = listGet != null && !listGet.isEmpty() ? listGet.get(0) : 0;
            } else {
                columnWidth = listGet.get(0);
            }
            tableHolder.load(cells.get(position), columnWidth);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position has its own view type, so a recycled holder only returns to the same
            // column.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as stable ids, matching setHasStableIds(true) in RowViewHolder.
            return position;
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }

    public static final class TableViewHolder extends RecyclerView.ViewHolder {
        public final QualeBexTextView tableView;

        public TableViewHolder(ViewGroup parent) {
            super(ViewInflater.inflate(parent, R.layout.item_table, parent, false));

            tableView = itemView.findViewById(R.id.table);
        }

        void load(String cellText, int columnWidth) {
            tableView.setText(cellText);
            ViewGroup.LayoutParams viewParams = tableView.getLayoutParams();
            // The measured width is scaled by 1.5 and passed to dpToPx as a dp value; the cast
            // drops fractions, so 40 becomes 60 and 41 becomes 61 before conversion.
            viewParams.width = DisplayUtil.dpToPx((int) (columnWidth * 1.5f));
            tableView.setLayoutParams(viewParams);
        }
    }

    public static final class RowAdapter extends RecyclerView.Adapter {
        public Map<Integer, List<String>> rows = new HashMap<>();
        /**
         * A raw map from column index to a one-element width list; setRows overwrites the entry
         * for each column and never removes any.
         */
        public final HashMap columnWidths = new HashMap<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RowViewHolder(viewGroup, rows, columnWidths);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RowViewHolder rowHolder = (RowViewHolder) holder;
            // Rows come from the adapter's map, which every holder shares.
            List<String> rowCells = rowHolder.rowData.get(position);
            CellAdapter cellAdapter = rowHolder.cellAdapter;
            // Rows are looked up by position, so the keys must run from 0 to rows.size()-1; a
            // missing key leaves the cell adapter with the cells it showed before.
            if (rowCells != null && rowHolder.columnWidthsMap != null) {
                cellAdapter.cells.clear();
                cellAdapter.cells.addAll(rowCells);
                // Cells read from the shared width map, so every row uses the same column widths
                // and the columns line up.
                cellAdapter.columnWidths = rowHolder.columnWidthsMap;
                cellAdapter.notifyDataSetChanged();
            }
            // Row 0 is styled as the header only when it has cells; every other row, and an empty
            // row 0, get a transparent background and the plain divider color.
            if (position == 0 && rowCells != null && !rowCells.isEmpty()) {
                rowHolder.itemsRecycler.setBackgroundColor(ContextCompat.getColor(rowHolder.itemView.getContext(), R.color.dossier_ui_04));
                rowHolder.headerDivider.setBackgroundColor(ContextCompat.getColor(rowHolder.itemView.getContext(), R.color.dossier_ui_03));
            } else {
                rowHolder.itemsRecycler.setBackgroundColor(ContextCompat.getColor(rowHolder.itemView.getContext(), R.color.transparent));
                rowHolder.headerDivider.setBackgroundColor(ContextCompat.getColor(rowHolder.itemView.getContext(), R.color.ui_04));
            }

        }

        /**
         * Transposes rows into columns, then measures the longest text per column. For example,
         * {0:[a,bb],1:[ccc,d]} gives columns {0:[a,ccc],1:[bb,d]}. There are as many columns as
         * the longest row has cells. Rows too short for a column are skipped.
         */
        void setRows(Map<Integer, List<String>> rows) {
            this.rows.clear();
            this.rows.putAll(rows);
            Map<Integer, List<String>> mapTemp = new HashMap<>();
            int columnCount = 0;
            // The column count is the length of the longest row; rows of 2 and 3 cells give 3
            // columns.
            for (List<String> row : rows.values()) columnCount = Math.max(columnCount, row.size());
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                List<String> list = new ArrayList<>();
                for (Map.Entry<Integer, List<String>> entryList : rows.entrySet()) {
                    // A row shorter than the column adds nothing, so a column list can be shorter
                    // than the row count.
                    if (columnIndex < entryList.getValue().size()) {
                        list.add(!entryList.getValue().isEmpty() && !entryList.getValue().get(columnIndex).isEmpty() ? entryList.getValue().get(columnIndex) : "");
                    }
                }
                mapTemp.put(columnIndex, list);
            }
            Map<Integer, String> maxWords = new HashMap<>();
            int keyMap = 0;
            for (Object o : mapTemp.entrySet()) {
                Map.Entry pair = (Map.Entry) o;
                List<String> list = (List<String>) pair.getValue();
                String[] array = list.toArray(new String[0]);
                List<String> stringList = new ArrayList<>();
                Collections.addAll(stringList, array);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // Sorts by the key from StringLengthFunction, used as a ToIntFunction on API
                    // 24 and up and directly as a Comparator below that.
                    Collections.sort(stringList, Comparator.comparingInt(new StringLengthFunction()));
                } else {
                    Collections.sort(stringList, new StringLengthFunction());
                }
                // After reversing, the entry with the largest key comes first; since the sort is
                // stable, among equal keys the later one in the column wins, e.g. [ab, cd] gives
                // cd if both keys match.
                Collections.reverse(stringList);
                // Every column list has at least one cell, because the longest row reaches each
                // column index, so keyMap counts up once per column.
                if (!stringList.isEmpty()) {
                    maxWords.put(keyMap, stringList.get(0));
                    keyMap++;
                }
            }

            for (Map.Entry<Integer, String> entry : maxWords.entrySet()) {
                Paint paint = new Paint();
                // Measured with a new default Paint, so the width follows the default text size
                // and not the cell view's text settings.
                columnWidths.put(entry.getKey(), Collections.singletonList((int) paint.measureText(entry.getValue())));
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
