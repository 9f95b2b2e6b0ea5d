/*
 * Checks that a sheet reply with no data rows and a request for a missing sheet both reach the
 * loaders' onError, and that the team screen stays open while its data fails to load. Recorder
 * implements both listener interfaces and collects every error in errors. After each test the
 * default sheets stub is served again, so the broken data does not carry over into later tests.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtaro.duncantoys.remote.ProductSheetLoader;
import com.evtaro.duncantoys.remote.Product;
import com.evtaro.duncantoys.remote.ProductsListener;
import com.evtaro.duncantoys.remote.TeamListener;
import com.evtaro.duncantoys.remote.TeamMember;
import com.evtaro.duncantoys.remote.TeamSheetLoader;

import org.json.JSONException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.sheets.SheetsServer;

@RunWith(RobolectricTestRunner.class)
public class SheetErrorsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by Recorder.onError and read only after waitFor, once both loaders have reported.
     */
    private final List<Exception> errors = new ArrayList<>();

    /** Records the errors that reach the loaders' listener. */
    private final Recorder recorder = new Recorder();

    /**
     * One object serves both loaders, so errors from both land in the same list.
     */
    private class Recorder implements ProductsListener, TeamListener {
        @Override
        public void onProductsLoaded(List<Product> products) {
        }

        @Override
        public void onTeamLoaded(List<TeamMember> team) {
        }

        @Override
        public void onError(Exception e) {
            errors.add(e);
        }
    }

    @After
    public void serveTheDefault() {
        TestSupport.serveSheets();
    }

    @Test
    public void aReplyWithoutValuesAndAFailedRequestReachOnError() throws Exception {
        // The products sheet has only its header row, and there is no team sheet.
        File data = folder.newFile("sheets.json");
        Files.write(data.toPath(), "{\"Products\": [[\"featured\", \"name\"]]}".getBytes("UTF-8"));
        SheetsServer.start(data);
        // The screen is opened on the same broken data to show that a failed load leaves it open
        // with its list still on screen.
        TeamActivity screen = Robolectric.buildActivity(TeamActivity.class).setup().get();

        Context context = RuntimeEnvironment.getApplication();
        new ProductSheetLoader(context, recorder).load();
        new TeamSheetLoader(context, recorder).load();
        // Waits until both loaders have failed. Their results arrive asynchronously.
        TestSupport.waitFor(() -> errors.size() == 2);
        // Exactly one of the two failures is a JSONException, so the other failure is of some
        // other type.
        assertEquals(1, errors.stream().filter(e -> e instanceof JSONException).count());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.recycler_team_members).isShown());
    }
}
