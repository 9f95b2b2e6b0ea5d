/*
 * Feeds a RecyclerView with products delivered through ProductsListener, keeping the full list in
 * products and the rows on screen in visibleProducts. onProductsLoaded and setFilter each replace
 * their own state and then run applyFilter. applyFilter rebuilds visibleProducts, reports it to
 * the ProductListener and refreshes the view. Binding loads each image with Glide and sends row
 * clicks to the listener, so a listener is needed before data or a filter arrives.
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
import com.evtaro.duncantoys.remote.Product;
import com.evtaro.duncantoys.remote.ProductsListener;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter implements ProductsListener {
    /**
     * Stored in lower case. The empty default matches every name, so all loaded products show
     * until setFilter is called.
     */
    private String filter = "";

    private ArrayList<Product> visibleProducts;
    private ArrayList<Product> products;

    private ProductListener listener;
    private Context context;
    private int layoutId;

    public interface ProductListener {
        void onProductClick(Product product);
        void onProductsFiltered(List<Product> products);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

        ProductViewHolder(View item) {
            super(item);
            image = (ImageView) item.findViewById(R.id.image_product);
            name = (TextView) item.findViewById(R.id.text_product_name);
            price = (TextView) item.findViewById(R.id.text_product_price);
        }
    }

    public Context getContext() {
        return context;
    }

    public ProductAdapter(Context context, ProductListener listener, int layoutId) {
        this(context, layoutId);
        this.listener = listener;
    }

    public ProductAdapter(Context context, int layoutId) {
        this.context = context;

        products = new ArrayList<>();
        visibleProducts = new ArrayList<>();

        this.layoutId = layoutId;
    }

    /**
     * Keeps products whose productName contains the filter, ignoring case: filter "blue" keeps
     * "Big Blue Spinner", because its lower-cased form "big blue spinner" contains it. The list
     * passed to onProductsFiltered is visibleProducts itself, so the next filter pass clears and
     * refills it.
     */
    private void applyFilter() {
        visibleProducts.clear();
        for (Product product : products) {
            if (product.productName.toLowerCase().contains(filter)) {
                visibleProducts.add(product);
            }
        }
        listener.onProductsFiltered(visibleProducts);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleProducts.size();
    }

    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // This one takes care of setting up the view of the item:
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ProductViewHolder)holder, position);
    }

    /**
     * The click listener is replaced on every bind, so a recycled row reports the product now
     * shown at its position.
     */
    public void bind(ProductViewHolder holder, int position) {
        final Product product = visibleProducts.get(position);
        if (holder.image != null) {
            Glide.with(getContext())
                    .load(product.imageUrl)
                    .placeholder(R.drawable.image_placeholder640)
                    .into(holder.image);
        }
        if (holder.name != null) {
            holder.name.setText(product.productName);
        }
        if (holder.price != null) {
            // Formats two decimals with a dollar prefix in the default locale, so 12.5 becomes
            // "$12.50".
            holder.price.setText(String.format("$%.2f", product.price));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProductClick(product);
            }
        });
    }

    /**
     * A load failure leaves products and visibleProducts as they were.
     */
    @Override
    public void onError(Exception e) {

    }

    public void setFilter(String text) {
        this.filter = text.toLowerCase();
        applyFilter();
    }

    /**
     * The incoming list is copied rather than kept, and the current filter is applied again, so a
     * reload keeps the user's search.
     */
    @Override
    public void onProductsLoaded(List<Product> products) {
        this.products.clear();
        this.products.addAll(products);
        applyFilter();
    }
}
