package com.jaltavio.show.util;

public interface GameFragmentCallbacks {

    /**
     * Carries the minimum points and the number of rounds chosen by the game's creator.
     */
    void onStartGameByCreator(int min_points, int total_rounds);

    void onStartGameByOther();
}
