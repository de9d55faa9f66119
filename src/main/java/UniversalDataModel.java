/*
 * Holds a table as a Vector of row Vectors of cells plus a Vector of column captions, and serves
 * it to a JTable through AbstractTableModel. The caption count is the column count; rows may be
 * shorter, reads of missing or null cells give an empty string, and setValueAt pads a short row
 * before writing. Most mutators fire the matching table event so attached views refresh; sortTable
 * reorders whole rows with a local stable merge sort.
 */
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/*
 * UniversalDataModel.java
 * The table model of the account, restricted and admin windows:
 * rows of String cells with captions, every cell editable.
 */
public class UniversalDataModel extends AbstractTableModel {

    private Vector rows = new Vector();
    private Vector captions = new Vector();

    public UniversalDataModel() {
    }

    public UniversalDataModel(int columns) {
        for (int j = 0; j < columns; j++) {
            captions.add("");
        }
    }

    public void setCaption(String[] caps) {
        captions = new Vector();
        for (int j = 0; j < caps.length; j++) {
            captions.add(caps[j]);
        }
        fireTableStructureChanged();
    }

    /**
     * Replaces one caption in place without firing any event, and throws if column is beyond the
     * current captions.
     */
    public void setCaption(String cap, int column) {
        captions.set(column, cap);
    }

    /**
     * Copies rowCount by columns cells from data, which must be at least that large; captions are
     * padded with empty names up to columns but never trimmed, so extra existing captions stay as
     * columns.
     */
    public void setData(String[][] data, int rowCount, int columns) {
        rows = new Vector();
        for (int i = 0; i < rowCount; i++) {
            Vector row = new Vector();
            for (int j = 0; j < columns; j++) {
                row.add(data[i][j]);
            }
            rows.add(row);
        }
        while (captions.size() < columns) {
            captions.add("");
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return captions.size();
    }

    public String getColumnName(int column) {
        return (String) captions.get(column);
    }

    public Object getValueAt(int row, int column) {
        Vector r = (Vector) rows.get(row);
        if (column >= r.size() || r.get(column) == null) {
            return "";
        }
        return r.get(column);
    }

    public void setValueAt(Object value, int row, int column) {
        Vector r = (Vector) rows.get(row);
        while (r.size() <= column) {
            r.add("");
        }
        r.set(column, value);
        fireTableCellUpdated(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public void addRow() {
        Vector row = new Vector();
        for (int j = 0; j < captions.size(); j++) {
            row.add("");
        }
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Appends one empty cell to every row, so a row that was already shorter than the captions
     * stays short by the same amount.
     */
    public void addColumn(String caption) {
        captions.add(caption);
        for (int i = 0; i < rows.size(); i++) {
            ((Vector) rows.get(i)).add("");
        }
        fireTableDataChanged();
    }

    public void removeColumn(int column) {
        captions.remove(column);
        for (int i = 0; i < rows.size(); i++) {
            Vector r = (Vector) rows.get(i);
            if (column < r.size()) {
                r.remove(column);
            }
        }
        fireTableDataChanged();
    }

    /**
     * Two cells compare as numbers when both parse as doubles, else as trimmed strings: ascending,
     * "9" comes before "10", but "10" against "abc" compares as text, so "10" comes first.
     * Descending negates each result, so equal rows keep their order either way.
     */
    public void sortTable(final int column, final boolean descending) {
        Object[] sorted = rows.toArray();
        mergeSort(sorted, new Object[sorted.length], 0, sorted.length, new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = cell((Vector) o1, column);
                String s2 = cell((Vector) o2, column);
                int c;
                try {
                    c = Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
                } catch (NumberFormatException nfe) {
                    c = s1.compareTo(s2);
                }
                return descending ? -c : c;
            }
        });
        // The new Vector holds the same row objects in sorted order; the rows themselves are not
        // copied.
        rows = new Vector(Arrays.asList(sorted));
        fireTableDataChanged();
    }

    // stable, and never refuses a comparison that mixes numbers and text
    private void mergeSort(Object[] a, Object[] tmp, int lo, int hi, Comparator c) {
        if (hi - lo < 2) {
            return;
        }
        int mid = (lo + hi) / 2;
        mergeSort(a, tmp, lo, mid, c);
        mergeSort(a, tmp, mid, hi, c);
        int i = lo, j = mid, k = lo;
        while (i < mid || j < hi) {
            // Taking from the left half on ties (<= 0) keeps the sort stable; j >= hi drains the
            // left half once the right is used up.
            if (j >= hi || (i < mid && c.compare(a[i], a[j]) <= 0)) {
                tmp[k++] = a[i++];
            } else {
                tmp[k++] = a[j++];
            }
        }
        // Only the merged range lo to hi-1 is copied back, which lets every recursive call share
        // the one tmp array.
        System.arraycopy(tmp, lo, a, lo, hi - lo);
    }

    private String cell(Vector row, int column) {
        if (column >= row.size() || row.get(column) == null) {
            return "";
        }
        return row.get(column).toString().trim();
    }
}
