package com.jaltavio.show.util;

public interface GameFragmentCallbacks {

    /**
     * Carries the player count and amount chosen by the game's creator.
     */
    void onStartGameByCreator(int noOfplayers, int amount);

    void onStartGameByOther();
}
