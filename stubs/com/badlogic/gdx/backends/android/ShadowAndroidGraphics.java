// Stand-in for the GPU that these machines lack: a Robolectric shadow of libGDX's AndroidGraphics
// that reports OpenGL ES 2.0 and skips the wait for a GL frame on destroy. Without a surface the
// game's create() and render() don't run here.
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected void destroy() {
	}
}
