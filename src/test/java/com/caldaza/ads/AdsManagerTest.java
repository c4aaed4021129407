/*
 * Checks that starting ad tracking sends one POST to the tracking path, carrying the API key, the
 * user id and the package name as headers. It also checks that a second start sends nothing more.
 * The stub server records every request in a shared list, which the test clears first so that only
 * this test's requests count.
 */
package com.caldaza.ads;

import static com.caldaza.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.caldaza.TestSupport;
import com.caldaza.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Picks the tracking requests out of everything the stub server has recorded, matching the
     * whole path exactly.
     */
    private static List<StubServer.Request> trackingPosts() {
        return StubServer.requests.stream().filter(r -> r.path.equals("/api/mnzx0jfo8c/ts1_locjwl40")).collect(Collectors.toList());
    }

    @Test
    public void tracksTheFirstLaunchOnlyWithKeyAndUserHeaders() throws Exception {
        TestSupport.startStubs();
        StubServer.requests.clear();
        Application app = RuntimeEnvironment.getApplication();
        AdsManager.setApiKey("key-42");
        AdsManager.setUserId("user-9");
        AdsManager.startTracking(app);
        idleUntil(() -> trackingPosts().size() == 1);
        StubServer.Request post = trackingPosts().get(0);
        assertEquals("POST", post.method);
        assertEquals("key-42", post.header("mars-api-key"));
        assertEquals("user-9", post.header("user_id"));
        assertEquals(app.getPackageName(), post.header("mars-package-name"));

        // A second start must not post again. Nothing arrives to wait for, so the loop idles the
        // main looper for half a second and then checks that the count is still one.
        AdsManager.startTracking(app);
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, trackingPosts().size());
    }
}
