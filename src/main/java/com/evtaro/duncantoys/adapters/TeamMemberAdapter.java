/*
 * Adapts team members delivered through TeamListener to a RecyclerView. onTeamLoaded stores the
 * full roster in members and setFilter stores a lower-cased query. Both end in applyFilter, which
 * rebuilds visibleMembers, reports it through TeamMemberListener and refreshes the rows. bind
 * fills the optional image, name and country views, loading photos with Glide, and sends row
 * clicks to the listener. The listener therefore must be set before the team loads or a filter is
 * applied.
 */
package com.evtaro.duncantoys.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtaro.duncantoys.R;
import com.evtaro.duncantoys.remote.TeamListener;
import com.evtaro.duncantoys.remote.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter implements TeamListener {
    /**
     * Held in lower case. The empty starting value matches every name, so the whole roster is
     * visible until a search is entered.
     */
    private String filter = "";
    private ArrayList<TeamMember> visibleMembers;
    private ArrayList<TeamMember> members;
    private TeamMemberListener listener;
    private Context context;
    private int layoutId;

    public interface TeamMemberListener {
        void onMemberClick(TeamMember member);
        void onMembersFiltered(List<TeamMember> members);
    }

    public static class TeamMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView country;

        TeamMemberViewHolder(View item) {
            super(item);
            image = (ImageView) item.findViewById(R.id.image_team_member);
            name = (TextView) item.findViewById(R.id.text_name);
            country = (TextView) item.findViewById(R.id.text_country);
        }
    }

    public Context getContext() {
        return context;
    }

    public TeamMemberAdapter(Context context, TeamMemberListener listener, int layoutId) {
        this(context, layoutId);
        this.listener = listener;
    }

    public TeamMemberAdapter(Context context, int layoutId) {
        this.context = context;

        members = new ArrayList<>();
        visibleMembers = new ArrayList<>();

        this.layoutId = layoutId;
    }

    /**
     * Matching is a substring test on name that ignores case, so filter "ann" keeps "Joanna". The
     * visibleMembers list handed to onMembersFiltered is the adapter's own list and changes on the
     * next pass.
     */
    private void applyFilter() {
        visibleMembers.clear();
        for (TeamMember member : members) {
            if (member.name.toLowerCase().contains(filter)) {
                visibleMembers.add(member);
            }
        }
        listener.onMembersFiltered(visibleMembers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleMembers.size();
    }

    public TeamMemberViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // This one takes care of setting up the view of the item:
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TeamMemberViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((TeamMemberViewHolder)holder, position);
    }

    public void bind(TeamMemberViewHolder holder, int position) {
        final TeamMember member = visibleMembers.get(position);
        if (holder.image != null) {
            // Photos are center-cropped to fill the image view, and the local placeholder drawable
            // shows until the download finishes.
            Glide.with(getContext())
                    .load(member.imageUrl)
                    .placeholder(R.drawable.image_placeholder640)
                    .centerCrop()
                    .into(holder.image);
        }
        if (holder.name != null) {
            holder.name.setText(member.name);
        }
        if (holder.country != null) {
            holder.country.setText(member.country);
        }

        // Each bind replaces the click listener, so a recycled row reports the member it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMemberClick(member);
            }
        });
    }

    /**
     * A failed load changes nothing, and both lists keep their previous contents.
     */
    @Override
    public void onError(Exception e) {

    }

    public void setFilter(String text) {
        this.filter = text.toLowerCase();
        applyFilter();
    }

    @Override
    public void onTeamLoaded(List<TeamMember> teamMembers) {
        this.members.clear();
        this.members.addAll(teamMembers);
        applyFilter();
    }
}
