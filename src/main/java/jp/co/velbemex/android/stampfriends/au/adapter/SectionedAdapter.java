package jp.co.velbemex.android.stampfriends.au.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Joins several adapters into one list, each shown under a header row with its caption. The
 * headers are not clickable, and getItem gives the section adapter's item for the other rows.
 */
public abstract class SectionedAdapter extends BaseAdapter {
    private static final int TYPE_SECTION_HEADER = 0;
    private final ArrayList<String> captions = new ArrayList<String>();
    private final ArrayList<Adapter> adapters = new ArrayList<Adapter>();

    /**
     * The header row of the section at index, showing caption.
     */
    abstract protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

    public void addSection(String caption, Adapter adapter) {
        captions.add(caption);
        adapters.add(adapter);
    }

    public void clear() {
        captions.clear();
        adapters.clear();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : adapters) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    /**
     * The caption for a header row, otherwise the item of the section's adapter.
     */
    @Override
    public Object getItem(int position) {
        int section = sectionOf(position);
        int row = position - startOf(section);
        if (row == 0) {
            return captions.get(section);
        }
        return adapters.get(section).getItem(row - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One type for the headers plus the types of every section.
     */
    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : adapters) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    /**
     * Headers are type 0; each section's types follow those of the sections before it.
     */
    @Override
    public int getItemViewType(int position) {
        int section = sectionOf(position);
        int row = position - startOf(section);
        if (row == 0) {
            return TYPE_SECTION_HEADER;
        }
        int typeOffset = TYPE_SECTION_HEADER + 1;
        for (int i = 0; i < section; i++) {
            typeOffset += adapters.get(i).getViewTypeCount();
        }
        return typeOffset + adapters.get(section).getItemViewType(row - 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = sectionOf(position);
        int row = position - startOf(section);
        if (row == 0) {
            return getHeaderView(captions.get(section), section, convertView, parent);
        }
        return adapters.get(section).getView(row - 1, convertView, parent);
    }

    /**
     * The index of the section that the row at position belongs to.
     */
    private int sectionOf(int position) {
        int section = 0;
        while (position > adapters.get(section).getCount()) {
            position -= adapters.get(section).getCount() + 1;
            section++;
        }
        return section;
    }

    /**
     * The position of the header row of a section.
     */
    private int startOf(int section) {
        int start = 0;
        for (int i = 0; i < section; i++) {
            start += adapters.get(i).getCount() + 1;
        }
        return start;
    }
}
