/*
 * Shows a simple list in which each row pairs a label with the icon stored at the same position of
 * a TypedArray. Row views are reused through a holder stored in the view's tag.
 */
package com.evtaro.duncantoys.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaro.duncantoys.R;

public class ListIconAdapter extends ArrayAdapter {
    private Context context;
    private String[] labels;
    private TypedArray icons;

    public ListIconAdapter(Context context, int resource, String[] labels, TypedArray icons) {
        super(context, resource, labels);
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    /**
     * A new row is inflated from item_icon_list only when convertView is null. Otherwise the
     * ListItemHolder cached in its tag skips the findViewById lookups. labels and icons share the
     * same position, so icons must have an entry for every label. getResourceId returns 0 where an
     * index has no resource.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListItemHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_icon_list, null);
            holder = new ListItemHolder();
            holder.text = (TextView) convertView.findViewById(R.id.list_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.list_icon);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }


        holder.text.setText(labels[position]);
        holder.icon.setImageResource(icons.getResourceId(position, 0));

        return convertView;
    }


    static class ListItemHolder {
        TextView text;
        ImageView icon;
    }
}
