/*
 * Shows the full product catalogue as a three-column grid, with the same drawer, toolbar search
 * and connectivity handling as the home screen. onCreate wires the grid to a ProductAdapter and
 * picks a Firebase repository or a sheet loader from backend_mode. onResume claims the
 * connectivity listener slot and loads from the sheet when online. Product taps open the shop page
 * in WebViewActivity and log an analytics event, and the saved scroll position is restored once
 * the adapter first reports filtered products.
 */
package com.evtaro.duncantoys;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaro.duncantoys.adapters.MenuVisibilityBinder;
import com.evtaro.duncantoys.adapters.ProductAdapter;
import com.evtaro.duncantoys.ui.DrawerNavigator;
import com.evtaro.duncantoys.remote.ConnectivityReceiver;
import com.evtaro.duncantoys.remote.Product;
import com.evtaro.duncantoys.remote.ProductRepository;
import com.evtaro.duncantoys.remote.ProductSheetLoader;

import java.util.List;

public class ProductActivity
        extends android.support.v7.app.AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        android.support.v7.widget.SearchView.OnQueryTextListener,
        ProductAdapter.ProductListener,
        ConnectivityReceiver.ConnectivityListener {

    /**
     * Same key name as MainActivity's product list key; each activity keeps its own saved state.
     */
    private static String productScrollKey = "productScroll";

    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private RecyclerView productsRecycler;
    private RecyclerView.OnScrollListener productsScrollListener;
    private GridLayoutManager productsLayoutManager;
    /**
     * Unlike MainActivity, every scroll event stores the first visible position, including 0.
     */
    private int scrollPosition = 0;
    /**
     * Makes sure the scroll listener is attached and the position restored only on the first
     * filter callback.
     */
    private boolean productsScrollAttached = false;
    private NavigationView navigationView;
    private ProductSheetLoader productLoader;
    private ProductRepository productFirebaseLoader;
    private FirebaseAnalytics analytics;

    private ImageView logoView;

    /**
     * Opens the product's shop page with url and title extras, then logs select_content with the
     * product name as both id and name.
     */
    @Override
    public void onProductClick(Product product) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("url", product.shopUrl);
        b.putString("title", product.productName);
        intent.putExtras(b);
        startActivity(intent);

        Bundle bundle = new Bundle();
        bundle.putString("item_id", product.productName);
        bundle.putString("item_name", product.productName);
        bundle.putString("content_type", "product");
        analytics.logEvent("select_content", bundle);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return DrawerNavigator.handleDrawerItem(this, this.drawerLayout, item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise the default action runs.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        this.drawerToggle.onConfigurationChanged(newConfiguration);
    }



    @Override
    public void onProductsFiltered(List<Product> items) {
        // There is no section label here, so only the one-time listener attach and scroll restore
        // happen.
        if (!productsScrollAttached) {
            this.productsScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Always overwritten, so scrolling back to the start saves 0 and a recreated
                    // screen starts at the top.
                    scrollPosition = productsLayoutManager.findFirstVisibleItemPosition();
                    super.onScrolled(recyclerView, dx, dy);
                }

                ;
            };
            this.productsRecycler.addOnScrollListener(this.productsScrollListener);
            // Restores the saved position once the adapter has produced its first list.
            this.productsLayoutManager.scrollToPosition(this.scrollPosition);
            this.productsScrollAttached = true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The position is applied later, in onProductsFiltered.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(productScrollKey);
        }

        setContentView(R.layout.activity_product);

        // Enable TransitionAnimation
        RelativeLayout toolbar_container = (RelativeLayout) findViewById(R.id.toolbar_container);
        LayoutTransition transition = new LayoutTransition();
        toolbar_container.setLayoutTransition(transition);

        //Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Logo
        logoView = (ImageView) findViewById(R.id.image_toolbar_logo);

        // Products context recycler
        this.productsRecycler = (RecyclerView) findViewById(R.id.recycler_products);
        // Three columns of single-span items, and scroll positions count items, not rows:
        // positions 6 to 8 fill the third row, so a saved position of 7 scrolls to that row.
        this.productsLayoutManager = new GridLayoutManager(this, 3);
        this.productsRecycler.setLayoutManager(this.productsLayoutManager);
        // The grid uses its own item layout.
        ProductAdapter productAdapter = new ProductAdapter(this, this, R.layout.item_product_grid);
        this.productsRecycler.setAdapter(productAdapter);
        // Firebase mode sets no filter here, unlike the home screen's featured filter; onDestroy
        // repeats this test to stop the repository.
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            productFirebaseLoader = new ProductRepository(productAdapter);
        } else {
            productLoader = new ProductSheetLoader(this, productAdapter);
        }

        // Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

        this.navigationView = (NavigationView) findViewById(R.id.left_drawer);
        this.navigationView.setNavigationItemSelectedListener(this);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The overrides only call super; the toggle works through onOptionsItemSelected and
        // syncState.
        this.drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, this.drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Each query change and submit sets the product adapter's filter.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((ProductAdapter) productsRecycler.getAdapter()).setFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ((ProductAdapter) productsRecycler.getAdapter()).setFilter(newText);
                return false;
            }
        });

        // Passes the logo view to MenuVisibilityBinder together with the search item.
        MenuVisibilityBinder.bindViewsToMenuItem(searchMenuItem, new View[]{this.logoView});

        return true;
    }

    @Override
    protected void onDestroy() {
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            productFirebaseLoader.stopListening();
        }
        this.productsRecycler.removeOnScrollListener(productsScrollListener);
        // Clears the connectivity slot only if it still holds this activity, leaving in place any
        // screen that registered later.
        DuncanToysApplication.getInstance().clearConnectivityListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home button first.
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon after the drawer's state is restored.
        this.drawerToggle.syncState();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the shop entry in the drawer on every resume.
        this.navigationView.setCheckedItem(R.id.drawer_shop);

        // Claims the single static listener slot and checks once right away, so resuming while
        // online triggers a sheet load.
        DuncanToysApplication.getInstance().setConnectivityListener(this);
        onConnectivityChanged(ConnectivityReceiver.isConnected());
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Showing the status in Toast
        String message;
        // When online, only the sheet loader reloads, and in Firebase mode it is null. When
        // offline, a long toast is shown each time.
        if (isConnected) {
            if (this.productLoader != null) {
                this.productLoader.load();
            }
        } else {
            message = "No internet connection";
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so onCreate can read it back.
        outState.putInt(productScrollKey, this.scrollPosition);
        super.onSaveInstanceState(outState);
    }
}
