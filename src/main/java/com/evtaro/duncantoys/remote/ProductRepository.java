/*
 * Keeps a live list of products from the /products database node and pushes it to a
 * ProductsListener. The constructor builds one ValueEventListener and attaches it to a key-ordered
 * query, so the callback fires with the whole list at once and again after every change. filterBy
 * moves that same listener to a new query, and stopListening detaches it.
 */
package com.evtaro.duncantoys.remote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ProductRepository {

    private DatabaseReference reference;

    private Query query;

    private ValueEventListener listener;

    public ProductRepository(final ProductsListener callback) {
        reference = DatabaseProvider.getDatabase().getReference("/products");

        // Key order sets the order of the delivered list until filterBy replaces the query.
        query = reference.orderByKey();
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Product> products = new ArrayList<>();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Product post = postSnapshot.getValue(Product.class);
                    products.add(post);
                }

                // The list is rebuilt from the full snapshot on each change, so the callback
                // always gets every matching product, not just changed ones; an empty node gives
                // an empty list.
                callback.onProductsLoaded(products);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.onError(error.toException());
            }
        };
        query.addValueEventListener(listener);

    }

    public void stopListening() {
        reference.removeEventListener(listener);
    }

    /**
     * A null orderValue applies only orderProperty. Each call moves the listener from the
     * previous query to the newly built one.
     */
    public void filterBy(String orderProperty, String orderValue) {
        reference.removeEventListener(listener);
        if (orderValue != null) {
            query = reference.orderByChild(orderProperty).equalTo(orderValue);
        } else {
            query = reference.orderByChild(orderProperty);
        }
        query.addValueEventListener(listener);
    }
}
