/*
 * Reads tutorial rows from a spreadsheet range through a Volley JSON request and turns each into a
 * Tutorial for a TutorialListener. Unlike the product and team loaders it keeps every row. It
 * builds a full thumbnail set for each row, so every size object exists even when its url cell is
 * empty.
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

public class TutorialSheetLoader {

    private Context context;

    private TutorialListener listener;

    public TutorialSheetLoader(Context context, TutorialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        String url = context.getString(R.string.spreadsheet_url,
                context.getString(R.string.spreadsheet_id),
                context.getString(R.string.range_tutorials),
                context.getString(R.string.spreadsheet_key));

        Volley.newRequestQueue(context).add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Rows arrive as arrays of cells under "values"; without that key the whole
                    // load fails through onError.
                    JSONArray values = response.getJSONArray("values");

                    List<Tutorial> tutorials = new ArrayList<>();
                    for (int i = 0; i < values.length(); i++) {
                        JSONArray item = values.getJSONArray(i);
                        Tutorial tutorial = new Tutorial();
                        // All five Thumbnail objects are created before the url assignments below,
                        // which would otherwise hit null fields. Width and height stay 0, since no
                        // cell is read for them.
                        tutorial.thumbnails = new Tutorial.Thumbnails();
                        tutorial.thumbnails.def = new Tutorial.Thumbnail();
                        tutorial.thumbnails.high = new Tutorial.Thumbnail();
                        tutorial.thumbnails.maxres = new Tutorial.Thumbnail();
                        tutorial.thumbnails.medium = new Tutorial.Thumbnail();
                        tutorial.thumbnails.standard = new Tutorial.Thumbnail();
                        // Cell 0 is not read; cells 1 to 3 give the id, title and description.
                        // Example: a row with only three cells gets an empty description and empty
                        // thumbnail urls, because optString returns "" for absent cells.
                        tutorial.id = item.optString(1);
                        tutorial.title = item.optString(2);
                        tutorial.description = item.optString(3);
                        // Cells 4 to 8 hold the urls for default, high, maxres, medium and
                        // standard, in that order.
                        tutorial.thumbnails.def.url = item.optString(4);
                        tutorial.thumbnails.high.url = item.optString(5);
                        tutorial.thumbnails.maxres.url = item.optString(6);
                        tutorial.thumbnails.medium.url = item.optString(7);
                        tutorial.thumbnails.standard.url = item.optString(8);
                        tutorials.add(tutorial);
                    }

                    listener.onTutorialsLoaded(tutorials);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures are passed on as a plain Exception carrying only the error
                // message.
                listener.onError(new Exception(error.getMessage()));
            }
        }));
    }
}
