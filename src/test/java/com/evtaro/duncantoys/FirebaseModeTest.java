/*
 * Runs the screens and repositories against the Firebase stub instead of the sheets server, using
 * the mcc999 qualifier to switch backend_mode. The fixture is loaded before every test. Tests that
 * need other data edit a fresh parse of it with tree and load the result from a temporary file.
 * They cover what each screen shows, live updates until the screen is destroyed, filtered queries,
 * and members with missing or unknown data.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evtaro.duncantoys.remote.Product;
import com.evtaro.duncantoys.remote.ProductRepository;
import com.evtaro.duncantoys.remote.ProductsListener;
import com.evtaro.duncantoys.remote.TeamListener;
import com.evtaro.duncantoys.remote.TeamMember;
import com.evtaro.duncantoys.remote.TeamRepository;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** backend_mode equal to backend_firebase, through this machine's mcc999 values. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class FirebaseModeTest {

    /**
     * Files made here are deleted after each test, so edited data never outlives its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JSONObject tree() throws Exception {
        // Parses the fixture from disk on each call, so changes made to the returned object never
        // reach the file or other tests.
        return new JSONObject(new String(Files.readAllBytes(TestSupport.FIREBASE.toPath()), "UTF-8"));
    }

    private void load(JSONObject tree) throws Exception {
        // The database loads from a file, so an edited tree has to be written out first.
        File data = folder.newFile();
        Files.write(data.toPath(), tree.toString().getBytes("UTF-8"));
        FirebaseDatabase.getInstance().load(data);
    }

    @Before
    public void loadTheData() throws Exception {
        // Reloads the unedited fixture, so this test starts from the standard data whatever an
        // earlier test loaded.
        FirebaseDatabase.getInstance().load(TestSupport.FIREBASE);
        // Guards the setup: if the mcc999 qualifier stopped selecting backend_firebase, every test
        // here would be exercising the sheets path instead.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.backend_firebase),
                RuntimeEnvironment.getApplication().getString(R.string.backend_mode));
    }

    @Test
    public void homeEndsOnTheFeaturedProductsAndEveryTutorial() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tutorials = activity.findViewById(R.id.recycler_tutorials);
        RecyclerView products = activity.findViewById(R.id.recycler_products);
        TestSupport.waitForItems(products);
        // Only featured products appear on home: three here, against five on the shop screen.
        assertEquals(Arrays.asList("Classic Yo-Yo", "Pro Metal Yo-Yo", "Glow Yo-Yo"),
                TestSupport.texts(products, R.id.text_product_name));
        assertEquals(3, tutorials.getAdapter().getItemCount());
    }

    @Test
    public void shopTeamAndMemberScreensShowTheirData() throws Exception {
        RecyclerView shop = Robolectric.buildActivity(ProductActivity.class).setup().get()
                .findViewById(R.id.recycler_products);
        RecyclerView team = Robolectric.buildActivity(TeamActivity.class).setup().get()
                .findViewById(R.id.recycler_team_members);
        TestSupport.waitForItems(shop);
        // Only the shop list was waited for, and the team count is read right after it.
        assertEquals(5, shop.getAdapter().getItemCount());
        assertEquals(3, team.getAdapter().getItemCount());

        TestSupport.installYouTube();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMemberActivity.class)
                .putExtra("name", "Mina Sato");
        final TeamMemberActivity member = Robolectric.buildActivity(TeamMemberActivity.class, intent).setup().get();
        // The video is set asynchronously, so this polls until the player reports one before the
        // texts are read.
        TestSupport.waitFor(() -> !TestSupport.playing(member).isEmpty());
        assertEquals("Mina Sato", TestSupport.text(member, R.id.text_name));
        assertEquals("Japan", TestSupport.text(member, R.id.text_country));
        assertEquals("vidMinaS001", TestSupport.playing(member));
    }

    @Test
    public void theScreenFollowsTheDatabaseUntilItIsLeft() throws Exception {
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class).setup();
        final RecyclerView shop = controller.get().findViewById(R.id.recycler_products);
        TestSupport.waitForItems(shop);
        // Replaces products with an empty object while the screen is open. The list emptying shows
        // that the screen follows database changes.
        load(tree().put("products", new JSONObject()));
        TestSupport.waitFor(() -> shop.getAdapter().getItemCount() == 0);

        // Destroying the screen should detach its listener, so the reload below must not
        // repopulate the list.
        controller.pause().stop().destroy();
        FirebaseDatabase.getInstance().load(TestSupport.FIREBASE);
        // A condition that is always true just lets pending work run once, so any update still
        // wired to the screen would have arrived before the assertion.
        TestSupport.waitFor(() -> true);
        assertEquals(0, shop.getAdapter().getItemCount());
    }

    @Test
    public void aFilteredQueryDeliversOnlyItsOwnResult() throws Exception {
        final List<String> delivered = new ArrayList<>();
        new ProductRepository(new ProductsListener() {
            @Override
            public void onProductsLoaded(List<Product> products) {
                // Records one entry per delivery, so a query that also delivered an unfiltered
                // result would add an extra entry and fail the list comparison.
                delivered.add(products.size() + " products");
            }

            @Override
            public void onError(Exception e) {
            }
        }).filterBy("featured", "yes");
        new TeamRepository(new TeamListener() {
            @Override
            public void onTeamLoaded(List<TeamMember> team) {
                delivered.add(team.size() + " members");
            }

            @Override
            public void onError(Exception e) {
            }
        }).filterBy("name", "Mina Sato");
        // Lets both queries deliver, then expects exactly one result from each, in the order they
        // were issued.
        TestSupport.waitFor(() -> true);
        assertEquals(Arrays.asList("3 products", "1 members"), delivered);
    }

    @Test
    public void aMemberWithoutThumbnailsIsListedAndAnUnknownNameLeavesTheMemberScreenEmpty() throws Exception {
        JSONObject tree = tree();
        JSONObject team = tree.getJSONObject("team");
        // Removes thumbnails from whichever member comes first in key order. That member must
        // still be listed.
        team.getJSONObject(team.keys().next()).remove("thumbnails");
        load(tree);
        RecyclerView list = Robolectric.buildActivity(TeamActivity.class).setup().get()
                .findViewById(R.id.recycler_team_members);
        TestSupport.waitForItems(list);
        assertEquals(3, list.getAdapter().getItemCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMemberActivity.class)
                .putExtra("name", "Nobody");
        TeamMemberActivity member = Robolectric.buildActivity(TeamMemberActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> true);
        assertEquals("", TestSupport.text(member, R.id.text_name));
    }
}
