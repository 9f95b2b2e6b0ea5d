/*
 * Hosts the home screen: three horizontal lists of tutorials, featured products and general items,
 * plus an embedded YouTube player, a navigation drawer and a toolbar search. onCreate builds each
 * list with its adapter and picks a loader for each list from the backend_mode string: a Firebase
 * repository or a sheet loader. onResume registers the activity for connectivity changes and
 * triggers the sheet loaders when online. Adapters call back on clicks and after filtering; the
 * filter callbacks toggle section labels and, once per list, attach a scroll tracker and restore
 * the saved position. Back presses unwind the player, then the drawer, before leaving.
 */
package com.evtaro.duncantoys;

import android.animation.LayoutTransition;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaro.duncantoys.adapters.GeneralItemAdapter;
import com.evtaro.duncantoys.adapters.MenuVisibilityBinder;
import com.evtaro.duncantoys.adapters.ProductAdapter;
import com.evtaro.duncantoys.adapters.TutorialAdapter;
import com.evtaro.duncantoys.ui.ContactDialogFragment;
import com.evtaro.duncantoys.ui.DrawerNavigator;
import com.evtaro.duncantoys.remote.ConnectivityReceiver;
import com.evtaro.duncantoys.remote.Product;
import com.evtaro.duncantoys.remote.ProductRepository;
import com.evtaro.duncantoys.remote.ProductSheetLoader;
import com.evtaro.duncantoys.remote.Tutorial;
import com.evtaro.duncantoys.remote.TutorialRepository;
import com.evtaro.duncantoys.remote.TutorialSheetLoader;

import java.util.List;

public class MainActivity
        extends android.support.v7.app.AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        android.support.v7.widget.SearchView.OnQueryTextListener,
        com.google.android.youtube.player.YouTubePlayer.OnInitializedListener,
        com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener,
        GeneralItemAdapter.GeneralItemListener,
        ProductAdapter.ProductListener,
        TutorialAdapter.TutorialListener,
        ConnectivityReceiver.ConnectivityListener {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; both sides must use the same key, or
     * the position comes back as getInt's default of 0.
     */
    private static String tutorialScrollKey = "tutorialScroll";
    private static String productScrollKey = "productScroll";

    private YouTubePlayerFragment youTubePlayerFragment;
    private FrameLayout youtubeHolder;
    private com.google.android.youtube.player.YouTubePlayer youTubePlayer;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private RecyclerView generalRecycler;
    private LinearLayoutManager generalLayoutManager;
    private RecyclerView tutorialsRecycler;
    private LinearLayoutManager tutorialsLayoutManager;
    private RecyclerView productsRecycler;
    private RecyclerView.OnScrollListener tutorialsScrollListener;
    private RecyclerView.OnScrollListener productsScrollListener;
    private LinearLayoutManager productsLayoutManager;
    /**
     * First visible item of each list, kept up to date by the scroll listeners, saved across
     * recreation, and used once to scroll back when that list first reports its filtered items.
     */
    private int tutorialScrollPosition = 0;
    private int productScrollPosition = 0;
    /**
     * Guard the one-time listener attach and position restore in the filter callbacks, which can
     * run many times, for example on every keystroke of a search.
     */
    private boolean tutorialsScrollAttached = false;
    private boolean productsScrollAttached = false;
    private NavigationView navigationView;
    private View tutorialsLabel;
    private View productsLabel;
    private View generalLabel;
    /**
     * Only one loader of each pair is created, chosen in onCreate from backend_mode; the other
     * stays null, which onConnectivityChanged and onDestroy rely on.
     */
    private ProductSheetLoader productLoader;
    private TutorialSheetLoader tutorialLoader;
    private ProductRepository productFirebaseLoader;
    private TutorialRepository tutorialFirebaseLoader;
    /**
     * Mirrors the player's fullscreen state; the player's fullscreen listener sets it, and
     * onBackPressed and onVideoEnded clear it.
     */
    private boolean fullscreen;
    private FirebaseAnalytics analytics;
    private ImageView logoView;

    @Override
    public void onItemClick(GeneralItemAdapter.GeneralItem item) {
        FragmentTransaction ft;
        ContactDialogFragment contactDialog;
        // Dispatches on the item's name string; a name matching neither case does nothing.
        switch (item.name) {
            case "item_team":
                startActivity(new Intent(this, TeamActivity.class));
                break;
            case "item_contact":
                // Create and show the dialog.
                ft = getFragmentManager().beginTransaction();
                // Any dialog still under the tag is removed in the same transaction, so only one
                // contact dialog is shown, and the back stack entry lets Back dismiss it.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) ft.remove(prev);
                ft.addToBackStack(null);
                contactDialog = new ContactDialogFragment();
                contactDialog.show(ft, "dialog");
        }
    }

    @Override
    public void onProductClick(Product product) {
        // Opens the product's shop page in WebViewActivity with url and title extras, then logs a
        // select_content analytics event that uses the product name as both id and name.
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
    public void onTutorialClick(Tutorial tutorial) {
        // Plays inside the app once the player has finished initializing: the holder is shown, the
        // video loaded and fullscreen turned on. Before that, or if initializing failed, the
        // tutorial opens as a YouTube watch page in WebViewActivity with autoplay requested.
        if (youTubePlayer != null) {
            productScrollPosition = productsLayoutManager.findFirstVisibleItemPosition();
            this.youtubeHolder.setVisibility(View.VISIBLE);
            this.youTubePlayerFragment.setUserVisibleHint(true);
            this.youTubePlayer.loadVideo(tutorial.id);
            this.youTubePlayer.setFullscreen(true);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle b = new Bundle();
            b.putString("url", String.format("https://www.youtube.com/watch?v=%s&autoplay=1", tutorial.id));
            intent.putExtras(b);
            startActivity(intent);
        }
        // Logged in both branches, with the video id as item_id.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", tutorial.id);
        bundle.putString("item_name", tutorial.title);
        bundle.putString("content_type", "tutorial");
        analytics.logEvent("select_content", bundle);
    }

    @Override
    public void onTutorialMediaClick(Tutorial tutorial, TutorialAdapter.TutorialViewHolder holder, int position) {
    }

    @Override
    public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason reason) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer handling is shared with ProductActivity through DrawerNavigator, which also
        // receives the drawer layout.
        return DrawerNavigator.handleDrawerItem(this, this.drawerLayout, item);
    }

    @Override
    public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult initializationResult) {

    }

    @Override
    public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player, boolean b) {
        // Kept so onTutorialClick can play in-app; while this field is null, taps go to the web
        // view instead.
        this.youTubePlayer = player;
        this.youTubePlayer.setPlayerStateChangeListener(this);
        // The fullscreen flag mirrors the player. onBackPressed and onVideoEnded read it so they
        // leave fullscreen before hiding anything.
        this.youTubePlayer.setOnFullscreenListener(new com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean fullscreen) {
                MainActivity.this.fullscreen = fullscreen;
            }
        });
        this.youTubePlayer.setFullscreenControlFlags(3);
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onAdStarted() {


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
    public void onLoaded(String s) {

    }

    @Override
    public void onVideoEnded() {
        // Same first two steps as onBackPressed, except the player is not paused.
        if (this.fullscreen) {
            this.youTubePlayer.setFullscreen(false);
            this.fullscreen = false;
        } else if (this.youtubeHolder.getVisibility() == View.VISIBLE) {
            this.youTubePlayerFragment.setUserVisibleHint(false);
            this.youtubeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Each press undoes one layer, outermost first: fullscreen, then the visible player
        // (hidden and paused), then an open drawer, and only then the default back action.
        if (this.fullscreen) {
            this.youTubePlayer.setFullscreen(false);
            this.fullscreen = false;
        }else if (this.youtubeHolder.getVisibility() == View.VISIBLE) {
            this.youTubePlayerFragment.setUserVisibleHint(false);
            this.youtubeHolder.setVisibility(View.GONE);
            this.youTubePlayer.pause();
        } else if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Forwarded so the drawer toggle stays in step after configuration changes that this
        // activity handles itself.
        this.drawerToggle.onConfigurationChanged(newConfiguration);
    }



    @Override
    public void onProductsFiltered(List<Product> items) {
        // The section label is hidden while the filter leaves no products, for example when a
        // search matches none, and comes back when any product matches.
        if (items.size() == 0) {
            this.productsLabel.setVisibility(View.GONE);
        } else {
            this.productsLabel.setVisibility(View.VISIBLE);
        }

        if (!productsScrollAttached) {
            this.productsScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A 0 from findFirstVisibleItemPosition() is never stored, so the last
                    // non-zero value is kept.
                    if (productsLayoutManager.findFirstVisibleItemPosition() != 0) {
                        productScrollPosition = productsLayoutManager.findFirstVisibleItemPosition();
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }

                ;
            };
            this.productsRecycler.addOnScrollListener(this.productsScrollListener);
            // Applied once, here rather than in onCreate, so the restored position is used after
            // the adapter has delivered its list.
            this.productsLayoutManager.scrollToPosition(this.productScrollPosition);
            this.productsScrollAttached = true;
        }
    }

    @Override
    public void onTutorialsFiltered(List<Tutorial> items) {
        // Same label rule as the products section.
        if (items.size() == 0) {
            this.tutorialsLabel.setVisibility(View.GONE);
        } else {
            this.tutorialsLabel.setVisibility(View.VISIBLE);
        }

        if (!tutorialsScrollAttached) {
            this.tutorialsScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // As in the products listener, a first visible position of 0 is not stored:
                    // scrolling back to the start after position 4 leaves 4 saved.
                    if (tutorialsLayoutManager.findFirstVisibleItemPosition() != 0) {
                        tutorialScrollPosition = tutorialsLayoutManager.findFirstVisibleItemPosition();
                    }

                    super.onScrolled(recyclerView, dx, dy);
                }

                ;
            };

            this.tutorialsRecycler.addOnScrollListener(this.tutorialsScrollListener);
            this.tutorialsLayoutManager.scrollToPosition(this.tutorialScrollPosition);
            this.tutorialsScrollAttached = true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores both list positions after recreation; the filter callbacks apply them later,
        // not this method.
        if (savedInstanceState != null) {
            tutorialScrollPosition = savedInstanceState.getInt(tutorialScrollKey);
            productScrollPosition = savedInstanceState.getInt(productScrollKey);
        }

        setContentView(R.layout.activity_main);

        // Enable TransitionAnimation
        RelativeLayout toolbar_container = (RelativeLayout) findViewById(R.id.toolbar_container);
        // Animates layout changes among the toolbar container's children.
        LayoutTransition transition = new LayoutTransition();
        toolbar_container.setLayoutTransition(transition);

        //Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Logo
        logoView = (ImageView) findViewById(R.id.image_toolbar_logo);

        // YouTube player
        this.youtubeHolder = (FrameLayout) findViewById(R.id.youtube_player_holder);

        // Tutorials recycler
        this.tutorialsLabel = findViewById(R.id.label_tutorials);
        this.tutorialsRecycler = (RecyclerView) findViewById(R.id.recycler_tutorials);
        // Each list scrolls horizontally; each adapter takes this activity as context and click
        // listener, plus its item layout.
        this.tutorialsLayoutManager = new LinearLayoutManager(this, android.widget.LinearLayout.HORIZONTAL, false);
        this.tutorialsRecycler.setLayoutManager(this.tutorialsLayoutManager);
        TutorialAdapter tutorialAdapter = new TutorialAdapter(this, this, R.layout.item_tutorial);
        this.tutorialsRecycler.setAdapter(tutorialAdapter);

        // backend_mode is compared with backend_firebase to pick the data source; onDestroy
        // repeats the same test to decide which loaders to stop, so both tests must agree.
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            tutorialFirebaseLoader = new TutorialRepository(tutorialAdapter);
        } else {
            tutorialLoader = new TutorialSheetLoader(this, tutorialAdapter);
        }

        // Products context recycler
        this.productsLabel = findViewById(R.id.label_products);
        this.productsRecycler = (RecyclerView) findViewById(R.id.recycler_products);
        this.productsLayoutManager = new LinearLayoutManager(this, android.widget.LinearLayout.HORIZONTAL, false);
        this.productsRecycler.setLayoutManager(this.productsLayoutManager);
        ProductAdapter productAdapter = new ProductAdapter(this, this, R.layout.item_product);
        this.productsRecycler.setAdapter(productAdapter);

        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            productFirebaseLoader = new ProductRepository(productAdapter);
            // The home screen asks the repository only for products whose featured value is yes.
            productFirebaseLoader.filterBy("featured", "yes");
        } else {
            // In sheet mode, onConnectivityChanged calls load() whenever the activity resumes
            // online or connectivity returns.
            productLoader = new ProductSheetLoader(this, productAdapter, true);
        }

        // General items recycler
        this.generalLabel = findViewById(R.id.label_general);
        this.generalRecycler = (RecyclerView) findViewById(R.id.recycler_general);
        this.generalLayoutManager = new LinearLayoutManager(this, android.widget.LinearLayout.HORIZONTAL, false);
        this.generalRecycler.setLayoutManager(this.generalLayoutManager);
        GeneralItemAdapter generalItemAdapter = new GeneralItemAdapter(this, this, R.layout.item_general);
        this.generalRecycler.setAdapter(generalItemAdapter);


        // Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

        this.navigationView = (NavigationView) findViewById(R.id.left_drawer);
        this.navigationView.setNavigationItemSelectedListener(this);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The overrides only call super; the toggle drives the home button through
        // onOptionsItemSelected and syncState.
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

        this.youTubePlayerFragment = (YouTubePlayerFragment)
                getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
        // Initialization reports back through onInitializationSuccess or onInitializationFailure;
        // youTubePlayer is null until then.
        this.youTubePlayerFragment.initialize(getString(R.string.youtube_key), this);
        // Marks the player fragment as not visible until a tutorial tap sets the hint back to
        // true.
        this.youTubePlayerFragment.setUserVisibleHint(false);

        // Shows the home button used by the drawer toggle and hides the title text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Every query change and submit is pushed to both list adapters' filters.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((TutorialAdapter) tutorialsRecycler.getAdapter()).setFilter(query);
                ((ProductAdapter) productsRecycler.getAdapter()).setFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ((TutorialAdapter) tutorialsRecycler.getAdapter()).setFilter(newText);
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
        // The Firebase repositories are told to stop listening before the activity goes; the sheet
        // loaders get no such call.
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            tutorialFirebaseLoader.stopListening();
            productFirebaseLoader.stopListening();
        }
        // Detaches both scroll listeners and releases the player if it was initialized.
        this.productsRecycler.removeOnScrollListener(productsScrollListener);
        this.tutorialsRecycler.removeOnScrollListener(tutorialsScrollListener);
        if (this.youTubePlayer != null) {
            this.youTubePlayer.release();
        }
        // Clears the static connectivity slot only if it still points here, so a newer screen that
        // registered in its onResume keeps receiving changes.
        DuncanToysApplication.getInstance().clearConnectivityListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home button tap before normal menu handling.
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon once the drawer's restored state is known.
        this.drawerToggle.syncState();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks Home as the current drawer entry each time the screen returns.
        this.navigationView.setCheckedItem(R.id.drawer_home);

        // Takes over the single listener slot and runs one check at once, so resuming while online
        // reloads the sheet lists.
        DuncanToysApplication.getInstance().setConnectivityListener(this);
        onConnectivityChanged(ConnectivityReceiver.isConnected());
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Showing the status in Toast
        String message;
        // When online, the sheet loaders reload; in Firebase mode both are null and nothing is
        // called. When offline, a long toast is shown each time.
        if (isConnected) {
            if (this.tutorialLoader != null) {
                this.tutorialLoader.load();
            }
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
        // Written before super so both positions go into the saved state that onCreate reads back.
        outState.putInt(tutorialScrollKey, this.tutorialScrollPosition);
        outState.putInt(productScrollKey, this.productScrollPosition);
        super.onSaveInstanceState(outState);
    }
}
