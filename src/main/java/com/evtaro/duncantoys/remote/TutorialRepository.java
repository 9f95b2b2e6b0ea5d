package com.evtaro.duncantoys.remote;

import com.google.firebase.database.m;

import java.util.ArrayList;
import java.util.List;

public class TutorialRepository {

    private com.google.firebase.database.d reference;

    private m listener;

    /**
     * Unlike the product and team repositories, the listener goes straight on reference, and there
     * is no filterBy.
     */
    public TutorialRepository(final TutorialListener callback) {
        reference = DatabaseProvider.getDatabase().a("/tutorials");

        listener = new m() {
            @Override
            public void a(com.google.firebase.database.a dataSnapshot) {
                List<Tutorial> tutorials = new ArrayList<>();

                for (com.google.firebase.database.a postSnapshot : dataSnapshot.c()) {
                    Tutorial post = postSnapshot.a(Tutorial.class);
                    // def is filled from the "default" child by name, since the field cannot be
                    // called default.
                    post.thumbnails.def = postSnapshot.a("thumbnails")
                            .a("default").a(Tutorial.Thumbnail.class);
                    tutorials.add(post);
                }

                callback.onTutorialsLoaded(tutorials);
            }

            @Override
            public void a(com.google.firebase.database.b error) {
                callback.onError(error.b());
            }
        };
        reference.a(listener);
    }

    public void stopListening() {
        reference.b(listener);
    }
}
