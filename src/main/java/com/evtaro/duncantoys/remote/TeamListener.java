/*
 * Callback pair that delivers a loaded team list or the error that stopped loading.
 */
package com.evtaro.duncantoys.remote;

import java.util.List;

public interface TeamListener {
    void onTeamLoaded(List<TeamMember> team);

    void onError(Exception e);
}
