/*
 * Callback pair through which product loaders and repositories report a list or a failure.
 */
package com.evtaro.duncantoys.remote;

import java.util.List;

public interface ProductsListener {
    void onProductsLoaded(List<Product> products);

    void onError(Exception e);
}
