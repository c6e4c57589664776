package com.obvizo.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host: `mvn -q test -Dtest=AppLauncher [-Dsection=<id>]`.
 * Prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static HomeRootActivity launch(String sectionId) {
        ShopServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class);
        if (sectionId != null && !sectionId.isEmpty()) {
            intent.putExtra("sectionId", sectionId);
        }
        ActivityController<HomeRootActivity> controller = Robolectric.buildActivity(HomeRootActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The texts of the shown text views under a view, in screen order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static void saveScreen(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Idles the main looper until the app's background work (requests, images) is done, 10 s at most.
     */
    private static void awaitBackgroundWork() throws InterruptedException {
        GBThreadPoolExecutor executor = GBThreadPoolExecutor.instance();
        long deadline = System.currentTimeMillis() + 10000;
        int quietRounds = 0;
        while (quietRounds < 20 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            quietRounds = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quietRounds + 1 : 0;
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws IOException, InterruptedException {
        HomeRootActivity activity = launch(System.getProperty("section"));
        awaitBackgroundWork();
        View screen = activity.getWindow().getDecorView();
        for (String text : texts(screen)) {
            System.out.println(text);
        }
        saveScreen(screen, "target/screen.png");
        System.out.println("screen saved: target/screen.png");
    }
}
