package com.evtaro.duncantoys.remote;

import com.google.firebase.database.m;

import java.util.ArrayList;
import java.util.List;

public class TeamRepository {

    private com.google.firebase.database.d reference;

    private com.google.firebase.database.j query;

    private m listener;

    /**
     * The listener is attached in the constructor, so callback may fire any time after
     * construction until stopListening.
     */
    public TeamRepository(final TeamListener callback) {
        reference = DatabaseProvider.getDatabase().a("/team");

        query = reference.c();
        listener = new m() {
            @Override
            public void a(com.google.firebase.database.a dataSnapshot) {
                List<TeamMember> teamMembers = new ArrayList<>();

                for (com.google.firebase.database.a postSnapshot : dataSnapshot.c()) {
                    TeamMember post = postSnapshot.a(TeamMember.class);
                    // def is read from the "default" child by name, because the field cannot be
                    // named default. A member without thumbnails keeps them null.
                    if (post.thumbnails != null) {
                        post.thumbnails.def = postSnapshot.a("thumbnails")
                                .a("default").a(TeamMember.Thumbnail.class);
                    }
                    teamMembers.add(post);
                }

                callback.onTeamLoaded(teamMembers);
            }

            @Override
            public void a(com.google.firebase.database.b error) {
                callback.onError(error.b());
            }
        };
        query.a(listener);
    }

    public void stopListening() {
        reference.b(listener);
    }

    /**
     * A null orderValue applies only orderProperty. The listener leaves the previous query and is
     * attached to the newly built one.
     */
    public void filterBy(String orderProperty, String orderValue) {
        reference.b(listener);
        if (orderValue != null) {
            query = reference.e(orderProperty).d(orderValue);
        } else {
            query = reference.e(orderProperty);
        }
        query.a(listener);
    }
}
