/*
 * Shows the team as a two-column grid and opens a detail screen for the tapped member. onCreate
 * connects the grid's adapter to one of two data sources, chosen by comparing the backend_mode
 * string resource with backend_firebase. The adapter then calls back into onMemberClick and
 * onMembersFiltered. The search box passes its text to the adapter's filter. The first filtered
 * list attaches a scroll listener that tracks the first visible item; onSaveInstanceState stores
 * that index and onCreate reads it back. onResume registers for connectivity changes and calls
 * load on the TeamSheetLoader when online, and onDestroy clears that registration and stops the
 * Firebase source.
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
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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
import com.evtaro.duncantoys.adapters.TeamMemberAdapter;
import com.evtaro.duncantoys.ui.DrawerNavigator;
import com.evtaro.duncantoys.remote.ConnectivityReceiver;
import com.evtaro.duncantoys.remote.TeamMember;
import com.evtaro.duncantoys.remote.TeamRepository;
import com.evtaro.duncantoys.remote.TeamSheetLoader;

import java.util.List;

/**
 * Drawer, adapter and connectivity events all come to this activity. The SearchView callbacks it
 * implements both return false; the menu's search box uses its own anonymous listener instead.
 */
public class TeamActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, TeamMemberAdapter.TeamMemberListener, ConnectivityReceiver.ConnectivityListener {

    private ActionBarDrawerToggle drawerToggle;
    private FirebaseAnalytics analytics;
    private TeamSheetLoader apiSource;
    private TeamRepository firebaseSource;
    private RecyclerView recyclerView;
    private ImageView logoView;
    private RecyclerView.OnScrollListener scrollListener;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Adapter index of the first visible grid item. The scroll listener keeps it current,
     * onSaveInstanceState writes it under SCROLL_KEY, and onCreate reads it back before any data
     * arrives.
     */
    private int scrollPosition = 0;
    /**
     * Makes onMembersFiltered add the listener and scroll to the saved position only on the first
     * filtered list. Without it, every search keystroke would add another listener and jump back
     * to the saved item.
     */
    private boolean scrollListenerAttached = false;
    private GridLayoutManager gridLayoutManager;
    private static String SCROLL_KEY = "teamMemberScroll";

    @Override
    public void onMemberClick(TeamMember member) {
        // Only the member's name travels in the extras. TeamMemberActivity looks up the full
        // record again by filtering its own source on that name.
        Intent intent = new Intent(this, TeamMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", member.name);
        intent.putExtras(bundle);
        startActivity(intent);
        // The content type team_member separates these selections from the events TutorialActivity
        // logs with content type tutorial. The video id serves as the item id.
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, member.videoId);
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, member.name);
        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "team_member");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);
    }

    /**
     * The adapter calls this with each filtered list. The list itself is not read here; its
     * arrival only means the grid now has items to scroll to.
     */
    @Override
    public void onMembersFiltered(List<TeamMember> newItems) {
        //Once list is populated, set listener
        if(!scrollListenerAttached) {
            //Set up an onscroll listener
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Recomputed on every scroll step. In the two-column grid, scrolling past
                    // three full rows makes the first visible index 6.
                    scrollPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            // The saved position is applied here rather than in onCreate, because the grid has
            // nothing to scroll to until the first filtered list arrives.
            recyclerView.addOnScrollListener(scrollListener);
            //Restore the saved scroll position
            gridLayoutManager.scrollToPosition(scrollPosition);
            //Set so that this is not fired again
            scrollListenerAttached = true;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Shared drawer handling. The boolean it returns tells the NavigationView whether to show
        // the item as selected.
        return DrawerNavigator.handleDrawerItem(this, drawerLayout, item);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {return false;}

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // With the Firebase backend apiSource is null, so reconnecting requests nothing here.
        // Losing the connection only shows a toast and leaves the current grid in place.
        if(isConnected) {
            if(apiSource != null) {
                apiSource.load();
            }
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the drawer toggle so its icon matches it.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the grid is built so onMembersFiltered can scroll to it. On a first launch
        // it stays 0.
        if(savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(SCROLL_KEY);
        }
        setContentView(R.layout.activity_team);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolbar_container);
        // Animates layout changes inside the toolbar container, such as the logo view that
        // onCreateOptionsMenu binds to the search item.
        relativeLayout.setLayoutTransition(new LayoutTransition());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        logoView = (ImageView) findViewById(R.id.image_toolbar_logo);
        //Set up RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_team_members);
        // Two columns, so scrollPosition maps to row scrollPosition / 2; index 6 is the first cell
        // of the fourth row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets the activity and the row layout. The activity implements the adapter's
        // listener interface for taps and filter results.
        TeamMemberAdapter teamMemberAdapter = new TeamMemberAdapter(this, this, R.layout.item_team_member_grid);
        recyclerView.setAdapter(teamMemberAdapter);
        //Set up the data source
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            firebaseSource = new TeamRepository(teamMemberAdapter);
        } else {
            apiSource = new TeamSheetLoader(this, teamMemberAdapter);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        navigationView = (NavigationView) findViewById(R.id.left_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // onPostCreate syncs the toggle's icon, and onOptionsItemSelected lets it open or close
        // the drawer on home taps.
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
        // Home-as-up shows the toggle's drawer icon. The title is hidden, which leaves the logo
        // view in the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        //Set up the search menu item
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        // Each keystroke and each submit pass the query straight to the adapter's filter, so the
        // grid updates while the user types. Returning false keeps the SearchView's default
        // handling.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((TeamMemberAdapter) recyclerView.getAdapter()).setFilter(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                ((TeamMemberAdapter) recyclerView.getAdapter()).setFilter(newText);
                return false;
            }
        });
        MenuVisibilityBinder.bindViewsToMenuItem(searchMenuItem, new View[]{logoView});
        return true;
    }

    @Override
    protected void onDestroy() {
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            firebaseSource.stopListening();
        }
        // The anonymous scroll listener holds a reference to this activity, so it is detached
        // here. The activity is also unregistered from the application's connectivity callbacks
        // before it is destroyed.
        recyclerView.removeOnScrollListener(scrollListener);
        DuncanToysApplication.getInstance().clearConnectivityListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home taps to open or close the drawer. Other items fall through to
        // the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and state restore, so the toggle's icon matches whether the drawer
        // is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationView.setCheckedItem(R.id.drawer_team);
        DuncanToysApplication.getInstance().setConnectivityListener(this);
        // Reports the current state at once. A screen resumed online loads straight away, and one
        // resumed offline shows the toast without waiting for a connectivity change.
        onConnectivityChanged(ConnectivityReceiver.isConnected());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the first visible index is saved; the members themselves are fetched again from the
        // source after recreation.
        outState.putInt(SCROLL_KEY, scrollPosition);
        super.onSaveInstanceState(outState);
    }
}
