// Stand-in for the cocos2d-x engine's activity (an engine and renderer are not rebuilt here):
// only the members this project calls. There is no GL surface: runOnGLThread runs each task, in
// order, on one "GLThread" of its own.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
