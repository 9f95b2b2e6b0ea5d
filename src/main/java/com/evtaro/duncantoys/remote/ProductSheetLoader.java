/*
 * Fetches product rows from a spreadsheet range over HTTP with Volley and turns them into Product
 * objects for a ProductsListener. The request URL is built from four string resources, and each
 * load() sends one request on a new request queue. In the response callback the listener receives
 * either the parsed list or the exception that stopped parsing.
 */
package com.evtaro.duncantoys.remote;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtaro.duncantoys.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSheetLoader {

    private Context context;

    /**
     * When true, only rows whose first cell is exactly "yes" are kept.
     */
    private boolean featuredOnly;

    private ProductsListener listener;

    public ProductSheetLoader(Context context, ProductsListener listener) {
        // Defaults to loading every row.
        this(context, listener, false);
    }

    public ProductSheetLoader(Context context,
                              ProductsListener listener,
                              boolean featuredOnly) {
        this.featuredOnly = featuredOnly;
        this.listener = listener;
        this.context = context;
    }

    public void load() {
        // spreadsheet_url is a format string that takes the id, the range and the key as its
        // arguments, in that order.
        String url = context.getString(R.string.spreadsheet_url,
                context.getString(R.string.spreadsheet_id),
                context.getString(R.string.range_products),
                context.getString(R.string.spreadsheet_key));

        Volley.newRequestQueue(context).add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without a "values" array throws JSONException, which is reported
                    // through onError instead of delivering a list.
                    JSONArray values = response.getJSONArray("values");

                    List<Product> productList = new ArrayList<>();

                    for (int i = 0; i < values.length(); i++) {
                        JSONArray item = values.getJSONArray(i);

                        // Example: with featuredOnly set, rows starting "Yes" or "no" are dropped,
                        // because the match is case-sensitive.
                        if (!featuredOnly ||
                                (featuredOnly && item.optString(0).equals("yes"))) {
                            Product product = new Product();
                            product.featured = item.optString(0);
                            product.productName = item.optString(1);
                            // optDouble gives NaN for a missing or non-numeric cell, so such a
                            // product gets a NaN price rather than failing the load.
                            product.price = (float) item.optDouble(2);
                            product.shopUrl = item.optString(3);
                            product.imageUrl = item.optString(4);
                            productList.add(product);
                        }
                    }

                    listener.onProductsLoaded(productList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures reach the listener as a plain Exception carrying only
                // the Volley message, which may be null.
                listener.onError(new Exception(error.getMessage()));
            }
        }));
    }
}
