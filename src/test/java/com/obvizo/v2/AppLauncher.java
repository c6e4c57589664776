package com.obvizo.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.core.forms.fragments.FormsPreviewClassic;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host: `mvn -q test -Dtest=AppLauncher [-Dsection=<id>] [-Duser=<email>] [-Dlink=<url>]`;
 * -Duser signs that customer up on the shop stand-in first, so that the sections show them logged in; -Dlink starts
 * it from a link of the app's scheme instead, as Android hands it over, and shows the screen that the link opens.
 * Prints the texts on screen and saves target/screen.png.
 * `-Dexample=forms` and `-Dexample=player` show the forms and sound modules' pieces that the app holds, a form's
 * preview and the podcast mini-player, press their buttons and save target/forms.png or target/player.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** The app's start loads the settings' images from the shop: it is up before. */
    @BeforeClass
    public static void startShop() {
        // launch and openLink start the shop again after this, so a repeated start must not fail
        // the run.
        ShopServer.start();
    }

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
     * Hands a link to the app as Android does: a VIEW intent, to the activity that the manifest names for it. A link
     * to a section comes back to the launcher as a new intent, delivered here too.
     */
    public static ActivityController<HomeRootActivity> openLink(String link) {
        ShopServer.start();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that the manifest routes this VIEW intent to HomeRootActivity. setPackage limits
        // the match to the app, and a link nothing matches makes resolveActivity return null.
        assertEquals(HomeRootActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ActivityController<HomeRootActivity> controller = Robolectric.buildActivity(HomeRootActivity.class, view).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(controller.get()).peekNextStartedActivity();
        // Only a restart of HomeRootActivity is delivered to this same activity as a new intent.
        // Any other started activity is left queued for the caller: peek does not consume it,
        // while getNextStartedActivity does.
        if (next != null && HomeRootActivity.class.getName().equals(next.getComponent().getClassName())) {
            controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /**
     * The texts of the shown text views under a view, in screen order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view is skipped with its whole subtree, and empty texts are left
        // out. The order is child order, depth first.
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

    /** Idles the main looper until done, 10 s at most. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each idle, with a 10 ms sleep between rounds, until 10 s
        // have passed.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs whatever the final step posted, so a condition met only by it still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited 10 s for " + what, done.getAsBoolean());
    }

    /** Signs a customer up on the shop stand-in ({"email", "password", ...}) and waits until they are logged in. */
    public static void signUp(JSONObject customer) throws InterruptedException {
        final List<String> answers = new ArrayList<>();
        GBApiCommerceUserManager.instance().doInternCreate(RuntimeEnvironment.getApplication(), customer, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                answers.add("ok");
            }

            @Override
            public void onRequestFailed(String error) {
                answers.add(error);
            }
        });
        await("the sign-up", () -> !answers.isEmpty());
        // Only the first answer counts.
        assertEquals("ok", answers.get(0));
    }

    /** The view as it draws itself. */
    public static Bitmap drawn(View view) {
        // createBitmap throws on a zero width or height, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveScreen(View view, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless; the quality of 100 has no effect on it.
            drawn(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Idles the main looper until the app's background work (requests, images, its AsyncTasks) is done and nothing
     * that it posted waits there; fails after 30 s.
     */
    public static void awaitBackgroundWork() throws InterruptedException {
        // THREAD_POOL_EXECUTOR is declared as an Executor; this cast throws if it is not a
        // ThreadPoolExecutor.
        ThreadPoolExecutor[] executors = {GBThreadPoolExecutor.instance(), (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};
        long deadline = System.currentTimeMillis() + 30000;
        int quietRounds = 0;
        while (quietRounds < 20) {
            assertTrue("waited 30 s for the app's background work", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            boolean quiet = true;
            for (ThreadPoolExecutor executor : executors) {
                // getActiveCount is only approximate, so the empty-queue check and the repeated
                // rounds guard against a task being missed.
                quiet &= executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
            }
            // A single quiet round is not enough, because a finished task may post to the main
            // looper and that may start more work. Quiet has to hold for 20 rounds in a row, about
            // 200 ms at 10 ms each, and any busy round resets the count.
            quietRounds = quiet && shadowOf(Looper.getMainLooper()).isIdle() ? quietRounds + 1 : 0;
            Thread.sleep(10);
        }
    }

    private static void show(View screen, String path) throws IOException {
        for (String text : texts(screen)) {
            System.out.println(text);
        }
        saveScreen(screen, path);
        System.out.println("screen saved: " + path);
    }

    @Test
    public void start() throws Exception {
        // An example property overrides user, section and link.
        if ("forms".equals(System.getProperty("example"))) {
            formsExample();
            return;
        }
        if ("player".equals(System.getProperty("example"))) {
            playerExample();
            return;
        }
        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) {
            signUp(new JSONObject().put("email", user).put("password", "password1"));
        }
        String link = System.getProperty("link");
        // A link takes precedence over a section.
        Activity activity = link == null || link.isEmpty() ? launch(System.getProperty("section")) : openLink(link).get();
        // Robolectric records a started activity without running it, so one that the section or
        // link opened is built and set up here as a screen of its own.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            activity = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        }
        awaitBackgroundWork();
        show(activity.getWindow().getDecorView(), "target/screen.png");
    }

    /** A filled contact form's preview (section 9), and its confirm button pressed. */
    private static void formsExample() throws IOException {
        GBBaseActivity activity = Robolectric.buildActivity(GBBaseActivity.class).setup().get();
        ArrayList<GBFormData> form = new ArrayList<>(Arrays.asList(new GBFormData("Name", "Ada Lovelace"),
                new GBFormData("Email", "ada@example.com"), new GBFormData("Phone", ""),
                new GBFormData("Message", "Do you deliver to Lyon?")));
        FormsPreviewClassic.OnPreviewConfirmListener send = () -> System.out.println("[confirm pressed] the form is sent");
        FormsPreviewClassic preview = new FormsPreviewClassic("9", form, send);
        // commitNow adds the fragment synchronously, so its views exist before the screenshot.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity.getWindow().getDecorView(), "target/forms.png");
        // Pressed after the screenshot so the image shows the preview before confirming.
        activity.findViewById(R.id.form_preview_confirm_button).performClick();
    }

    /** The podcast mini-player, its buttons wired to a 42-minute episode: play, forward 30 s twice, back 15 s, pause. */
    private static void playerExample() throws IOException {
        GBBaseActivity activity = Robolectric.buildActivity(GBBaseActivity.class).setup().get();
        SoundPodcastMiniPlayer player = new SoundPodcastMiniPlayer(activity);
        player.initUI(activity, Color.WHITE, Color.parseColor("#2E4A3F"));
        activity.setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        ((TextView) player.findViewById(R.id.miniplayer_title)).setText("Linen, from field to shirt");
        ((TextView) player.findViewById(R.id.miniplayer_end)).setText("42:00");
        final TextView start = player.findViewById(R.id.miniplayer_start);
        final SeekBar seekBar = player.findViewById(R.id.miniplayer_seekbar);
        final ImageButton play = player.findViewById(R.id.miniplayer_play);
        // Progress is counted in seconds: 42 * 60 = 2520.
        seekBar.setMax(42 * 60);
        start.setText("0:00");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int seconds, boolean fromUser) {
                // For example, 45 shows as 0:45 and 60 as 1:00.
                start.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        play.setOnClickListener(v -> {
            play.setSelected(!play.isSelected());
            System.out.println("[play pressed] " + (play.isSelected() ? "playing, the pause icon shows" : "paused, the play icon shows"));
        });
        player.findViewById(R.id.miniplayer_forward).setOnClickListener(v -> {
            seekBar.setProgress(seekBar.getProgress() + 30);
            System.out.println("[forward pressed] at " + start.getText());
        });
        player.findViewById(R.id.miniplayer_rewind).setOnClickListener(v -> {
            // SeekBar clamps the progress to 0..max, so rewinding from 0:10 stops at 0:00.
            seekBar.setProgress(seekBar.getProgress() - 15);
            System.out.println("[rewind pressed] at " + start.getText());
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Play starts playback, two forwards move the position 0 to 30 to 60, and the rewind
        // brings it to 45, so the label reads 0:45.
        for (int button : new int[] {R.id.miniplayer_play, R.id.miniplayer_forward, R.id.miniplayer_forward, R.id.miniplayer_rewind}) {
            player.findViewById(button).performClick();
        }
        show(activity.getWindow().getDecorView(), "target/player.png");
        // Pressed after the screenshot so the image shows the playing state; this press pauses.
        play.performClick();
    }
}
