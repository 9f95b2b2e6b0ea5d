/*
 * Builds a fixed RecyclerView list from the string array general_item_array. The constructor
 * parses each entry into a GeneralItem. onCreateViewHolder and onBindViewHolder forward to
 * inflateViewHolder and bind, which inflate the caller-supplied layout and fill whichever of its
 * image, title and subtitle views exist. Clicking a bound row hands its GeneralItem to the
 * optional GeneralItemListener. Nothing in the adapter changes the item lists after construction,
 * so the row count always equals the number of array entries.
 */
package com.evtaro.duncantoys.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaro.duncantoys.R;

import java.util.ArrayList;

public class GeneralItemAdapter extends RecyclerView.Adapter {
    private String searchText = "";
    /**
     * Rows are read from this list by position. It receives every parsed item in resource order,
     * and its size is what getItemCount reports.
     */
    private ArrayList<GeneralItem> visibleItems;
    private ArrayList<GeneralItem> items;
    private Context context;
    private GeneralItemListener listener;
    private int layoutId;

    /**
     * Row clicks call the listener, so this constructor is needed when rows must respond to taps.
     * Without a listener a tap does nothing.
     */
    public GeneralItemAdapter(Context context, GeneralItemListener listener, int layoutId) {
        this(context, layoutId);
        this.listener = listener;
    }

    public GeneralItemAdapter(Context context, int layoutId) {
        this.context = context;
        String[] data = context.getResources().getStringArray(R.array.general_item_array);

        items = new ArrayList<>();

        for (String item : data) {
            items.add(new GeneralItem(context, item));
        }

        visibleItems = new ArrayList<>();
        visibleItems.addAll(items);

        this.layoutId = layoutId;
    }

    public interface GeneralItemListener {
        void onItemClick(GeneralItem item);
    }

    /**
     * A data class that will facilitate the data processing.
     */
    public class GeneralItem {
        public String name;
        public String subtitle;
        public String detail;
        public int imageResId;

        /**
         * Each entry needs at least four fields separated by a literal '|', escaped because split
         * takes a regex. For "Spinner|Beginner|Long text|img_spin", name is "Spinner", subtitle is
         * "Beginner", detail is "Long text" and imageResId is the drawable named img_spin. Fewer
         * fields throw ArrayIndexOutOfBoundsException, and so does a trailing empty field, because
         * split drops it. An unknown drawable name yields 0.
         */
        public GeneralItem(Context context, String in) {
            String[] info = in.split("\\|");
            this.name = info[0];
            this.subtitle = info[1];
            this.detail = info[2];
            this.imageResId = context.getResources().getIdentifier(info[3],
                    "drawable", "com.evtaro.duncantoys");
        }
    }

    public static class GeneralViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView subtitle;

        GeneralViewHolder(View item) {
            super(item);
            image = (ImageView) item.findViewById(R.id.image_background);
            title = (TextView) item.findViewById(R.id.text_title);
            subtitle = (TextView) item.findViewById(R.id.text_subtitle);
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public GeneralViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // This one takes care of setting up the view of the item:
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new GeneralViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((GeneralViewHolder)holder, position);
    }

    /**
     * Each view is optional, so one adapter can serve layouts that have any subset of the three
     * ids. The title view shows subtitle, the subtitle view shows detail, and name is not
     * displayed. The click listener is replaced on every bind, so a recycled row reports the item
     * it now holds.
     */
    public void bind(GeneralViewHolder holder, int position) {
        final GeneralItem item = visibleItems.get(position);
        if (holder.image != null) {
            holder.image.setImageResource(item.imageResId);
        }
        if (holder.title != null) {
            holder.title.setText(item.subtitle);
        }
        if (holder.subtitle != null) {
            holder.subtitle.setText(item.detail);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }
}
