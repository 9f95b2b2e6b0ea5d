/*
 * Mirrors the /team database node into a list of TeamMember objects and delivers it to a
 * TeamListener on every change. One ValueEventListener is built in the constructor and attached to
 * a key-ordered query. filterBy moves it to a child-ordered or equality query, and stopListening
 * detaches it. Each delivery is a full rebuild from the snapshot, so the callback receives
 * complete lists, never partial updates.
 */
package com.evtaro.duncantoys.remote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TeamRepository {

    private DatabaseReference reference;

    private Query query;

    private ValueEventListener listener;

    public TeamRepository(final TeamListener callback) {
        reference = DatabaseProvider.getDatabase().getReference("/team");

        // Key order decides the order of members until filterBy replaces the query.
        query = reference.orderByKey();
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<TeamMember> teamMembers = new ArrayList<>();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    TeamMember post = postSnapshot.getValue(TeamMember.class);
                    // def is read from the "default" child by name, because the field cannot be
                    // named default.
                    // A member without thumbnails keeps them null.
                    if (post.thumbnails != null) {
                        post.thumbnails.def = postSnapshot.child("thumbnails")
                                .child("default").getValue(TeamMember.Thumbnail.class);
                    }
                    teamMembers.add(post);
                }

                // An empty or absent node yields an empty list, not an error.
                callback.onTeamLoaded(teamMembers);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancellation, such as denied read permission, ends the subscription and is
                // passed on as an exception.
                callback.onError(error.toException());
            }
        };
        query.addValueEventListener(listener);
    }

    public void stopListening() {
        reference.removeEventListener(listener);
    }

    /**
     * A null orderValue applies only orderProperty. The listener leaves the previous query and is
     * attached to the newly built one.
     */
    public void filterBy(String orderProperty, String orderValue) {
        reference.removeEventListener(listener);
        if (orderValue != null) {
            // Example: filterBy("country", "abc") delivers only members whose country child equals
            // "abc"; with a null value, all members come back ordered by country.
            query = reference.orderByChild(orderProperty).equalTo(orderValue);
        } else {
            query = reference.orderByChild(orderProperty);
        }
        query.addValueEventListener(listener);
    }
}
