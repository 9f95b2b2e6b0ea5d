/*
 * Loads team rows from a spreadsheet range over HTTP with Volley and maps each row to a TeamMember
 * for a TeamListener. load() builds the request URL from string resources and sends one request on
 * a new request queue. In the response callback it either passes on the parsed list or reports the
 * failure.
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

public class TeamSheetLoader {

    private Context context;

    /**
     * Null keeps every row; otherwise only rows whose first cell equals this name exactly are
     * kept.
     */
    private String nameFilter;

    private TeamListener listener;

    public TeamSheetLoader(Context context, TeamListener listener) {
        // No name filter, so all rows are loaded.
        this(context, listener, null);
    }

    public TeamSheetLoader(Context context,
                           TeamListener listener,
                           String nameFilter) {
        this.context = context;
        this.listener = listener;
        this.nameFilter = nameFilter;
    }

    public void load() {
        String url = context.getString(R.string.spreadsheet_url,
                context.getString(R.string.spreadsheet_id),
                context.getString(R.string.range_team),
                context.getString(R.string.spreadsheet_key));

        Volley.newRequestQueue(context).add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "values" array, or a row that is not itself an array, throws
                    // JSONException and reaches onError instead of a partial list.
                    JSONArray values = response.getJSONArray("values");

                    List<TeamMember> youtubers = new ArrayList<>();

                    for (int i = 0; i < values.length(); i++) {
                        JSONArray item = values.getJSONArray(i);

                        // Example: nameFilter "abc" keeps a row starting "abc" but not "ABC" or
                        // "abc ", because equals is exact.
                        if (nameFilter == null ||
                                nameFilter.equals(item.optString(0))) {
                            TeamMember member = new TeamMember();
                            member.name = item.optString(0);
                            member.country = item.optString(1);
                            member.bio = item.optString(2);
                            member.imageUrl = item.optString(3);
                            // videoId comes from the sixth cell; any absent cell becomes an empty
                            // string through optString.
                            member.videoId = item.optString(5);
                            youtubers.add(member);
                        }
                    }

                    listener.onTeamLoaded(youtubers);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures are rewrapped as a plain Exception holding only the error
                // message.
                listener.onError(new Exception(error.getMessage()));
            }
        }));
    }
}
