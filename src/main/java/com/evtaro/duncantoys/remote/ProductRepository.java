package com.evtaro.duncantoys.remote;

import com.google.firebase.database.m;

import java.util.ArrayList;
import java.util.List;

public class ProductRepository {

    private com.google.firebase.database.d reference;

    private com.google.firebase.database.j query;

    private m listener;

    /**
     * The listener is attached in the constructor, so callback may fire any time after
     * construction until stopListening.
     */
    public ProductRepository(final ProductsListener callback) {
        reference = DatabaseProvider.getDatabase().a("/products");

        query = reference.c();
        listener = new m() {
            @Override
            public void a(com.google.firebase.database.a dataSnapshot) {
                List<Product> products = new ArrayList<>();

                // One Product per child, in iteration order. No children still delivers an empty
                // list.
                for (com.google.firebase.database.a postSnapshot : dataSnapshot.c()) {
                    Product post = postSnapshot.a(Product.class);
                    products.add(post);
                }

                callback.onProductsLoaded(products);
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
     * A null orderValue applies only orderProperty. Each call moves the listener from the
     * previous query to the newly built one.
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
