package com.obvizo.v2;

/**
 * The app as Robolectric runs it in each test, found by its name ("Test" + the manifest's application class). When a
 * test ends, the app's background work ends and what it posted runs before Robolectric clears the main looper's
 * queue: a LiveData whose posted value is cleared posts no later one, and would keep a test's data in the next ones.
 */
public class TestGBApplication extends GBApplication {

    @Override
    public void onTerminate() {
        try {
            // The wait comes before super.onTerminate so that values posted by the background work
            // are delivered before the main looper's queue is cleared. The interrupt is rethrown
            // unchecked because onTerminate declares no checked exceptions.
            AppLauncher.awaitBackgroundWork();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        super.onTerminate();
    }
}
