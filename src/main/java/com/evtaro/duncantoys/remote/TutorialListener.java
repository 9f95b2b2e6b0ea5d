/*
 * Callback pair that delivers loaded tutorials or the error that stopped loading.
 */
package com.evtaro.duncantoys.remote;

import java.util.List;

public interface TutorialListener {
    void onTutorialsLoaded(List<Tutorial> tutorials);

    void onError(Exception e);
}
