/*
 * Tests the settings screen and what it opens, language switching and its effect on the main
 * screen, ActivityResultFragment's request-and-result cycle, and GridItemDecoration's offsets.
 * Screens are followed the way Android would start them: each started intent is taken from the
 * current activity and built into the next one. Language rows are found by enum ordinal.
 */
package com.dratavel.yt003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LanguageUtils;
import com.dratavel.yt003.host.UsbCamera;
import com.dratavel.yt003.ui.ActivityResultFragment;
import com.dratavel.yt003.ui.H5Activity;
import com.dratavel.yt003.ui.LanguageActivity;
import com.dratavel.yt003.ui.MainActivity;
import com.dratavel.yt003.ui.SettingActivity;
import com.dratavel.yt003.ui.rvadapter.LanguageRvAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestBase {

    /**
     * The activity that the given one started last, started as Android starts it.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Robolectric removes the intent from the queue as it is read, so each call sees the next
        // activity started. If nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through create, start and resume before the test touches it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheVersionAndOpenTheLanguagesAndAgreementPages() throws Exception {
        MainActivity main = launch().get();
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class).get();
        // The version row is expected to read 1.0.0.
        assertEquals("1.0.0", text(settings, R.id.tv_app_version));

        settings.findViewById(R.id.rl_service_language).performClick();
        // Only the target class is checked here; next asserts it is LanguageActivity.
        next(settings, LanguageActivity.class);

        int[] rows = {R.id.rl_service_agreement, R.id.rl_privacy_policy};
        int[] titles = {R.string.service_agreement, R.string.privacy_policy};
        int[] pages = {R.string.service_agreement_name, R.string.privacy_policy_name};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            H5Activity page = next(settings, H5Activity.class).get();
            String file = app.getString(pages[i]);
            // Each row must load its page from the app's assets under the file name held in a
            // string resource.
            assertEquals("file:///android_asset/" + file, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            // Opening the asset throws IOException if the named file is absent, so this checks
            // that the page really ships.
            app.getAssets().open(file).close();
            assertEquals(app.getString(titles[i]), text(page, R.id.tv_title));
            page.findViewById(R.id.iv_back).performClick();
            // The back arrow on each page finishes it.
            assertTrue(page.isFinishing());
        }
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    private static long probes() {
        // Counts MainActivity log lines starting "onResume: check", so the test can see how many
        // times the main screen probed on resume.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.startsWith("onResume: check")).count();
    }

    private static View languageRow(ActivityController<LanguageActivity> languages, Language language) {
        RecyclerView list = languages.get().findViewById(R.id.rv);
        // Adapter position is taken to equal the enum ordinal, so the list order must follow
        // Language's declaration order. findViewHolderForAdapterPosition gives null for a row that
        // is not laid out.
        return list.findViewHolderForAdapterPosition(language.ordinal()).itemView;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void anotherLanguageIsAppliedAndKeptAndTheMainScreenSkipsOneProbe() {
        consent();
        new UsbCamera().plugIn();
        // Consent and a plugged-in camera come first so that the main screen is running when the
        // language changes.
        ActivityController<MainActivity> main = launch();
        ActivityController<LanguageActivity> languages = Robolectric.buildActivity(LanguageActivity.class).setup();
        RecyclerView list = languages.get().findViewById(R.id.rv);
        assertEquals(10, list.getAdapter().getItemCount());
        for (Language language : Language.values()) {
            View checked = languageRow(languages, language).findViewById(R.id.iv_checked);
            // Only Simplified Chinese is ticked at first.
            assertEquals(language == Language.Chinese_Simplified, checked.getVisibility() == View.VISIBLE);
        }
        LanguageActivity before = languages.get();
        languageRow(languages, Language.Chinese_Simplified).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Choosing the language already in use keeps the same LanguageActivity instance and leaves
        // no switch in progress.
        assertSame(before, languages.get());
        assertFalse(App.isLanguageSwitching());

        long probes = probes();
        languageRow(languages, Language.French).performClick();
        // Idling for one second runs main-looper tasks posted with up to that delay, so the switch
        // finishes before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Locale.FRENCH, LanguageUtils.getAppliedLanguage());
        assertEquals(Locale.FRENCH, main.get().getResources().getConfiguration().getLocales().get(0));
        assertTrue(languageRow(languages, Language.French).findViewById(R.id.iv_checked).getVisibility() == View.VISIBLE);
        assertEquals("Langue", text(languages.get(), R.id.tv_title));
        // The language screen's title and the main screen's camera state both show French text,
        // which confirms resources were reloaded in both.
        assertEquals("Caméra non connectée", text(main.get(), R.id.tv_device_state));
        // The switch itself adds no probe even though the main screen shows new text. The next
        // pause and resume adds exactly one.
        assertEquals(probes, probes());
        main.pause().resume();
        assertEquals(probes + 1, probes());

        // Running the application's start again keeps French, so the choice persists rather than
        // living only in memory.
        app.onCreate();
        assertEquals(Locale.FRENCH, LanguageUtils.getAppliedLanguage());
    }

    @Test
    public void theResultFragmentRequestsOnceAddedPassesTheResultOnAndLeaves() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<Object> calls = new ArrayList<>();
        ActivityResultFragment.ActivityResultListener listener = new ActivityResultFragment.ActivityResultListener() {
            @Override
            public void onRequest(ActivityResultFragment fragment) {
                calls.add(fragment);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add(requestCode + " " + resultCode);
            }
        };
        ActivityResultFragment.registerActivityResult(activity, listener);
        // Nothing is called at registration. The fragment is added by a transaction, and onRequest
        // only fires once idle has run it.
        assertTrue(calls.isEmpty());
        idle();
        assertEquals(1, calls.size());
        ActivityResultFragment fragment = (ActivityResultFragment) calls.get(0);

        ActivityResultFragment.registerActivityResult(activity, listener);
        // With the fragment already present, a second registration calls onRequest right away,
        // without idling, and passes the same fragment.
        assertEquals(2, calls.size());
        assertSame(fragment, calls.get(1));

        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK), 7);
        Intent picked = new Intent();
        // Delivers a result to the request the fragment started, through the activity that hosts
        // it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        idle();
        // RESULT_OK is -1, so the listener records "7 -1".
        assertEquals("7 " + Activity.RESULT_OK, calls.get(2));
        // Once the result has been passed on, the fragment has removed itself.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ActivityResultFragment"));
    }

    @Test
    public void aResultFragmentThatARecreationRebuiltLeavesOnItsResult() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        List<Integer> results = new ArrayList<>();
        ActivityResultFragment.registerActivityResult(controller.get(), new ActivityResultFragment.ActivityResultListener() {
            @Override
            public void onRequest(ActivityResultFragment fragment) {
                // This listener starts its request from onRequest, so the pick is already pending
                // when idle returns.
                fragment.startActivityForResult(new Intent(Intent.ACTION_PICK), 7);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });
        idle();
        // The request code is read from the started intent, so the recreated activity can route
        // the result to the rebuilt fragment.
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;

        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(request, Activity.RESULT_OK, new Intent());
        idle();
        // The rebuilt fragment has no listener, so nothing is recorded. It still removes itself.
        assertTrue(results.isEmpty());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ActivityResultFragment"));
    }

    @Test
    public void gridItemDecorationGivesTheOuterColumnsTheWiderGapsAndTheFirstRowNoTop() {
        RecyclerView grid = new RecyclerView(app);
        // The grid has three columns and six items, laid out in a 300x600 box so that child views
        // exist for getItemOffsets.
        grid.setLayoutManager(new GridLayoutManager(app, 3));
        LanguageRvAdapter adapter = new LanguageRvAdapter();
        grid.setAdapter(adapter);
        List<ListItemWrapper<Language>> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            items.add(new ListItemWrapper<>(Language.values()[i], false, false));
        }
        adapter.setNewInstance(items);
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);

        GridItemDecoration decoration = new GridItemDecoration(3, 10);
        // small is 3dp rounded to pixels; at density 1 it is 3, and position 0 then expects (6, 0,
        // 3, 6).
        int small = (int) (3 * app.getResources().getDisplayMetrics().density + 0.5f);
        // Each row is left, top, right, bottom. Outer columns get 2*small on their outer side and
        // small on the inner side, while the middle column gets small on both. The first row has
        // top 0, and position 3, which starts the second row, has top 10, the decoration's second
        // argument.
        int[][] expected = {{2 * small, 0, small, 2 * small}, {small, 0, small, 2 * small}, {small, 0, 2 * small, 2 * small},
                {2 * small, 10, small, 2 * small}};
        for (int position = 0; position < expected.length; position++) {
            Rect offsets = new Rect();
            decoration.getItemOffsets(offsets, grid.getChildAt(position), grid, new RecyclerView.State());
            int[] e = expected[position];
            assertEquals(new Rect(e[0], e[1], e[2], e[3]), offsets);
        }
    }
}
