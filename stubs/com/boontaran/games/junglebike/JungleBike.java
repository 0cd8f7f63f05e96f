// Stand-in for the game, which is not rebuilt: it keeps the activity's callback for whoever plays
// the game's part, sends nothing of its own and clears the screen to one plain colour, the
// placeholder for its art.
package com.boontaran.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class JungleBike extends ApplicationAdapter {
	public final GameCallback callback;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0.2f, 0.5f, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
