/*
 * Listens to the whole /tutorials database node, with no ordering query, and hands a freshly built
 * list of Tutorial objects to a TutorialListener after each change. The listener is attached in
 * the constructor and removed by stopListening.
 */
package com.evtaro.duncantoys.remote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TutorialRepository {

    private DatabaseReference reference;

    private ValueEventListener listener;

    public TutorialRepository(final TutorialListener callback) {
        reference = DatabaseProvider.getDatabase().getReference("/tutorials");

        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Tutorial> tutorials = new ArrayList<>();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Tutorial post = postSnapshot.getValue(Tutorial.class);
                    // The "default" thumbnail is copied over by child name because the def field
                    // does not match that key. Every stored tutorial needs a thumbnails child
                    // here, since thumbnails is dereferenced without a check.
                    post.thumbnails.def = postSnapshot.child("thumbnails")
                            .child("default").getValue(Tutorial.Thumbnail.class);
                    tutorials.add(post);
                }

                callback.onTutorialsLoaded(tutorials);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancellation ends the subscription and is reported as an exception.
                callback.onError(error.toException());
            }
        };
        reference.addValueEventListener(listener);
    }

    public void stopListening() {
        reference.removeEventListener(listener);
    }
}
