/*
 * Lists tutorials vertically and plays the chosen one in a single YouTube player fragment, which
 * is moved into whichever row's media area was tapped. onCreate picks the Firebase repository or
 * the sheet loader as the adapter's source and creates the fragment without attaching it.
 * onTutorialMediaClick removes the fragment from its old row, adds it to the tapped row and
 * initialises it again; onInitializationSuccess then loads currentVideoId. The first non-empty
 * list from the adapter sets a default video and restores the list position. The video id and the
 * list's layout state are saved in onSaveInstanceState and read back in onCreate.
 */
package com.evtaro.duncantoys;

import android.animation.LayoutTransition;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaro.duncantoys.adapters.MenuVisibilityBinder;
import com.evtaro.duncantoys.adapters.TutorialAdapter;
import com.evtaro.duncantoys.ui.DrawerNavigator;
import com.evtaro.duncantoys.remote.ConnectivityReceiver;
import com.evtaro.duncantoys.remote.Tutorial;
import com.evtaro.duncantoys.remote.TutorialRepository;
import com.evtaro.duncantoys.remote.TutorialSheetLoader;

import java.util.List;

/**
 * The adapter reports row taps and filter results through TutorialListener. The player reports
 * initialisation and playback through the two YouTubePlayer interfaces.
 */
public class TutorialActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, TutorialAdapter.TutorialListener, ConnectivityReceiver.ConnectivityListener {
    private View playerHolder;
    private View logoView;
    private ActionBarDrawerToggle drawerToggle;
    private FirebaseAnalytics analytics;
    private TutorialSheetLoader apiSource;
    private TutorialRepository firebaseSource;
    /**
     * Set by the player's fullscreen listener. onBackPressed and onVideoEnded clear it after
     * leaving fullscreen themselves.
     */
    private boolean fullscreen = false;
    /**
     * Makes the default-video and list-restore step in onTutorialsFiltered run once, on the first
     * non-empty list, and not again on each search.
     */
    private boolean listLoaded = false;
    private RecyclerView recyclerView;
    private NavigationView navigationView;
    private YouTubePlayerFragment playerFragment;
    /**
     * Set in onVideoStarted and cleared in onVideoEnded; saved and read back across recreation.
     */
    private boolean videoPlaying = false;
    private MenuItem searchItem;
    /**
     * The id the next initialised player loads. It is set by a media tap, restored from saved
     * state, or defaulted to the first tutorial.
     */
    private String currentVideoId;
    private YouTubePlayer youTubePlayer;
    private int videoPosition;
    private RecyclerView.OnScrollListener scrollListener;
    private int scrollPosition = 0;
    private DrawerLayout drawerLayout;
    /**
     * Layout manager state read from the saved bundle. It is applied once, in onTutorialsFiltered,
     * after rows exist.
     */
    private Parcelable savedLayoutState = null;
    private LinearLayoutManager layoutManager;

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {}

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {}

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        youTubePlayer.setPlayerStateChangeListener(this);
        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                fullscreen = isFullscreen;
            }
        });
        youTubePlayer.setFullscreenControlFlags(7);
        // loadVideo starts playback as well as loading, so the tapped tutorial plays as soon as
        // the fragment is ready in its new row.
        youTubePlayer.loadVideo(currentVideoId);
    }

    /**
     * Records only the analytics event; onTutorialMediaClick below also moves the player.
     */
    @Override
    public void onTutorialClick(Tutorial tutorial) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tutorial.id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tutorial.title);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "tutorial");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onTutorialMediaClick(Tutorial tutorial, TutorialAdapter.TutorialViewHolder holder, int position) {
        //Remove it if it exists
        getFragmentManager().beginTransaction().remove(playerFragment).commit();
        getFragmentManager().executePendingTransactions();

        //Set new parent and set the holder to listen
        holder.mediaHolder.setId(position+5000);
        getFragmentManager().beginTransaction().add(holder.mediaHolder.getId(), playerFragment, TutorialAdapter.TutorialViewHolder.TAG).commit();
        // Each move initialises the fragment again, so onInitializationSuccess runs with a player
        // for the new row and loads currentVideoId, which is set just below.
        playerFragment.initialize(getString(R.string.youtube_key), this);


        currentVideoId = tutorial.id;
        // Logs the same SELECT_CONTENT event as onTutorialClick, keyed by the tutorial's id.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tutorial.id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, tutorial.title);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "tutorial");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onVideoStarted() {
        videoPlaying = true;
    }

    @Override
    public void onLoaded(String str) {}

    @Override
    public void onLoading() {}

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return DrawerNavigator.handleDrawerItem(this, drawerLayout, item);
    }

    @Override
    public void onAdStarted() {}

    @Override
    public void onVideoEnded() {
        videoPlaying = false;
        // Drops out of fullscreen when a video ends and clears the flag, so the next back press
        // acts on the drawer or the activity.
        if(fullscreen) {
            youTubePlayer.setFullscreen(false);
            fullscreen = false;
        }
    }

    /**
     * Falls back to the first tutorial only when no video id was restored, and reapplies the saved
     * list state once items exist to restore into; an empty result waits for the next one.
     */
    @Override
    public void onTutorialsFiltered(List<Tutorial> newItems) {
        if(!listLoaded && !newItems.isEmpty()) {
            //Pick a default video and restore the saved list position
            if (currentVideoId == null) {
                // With items [a, b, c] and no restored id, a's id becomes the default. No fragment
                // is attached yet, so nothing plays until a row's media is tapped.
                currentVideoId = newItems.get(0).id;
            }
            if (savedLayoutState != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
            }
            listLoaded = true;
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only the sheet loader is asked to load again; with the Firebase backend apiSource is
        // null. Going offline only shows a toast.
        if(isConnected) {
            if(apiSource != null) {
                apiSource.load();
            }
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // fullscreen becomes true only through the player's listener, so youTubePlayer is already
        // set whenever this branch runs.
        if(fullscreen) {
            youTubePlayer.setFullscreen(false);
            fullscreen = false;
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys read as null, 0 or false. For example, videoPosition reads 0 when no player
        // existed at save time.
        if(savedInstanceState != null) {
            currentVideoId = savedInstanceState.getString("curVideo");
            videoPosition = savedInstanceState.getInt("videoPosition");
            videoPlaying = savedInstanceState.getBoolean("videoPlaying");
            scrollPosition = savedInstanceState.getInt("scrollPosition");
            savedLayoutState = savedInstanceState.getParcelable("layoutManager");
        }

        setContentView(R.layout.activity_tutorial);
        //Set layout transition for search
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolbar_container);
        // Animates layout changes in the toolbar container, such as the logo view bound to the
        // search item in onCreateOptionsMenu.
        relativeLayout.setLayoutTransition(new LayoutTransition());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        logoView = findViewById(R.id.image_toolbar_logo);
        recyclerView = ((RecyclerView) findViewById(R.id.recycler_tutorials));
        playerHolder = findViewById(R.id.youtube_player_holder);
        analytics = FirebaseAnalytics.getInstance(this);

        navigationView = (NavigationView) findViewById(R.id.left_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        //Set up RecyclerView
        recyclerView = ((RecyclerView) findViewById(R.id.recycler_tutorials));
        // The saved Parcelable came from this LinearLayoutManager's onSaveInstanceState, so the
        // same manager type must be used for the restore in onTutorialsFiltered to apply.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the activity and the row layout. The activity implements the adapter's
        // listener interface for row taps and filter results.
        TutorialAdapter tutorialAdapter = new TutorialAdapter(this, this, R.layout.item_tutorial_row);
        recyclerView.setAdapter(tutorialAdapter);

        //Set up the data source
        if(getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            firebaseSource = new TutorialRepository(tutorialAdapter);
        } else {
            apiSource = new TutorialSheetLoader(this, tutorialAdapter);
        }

        //Set up YouTube player
        playerFragment = YouTubePlayerFragment.newInstance();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        //Set up the search menu item
        searchItem = menu.findItem(R.id.search);
        // Each keystroke and submit pass the text straight to the adapter's filter. Returning
        // false keeps the SearchView's default handling.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((TutorialAdapter) recyclerView.getAdapter()).setFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ((TutorialAdapter) recyclerView.getAdapter()).setFilter(newText);
                return false;
            }
        });
        //Hide the view
        View[] viewsToHide = {logoView};
        // Hands the logo view to MenuVisibilityBinder together with the search item.
        MenuVisibilityBinder.bindViewsToMenuItem(searchItem, viewsToHide);

        return true;
    }

    @Override
    protected void onDestroy() {
        // firebaseSource exists only when this branch was taken in onCreate, so the same
        // comparison guards stopListening.
        if(getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            firebaseSource.stopListening();
        }
        recyclerView.removeOnScrollListener(scrollListener);
        // The player exists only if some row's media was tapped and initialisation succeeded.
        // Afterwards the activity is unregistered from connectivity callbacks.
        if(youTubePlayer != null) {
            youTubePlayer.release();
        }
        DuncanToysApplication.getInstance().clearConnectivityListener(this);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home taps to open or close the drawer. Other items go to the default
        // handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and state restore, so the toggle's icon matches the drawer's state.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the tutorial entry as checked each time the screen returns to the front.
        navigationView.setCheckedItem(R.id.drawer_tutorial);
        DuncanToysApplication.getInstance().setConnectivityListener(this);
        // Reports the current state at once, so an online resume loads the sheet source and an
        // offline one shows the toast.
        onConnectivityChanged(ConnectivityReceiver.isConnected());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // May be null if no list had arrived yet. onCreate then restores null, and the first list
        // picks the default again.
        outState.putString("curVideo", currentVideoId);
        if(youTubePlayer != null) {
            // Written only when a player exists. Otherwise the key is absent and onCreate reads 0.
            outState.putInt("videoPosition", youTubePlayer.getCurrentTimeMillis());
        }
        outState.putBoolean("videoPlaying", videoPlaying);
        outState.putInt("scrollPosition", scrollPosition);
        // Taken from the list's LinearLayoutManager and handed back to it in onTutorialsFiltered
        // once the first rows arrive.
        outState.putParcelable("layoutManager", layoutManager.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }
}
