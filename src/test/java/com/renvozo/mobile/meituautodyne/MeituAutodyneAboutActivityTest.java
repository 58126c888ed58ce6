/*
 * Walks from the pairing screen through settings to the instructions and about pages. The
 * instructions page loads a bundled HTML asset with a language suffix taken from the default
 * locale. The about page shows the installed version and opens PolicyActivity. openRow drives the
 * real click path every time. The default locale is saved at construction and restored after each
 * test, because Locale.setDefault changes the whole JVM.
 */
package com.renvozo.mobile.meituautodyne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Jobs 11 and 12: instructions, about and the privacy policy, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MeituAutodyneAboutActivityTest {

    private static final String PAGE = "file:///android_asset/ad/index.html?lang=";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Binds the remote-control service, opens the main screen and taps its help button to reach
     * settings. It then clicks the given list row and returns the activity that row starts, typed
     * to whatever the caller expects.
     */
    private <T extends BaseActivity> T openRow(int row) {
        AppHost.bindRcService();
        MeituAutodyneMainActivity main = Robolectric.setupActivity(MeituAutodyneMainActivity.class);
        main.findViewById(R.id.user_help_button).performClick();
        MeituAutodyneSettingActivity settings = AppHost.startNext(main);
        shadowOf((ListView) settings.findViewById(R.id.lvSetting)).performItemClick(row);
        return AppHost.startNext(settings);
    }

    private static String loadedUrl(MeituAutodyneUserHelp help) {
        // Reads the URL last loaded into the web view held by the help activity's fragment.
        return shadowOf(help.fragment.mWebView).getLastLoadedUrl();
    }

    @Test
    public void instructionsRowShowsTheBundledPageInTheLocalesLanguage() throws Exception {
        Locale.setDefault(Locale.US);
        MeituAutodyneUserHelp help = openRow(0);
        assertEquals(app.getString(R.string.controller_setting_menu_instructions), help.mTitle.getText().toString());
        // An English default locale maps to the en suffix.
        assertEquals(PAGE + "en", loadedUrl(help));
        help.mBack.performClick();
        assertTrue(help.isFinishing());

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Simplified Chinese maps to cn and Hong Kong Chinese to tw, each checked on a freshly
        // set-up activity.
        assertEquals(PAGE + "cn", loadedUrl(Robolectric.setupActivity(MeituAutodyneUserHelp.class)));
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals(PAGE + "tw", loadedUrl(Robolectric.setupActivity(MeituAutodyneUserHelp.class)));

        try (InputStream page = app.getAssets().open("ad/index.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            // The bundled page must carry an element for each suffix, so every language choice has
            // content to show.
            assertTrue(html.contains("id=\"en\"") && html.contains("id=\"cn\"") && html.contains("id=\"tw\""));
        }
    }

    @Test
    public void aDownloadThatNoAppOpensLeavesTheInstructionsOpen() {
        MeituAutodyneUserHelp help = Robolectric.setupActivity(MeituAutodyneUserHelp.class);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the PDF download finds no viewer, and the help screen must still
        // stay open.
        shadowOf(app).checkActivities(true);
        shadowOf(help.fragment.mWebView).getDownloadListener().onDownloadStart(
                "https://downloads.example.com/manual.pdf", "", "", "application/pdf", 1000);
        assertFalse(help.isFinishing());
    }

    @Test
    public void aboutRowShowsTheVersionAndOpensThePrivacyPolicy() throws PackageManager.NameNotFoundException {
        MeituAutodyneAboutActivity about = openRow(2);
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version text is the format string filled with the installed versionName.
        assertEquals(app.getString(R.string.controller_about_app_version, versionName),
                ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
        assertEquals(app.getString(R.string.controller_setting_menu_about), about.mTitle.getText().toString());

        TextView policyButton = about.findViewById(R.id.mts_privacy_protocol);
        policyButton.performClick();
        PolicyActivity policy = AppHost.startNext(about);
        assertEquals(policyButton.getText().toString(), policy.mTitle.getText().toString());
        // The policy text is the first child of the first view under the content root.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.private_policy), ((TextView) scroll.getChildAt(0)).getText().toString());

        policy.mBack.performClick();
        assertTrue(policy.isFinishing());
        about.mBack.performClick();
        assertTrue(about.isFinishing());
    }
}
