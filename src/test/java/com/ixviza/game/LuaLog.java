package com.ixviza.game;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** Reads what reached Lua: the engine stand-in's log, once the GL thread has run what was queued. */
public final class LuaLog {
    private LuaLog() {}

    public static List<String> calls(Cocos2dxActivity activity) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(10, SECONDS));
        return ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
