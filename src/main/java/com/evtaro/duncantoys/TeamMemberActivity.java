/*
 * Shows one team member's name, country, bio and video, and finds that member by the name passed
 * in the launching intent's extras. onCreate asks either the Firebase repository or the sheet
 * loader for members with that name and starts initialising the YouTube player fragment. The
 * member record and the player can then arrive in either order, through onTeamLoaded and
 * onInitializationSuccess. Both callbacks call loadVideo, which acts only when both are present,
 * so whichever arrives second starts playback. Connectivity is registered on resume and cleared on
 * destroy, as on the team list screen.
 */
package com.evtaro.duncantoys;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaro.duncantoys.ui.DrawerNavigator;
import com.evtaro.duncantoys.remote.ConnectivityReceiver;
import com.evtaro.duncantoys.remote.TeamListener;
import com.evtaro.duncantoys.remote.TeamMember;
import com.evtaro.duncantoys.remote.TeamRepository;
import com.evtaro.duncantoys.remote.TeamSheetLoader;

import java.util.List;

/**
 * Team results come straight to this activity through TeamListener, since no list adapter is
 * involved on this screen.
 */
public class TeamMemberActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, ConnectivityReceiver.ConnectivityListener, TeamListener {

    private ActionBarDrawerToggle drawerToggle;
    private FirebaseAnalytics analytics;
    private TeamRepository firebaseSource;
    private TeamSheetLoader apiSource;
    private boolean fullscreen;
    private ImageView logoView;
    private DrawerLayout drawerLayout;
    /**
     * Null until onTeamLoaded receives exactly one match. loadVideo waits for it.
     */
    private TeamMember member;
    /**
     * Null until the player fragment finishes initialising. loadVideo, onBackPressed and onDestroy
     * all check it.
     */
    private YouTubePlayer youTubePlayer;
    private NavigationView navigationView;
    private YouTubePlayerFragment playerFragment;

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {}

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {}

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        // Registered so that onVideoEnded is called and can leave fullscreen when playback
        // finishes.
        youTubePlayer.setPlayerStateChangeListener(this);
        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

            // Back handling and onVideoEnded read the fullscreen flag
            // to leave fullscreen.
            @Override
            public void onFullscreen(boolean isFullscreen) {
                fullscreen = isFullscreen;
            }
        });
        youTubePlayer.setFullscreenControlFlags(7);

        // Covers the order where the member loaded before the player was ready.
        loadVideo();
    }

    @Override
    public void onVideoStarted() {}

    @Override
    public void onLoaded(String str) {}

    @Override
    public void onLoading() {}

    @Override
    public void onAdStarted() {}

    @Override
    public void onVideoEnded() {
        // Leaves fullscreen at the end of playback and clears the flag, so the next back press
        // goes to the drawer or closes the screen.
        if(fullscreen) {
            youTubePlayer.setFullscreen(false);
            fullscreen = false;
        }
    }

    /**
     * Called from both onTeamLoaded and onInitializationSuccess. The first caller returns without
     * effect, and the second, which finds the other value already set, starts playback.
     */
    private void loadVideo() {
        //Verify member and player are non-null
        if(member != null && youTubePlayer != null) {
            youTubePlayer.loadVideo(member.videoId);
        }
    }

    @Override
    public void onError(Exception error) {}

    /**
     * The source is filtered by name, so the member is taken from the only entry. An empty result,
     * or one with more than one entry, is ignored and the fields stay empty.
     */
    @Override
    public void onTeamLoaded(List<TeamMember> newItems) {
        if(newItems.size() == 1) {
            member = newItems.get(0);
            TextView nameView = (TextView) findViewById(R.id.text_name);
            TextView countryView = (TextView) findViewById(R.id.text_country);
            TextView bioView = (TextView) findViewById(R.id.text_bio);
            nameView.setText(member.name);
            countryView.setText(member.country);
            bioView.setText(member.bio);
            // If the player is already initialised this starts the video now; otherwise
            // onInitializationSuccess starts it later.
            loadVideo();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return DrawerNavigator.handleDrawerItem(this, drawerLayout, item);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only the sheet loader is asked to load again. With the Firebase backend apiSource is
        // null and nothing is requested here.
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
        // Back steps through the states in order: fullscreen video first, then an open drawer, and
        // only then the activity itself.
        if(youTubePlayer != null && fullscreen) {
            youTubePlayer.setFullscreen(false);
            fullscreen = false;
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The name is the only key used to find the member. TeamActivity puts it under the same
        // "name" extra.
        String name = bundle.getString("name");
        if(name == null) {
            finish();
        }
        setContentView(R.layout.activity_team_member);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolbar_container);
        relativeLayout.setLayoutTransition(new LayoutTransition());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        logoView = (ImageView) findViewById(R.id.image_toolbar_logo);

        //Set up the data source
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            firebaseSource = new TeamRepository(this);
            firebaseSource.filterBy("name", bundle.getString("name"));
        } else {
            apiSource = new TeamSheetLoader(this, this, bundle.getString("name"));
        }
        //Set up the player
        playerFragment = (YouTubePlayerFragment)
                getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
        // Initialisation is asynchronous. The player arrives later in onInitializationSuccess, or
        // the failure callback runs instead.
        playerFragment
                .initialize(getString(R.string.youtube_key), this);
        playerFragment.setUserVisibleHint(false);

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
        // Home-as-up shows an up arrow. onOptionsItemSelected handles home by finishing the
        // activity without asking the drawer toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // firebaseSource exists only when this branch was taken in onCreate, so the same
        // comparison guards stopListening.
        if (getString(R.string.backend_mode).equals(getString(R.string.backend_firebase))) {
            firebaseSource.stopListening();
        }
        if(youTubePlayer != null) {
            // Frees the player; it stays null if initialisation never succeeded.
            youTubePlayer.release();
        }
        DuncanToysApplication.getInstance().clearConnectivityListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen and returns to whatever launched it. The call still falls
        // through to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DuncanToysApplication.getInstance().setConnectivityListener(this);
        // Reports the current state right away, so resuming while online reloads the sheet source.
        onConnectivityChanged(ConnectivityReceiver.isConnected());
    }
}
