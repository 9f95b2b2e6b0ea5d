package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.f;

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
import java.util.Arrays;

/** backend_mode equal to backend_firebase, through this machine's mcc999 values. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class FirebaseModeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void load() throws Exception {
        f.a().load(TestSupport.FIREBASE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.backend_firebase),
                RuntimeEnvironment.getApplication().getString(R.string.backend_mode));
    }

    @Test
    public void homeEndsOnTheFeaturedProductsAndEveryTutorial() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tutorials = activity.findViewById(R.id.recycler_tutorials);
        RecyclerView products = activity.findViewById(R.id.recycler_products);
        TestSupport.waitForItems(products);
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
        assertEquals(5, shop.getAdapter().getItemCount());
        assertEquals(3, team.getAdapter().getItemCount());

        TestSupport.installYouTube();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMemberActivity.class)
                .putExtra("name", "Mina Sato");
        final TeamMemberActivity member = Robolectric.buildActivity(TeamMemberActivity.class, intent).setup().get();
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
        File empty = folder.newFile("no-products.json");
        JSONObject tree = new JSONObject(new String(Files.readAllBytes(TestSupport.FIREBASE.toPath()), "UTF-8"));
        Files.write(empty.toPath(), tree.put("products", new JSONObject()).toString().getBytes("UTF-8"));
        f.a().load(empty);
        TestSupport.waitFor(() -> shop.getAdapter().getItemCount() == 0);

        controller.pause().stop().destroy();
        f.a().load(TestSupport.FIREBASE);
        TestSupport.waitFor(() -> true);
        assertEquals(0, shop.getAdapter().getItemCount());
    }
}
