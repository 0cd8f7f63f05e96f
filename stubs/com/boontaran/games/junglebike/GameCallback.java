// Stand-in for the game's side of the link (the game can't be had): the activity implements it.
package com.boontaran.games.junglebike;

public interface GameCallback {
	void sendMessage(int msg);

	void sendEvent(String label);

	void trackScreen(String screen);
}
