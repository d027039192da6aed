/*
 * Feeds the cloud calendar grids: count and items come straight from the list, and getView
 * inflates or reuses a day cell and writes its day number or nothing.
 */
package vstc.MLAW.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vstc.MLAW.bean.CloudDate;
import vstc.MLAW.client.R;

/**
 * The days of the 7-day cloud calendar, one cell each.
 */
public class Day7Adatper extends BaseAdapter {
    private final Context context;
    /**
     * Protected so subclasses can map grid positions onto it, as Day30Adatper does with its
     * leading empty cells.
     */
    protected final List<CloudDate> list;

    public Day7Adatper(Context context, List<CloudDate> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /** The day at position, or null for an empty cell. */
    @Override
    public CloudDate getItem(int position) {
        // This base version never returns null; padding subclasses return null for empty cells.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so only the text is reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_day, parent, false);
        }
        // getItem is overridable, so subclass offsets apply here; a null day gives a blank cell.
        CloudDate date = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_cloud_day)).setText(date == null ? "" : String.valueOf(date.getDay()));
        return convertView;
    }
}
