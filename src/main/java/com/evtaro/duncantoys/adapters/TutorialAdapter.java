/*
 * Lists tutorials in a RecyclerView, keeping every tutorial received through the remote
 * TutorialListener in tutorials and the filtered subset in visibleTutorials. onTutorialsLoaded and
 * setFilter both finish in applyFilter, which rebuilds the subset, reports it and refreshes the
 * rows. Rows whose layout has a media_holder view send taps on it to onTutorialMediaClick, while
 * other layouts send whole-row taps to onTutorialClick. When a media row is recycled, releaseMedia
 * removes the fragment tagged TUTORIAL_FRAGMENT through the listener's Activity, so the listener
 * must be an Activity whenever the layout has a media holder.
 */
package com.evtaro.duncantoys.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtaro.duncantoys.R;
import com.evtaro.duncantoys.remote.Tutorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Two interfaces are named TutorialListener. The remote one is implemented here to receive loaded
 * data, while the listener field uses the nested interface declared below.
 */
public class TutorialAdapter extends RecyclerView.Adapter implements com.evtaro.duncantoys.remote.TutorialListener {

    public static class TutorialViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView description;
        public View mediaHolder;

        /**
         * The tag under which the media fragment is looked up and removed. Each recycle removes at
         * most one fragment: whichever one findFragmentByTag returns.
         */
        public static String TAG = "TUTORIAL_FRAGMENT";

        TutorialViewHolder(View item) {
            super(item);
            thumbnail = (ImageView) item.findViewById(R.id.image_tutorial_thumbnail);
            title = (TextView) item.findViewById(R.id.text_tutorial_title);
            description = (TextView) item.findViewById(R.id.text_tutorial_description);
            mediaHolder = item.findViewById(R.id.media_holder);
        }
    }

    private ArrayList<Tutorial> visibleTutorials;
    private ArrayList<Tutorial> tutorials;

    private TutorialListener listener;
    private String filter = "";
    private Context context;
    private int layoutId;

    public Context getContext() {
        return context;
    }

    public TutorialAdapter(Context context, TutorialListener listener, int layoutId) {
        this(context, layoutId);
        this.listener = listener;
    }

    public TutorialAdapter(Context context, int layoutId) {
        this.context = context;

        tutorials = new ArrayList<>();
        visibleTutorials = new ArrayList<>();

        this.layoutId = layoutId;
    }

    /**
     * Only holders with a media_holder view touch fragments. The lookup uses the shared tag, not
     * the row, so recycling any media row removes the current tutorial fragment even when another
     * row opened it.
     */
    public void releaseMedia(TutorialViewHolder holder) {
        // Calls the superclass version directly. Calling this.onViewRecycled would come back
        // here and loop.
        super.onViewRecycled(holder);
        if (holder.mediaHolder != null) {
            Fragment frag = ((Activity) listener)
                    .getFragmentManager().findFragmentByTag(TutorialViewHolder.TAG);
            if (frag != null) {
                ((Activity) listener).getFragmentManager().beginTransaction()
                        .remove(frag).commit();
            }
        }
    }

    /**
     * Keeps tutorials whose title contains the filter, ignoring case, so filter "loop" keeps
     * "Basic Loops". An empty filter keeps every tutorial.
     */
    private void applyFilter() {
        visibleTutorials.clear();
        for (Tutorial tutorial : tutorials) {
            if (tutorial.title.toLowerCase().contains(filter)) {
                visibleTutorials.add(tutorial);
            }
        }
        listener.onTutorialsFiltered(visibleTutorials);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleTutorials.size();
    }

    public TutorialViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // This one takes care of setting up the view of the item:
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TutorialViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseMedia((TutorialViewHolder)holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((TutorialViewHolder)holder, position);
    }

    public interface TutorialListener {
        void onTutorialClick(Tutorial tutorial);
        void onTutorialMediaClick(Tutorial tutorial, TutorialViewHolder holder, int position);
        void onTutorialsFiltered(List<Tutorial> tutorials);
    }

    public void bind(final TutorialViewHolder holder, final int position) {
        final Tutorial tutorial = visibleTutorials.get(position);
        if (holder.thumbnail != null) {
            // Loads the medium thumbnail URL and shows the placeholder color until the image
            // arrives.
            Glide.with(getContext())
                    .load(tutorial.thumbnails.medium.url)
                    .placeholder(R.color.colorPlaceHolderBackground)
                    .into(holder.thumbnail);
        }
        if (holder.title != null) {
            holder.title.setText(tutorial.title);
        }
        if (holder.description != null) {
            holder.description.setText(tutorial.description);
        }

        // Exactly one target gets a listener. With a media holder, only that view is clickable,
        // and the callback also receives this holder and the position as of this bind. Without
        // one, the whole row opens the tutorial.
        if (holder.mediaHolder != null) {
            holder.mediaHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTutorialMediaClick(tutorial, holder, position);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTutorialClick(tutorial);
                }
            });
        }
    }

    /**
     * Load errors leave both lists unchanged.
     */
    @Override
    public void onError(Exception e) {

    }

    public void setFilter(String text) {
        this.filter = text.toLowerCase();
        applyFilter();
    }

    @Override
    public void onTutorialsLoaded(List<Tutorial> tutorials) {
        this.tutorials.clear();
        this.tutorials.addAll(tutorials);
        applyFilter();
    }
}
