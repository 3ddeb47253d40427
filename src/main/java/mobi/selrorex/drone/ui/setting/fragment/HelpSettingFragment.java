/*
 * Builds the help section of settings from an XML preference resource, sends every help entry to
 * one click handler, and maps each entry's key to an action: a web page, a locale-dependent video
 * page, a feedback dialog, or a bundled wizard video. Static helpers pick one of two links by
 * DroneApp.isCnVersion() or by the locale's language code and launch them with ACTION_VIEW
 * intents. openUrlSafely is the guarded path: it skips a null context or an empty URL and shows a
 * toast when no app can handle the link. Other screens call the static URL helpers and UrlType
 * without creating this fragment.
 */
package mobi.selrorex.drone.ui.setting.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.rainbow.drone.R;

import unnamed.FeedbackDialog;
import unnamed.WizardVideoPlayer;
import unnamed.DroneApp;
import unnamed.LocaleManager;
import unnamed.SettingsStore;

public class HelpSettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * These URL fields are public and non-final, so any code may reassign them. getAppUrl,
     * getUrlForType and the click handler read some of them at call time, so a reassignment
     * changes where later clicks go.
     */
    public static String videoGuideIntro = "https://youtu.be/d_L3vDlBhig";
    public static String videoGuideCn = "https://skyguide-cn.example/v3/4QtlHa-wJ";
    public static String videoGuideYoutubeMain = "https://www.youtube.com/watch?v=KDq1uQo2W1I";
    public static String wechatArticleUrl = "https://mp.weixin.qq.com/s/DN60F_nRiE5wrtvgBWAO5A";
    public static String videoGuideYoutubeHltm = "https://youtu.be/HltmVtTXiFs";
    public static String douyinVideoUrl = "https://v.douyin.com/iNEEu4Uy/";
    public static String videoGuideYoutubeVk = "https://youtu.be/vK5lJNRruJ4";
    public static String douyinVideoUrlAlt = "https://v.douyin.com/iNEEu4Uy/";
    public static String videoGuideYoutubeHfs = "https://youtu.be/HfsmpBY4vHE";
    public static String douyinVideoUrlAlt2 = "https://v.douyin.com/iNEEu4Uy/";
    public static String videoGuideYoutubeScs = "https://youtu.be/scsWlq7z7-Y";
    public static String cnVideoUrlWq = "https://skyguide-cn.example/v3/wQWB2r764";
    public static String videoGuideYoutubeKdqMore = "https://youtu.be/KDq1uQo2W1I";
    public static String cnVideoUrlS3 = "https://skyguide-cn.example/v3/S3KS0z1A1";
    public static String videoGuideYoutubeKdqThird = "https://youtu.be/KDq1uQo2W1I";
    public static String cnVideoUrlJf = "https://skyguide-cn.example/v3/jf11F03VG";
    public static String videoGuideYoutubeKdqFourth = "https://youtu.be/KDq1uQo2W1I";
    public static String cnVideoUrlZg = "https://skyguide-cn.example/v3/Zg4FMSuzW";
    public static String youtubeVideoUrl8I = "https://www.youtube.com/watch?v=8IDhzELWoWI";
    public static String cnVideoUrlNq = "https://skyguide-cn.example/v3/Nq1Yj_etr";
    public static String youtubeVideoUrlWk = "https://www.youtube.com/watch?v=wKjXTv9NGic";
    public static String websiteUrlEn = "http://www.skyguide-intl.example?source=appen";
    public static String websiteUrlCn = "http://www.skyguide-cn.example?source=appcn";
    public static String helpDocumentUrl = "https://docs.google.com/document/d/1oV4t2VOd0e3BGrb4k8ABjSvhS9wgeO6fYgKeS4Z9nOo/edit?usp=drivesdk";
    public static String faqUrl = "https://docs.google.com/document/d/16N4efpKvjnqQN-xBCMUYTiGWJggb7MRDjDhJfo5D5Us/edit?usp=drivesdk";
    public static String qqDocsUrl = "https://docs.qq.com/doc/DSEVldVRreGJWV1RR";
    public static String qqDocsUrlAlt = "https://docs.qq.com/doc/DTFFZYllBakFmeHZH";
    public static String appUrlEn = "https://app.skyguide-intl.example?source=appen";
    public static String appUrlCn = "https://app.skyguide-cn.example?source=appcn";
    public static String googlePlayV5Url = "https://play.google.com/store/apps/details?id=com.rainbow.drone.v5";
    public static String googlePlayV4Url = "https://play.google.com/store/apps/details?id=com.rainbow.drone";
    public static String softwareV5UrlCn = "https://skyguide-cn.example/v3/6iIMSmOvB";
    public static String modelSupportUrlCn = "https://www.skyguide-cn.example/drones.html?source=popupcn";
    public static String modelSupportUrlEn = "http://www.skyguide-intl.example/drones.html?source=popupen";
    public static String qqDocsFeedbackUrl = "https://docs.qq.com/doc/DSElKRkJla3hIRGtU";
    public static String privacyUrlEn = "https://skyguide-intl.example/v3/JpGuJTAs";
    public static String privacyUrlEnAlt = "https://skyguide-intl.example/v3/JpGuJTAs";
    public static String softwareUrlCn = "https://skyguide-cn.example/v3/jOkt4Yju7";
    public static String softwareUrlEn = "https://skyguide-intl.example/v3/IjaVzFpmB";
    public static String downloadUrlCn = "https://skyguide-cn.example/v3/47JqbkW8M";
    public static String douyinUrl = "https://v.douyin.com/iNEEu4Uy/";
    public static String videoUrlKdq = "https://youtu.be/KDq1uQo2W1I";
    public static String downloadUrlOtb = "https://skyguide-cn.example/v3/OtbI6YbLE";
    public static String youtubeVideoUrlSw = "https://youtu.be/sw6MKrs1PbM";
    public static String cnUrlY9 = "https://skyguide-cn.example/v3/y9Obw-u0Z";
    public static String youtubeVideoUrlZnc = "https://www.youtube.com/watch?v=zncEtswTSJ4";
    public static String cnUrlUb = "https://skyguide-cn.example/v3/UbVhQ_RTC";
    /** The mission dialog's help pages, by tab and route kind; _CN on the CN build. */
    public static String WAYPOINT_GUIDE = "https://skyguide-intl.example/guide/waypoint";
    public static String WAYPOINT_GUIDE_CN = "https://skyguide-cn.example/guide/waypoint";
    public static String AREA_PLAN_GUIDE = "https://skyguide-intl.example/guide/area-plan";
    public static String AREA_PLAN_GUIDE_CN = "https://skyguide-cn.example/guide/area-plan";
    public static String CROSS_OBLIQUE_GUIDE = "https://skyguide-intl.example/guide/cross-oblique";
    public static String CROSS_OBLIQUE_GUIDE_CN = "https://skyguide-cn.example/guide/cross-oblique";
    public static String ORBIT_OBLIQUE_GUIDE = "https://skyguide-intl.example/guide/orbit-oblique";
    public static String ORBIT_OBLIQUE_GUIDE_CN = "https://skyguide-cn.example/guide/orbit-oblique";
    public static String OBLIQUE_GUIDE = "https://skyguide-intl.example/guide/oblique";
    public static String OBLIQUE_GUIDE_CN = "https://skyguide-cn.example/guide/oblique";
    public static String MISSION_GUIDE = "https://skyguide-intl.example/guide/mission";
    public static String MISSION_GUIDE_CN = "https://skyguide-cn.example/guide/mission";
    public static String CLOUD_GUIDE = "https://skyguide-intl.example/guide/cloud";
    public static String CLOUD_GUIDE_CN = "https://skyguide-cn.example/guide/cloud";
    public static String KMZ_GUIDE = "https://skyguide-intl.example/guide/kmz";
    public static String KMZ_GUIDE_CN = "https://skyguide-cn.example/guide/kmz";
    public static String MODEL_GUIDE = "https://skyguide-intl.example/guide/model";
    public static String MODEL_GUIDE_CN = "https://skyguide-cn.example/guide/model";
    public static String CLOUD_HELP_DOC = "https://skyguide-intl.example/doc/cloud";
    public static String KMZ_HELP_DOC = "https://skyguide-intl.example/doc/kmz";
    public static String MODEL_HELP_DOC = "https://skyguide-intl.example/doc/model";
    public static String HELP_DOC_CN = "https://skyguide-cn.example/doc/mission";
    public static String KMZ_HELP_DOC_CN = "https://skyguide-cn.example/doc/kmz";
    public static String MODEL_HELP_DOC_CN = "https://skyguide-cn.example/doc/model";
    public static String COMMON_PROBLEM_CN = "https://skyguide-cn.example/doc/faq";
    /**
     * Must run after addPreferencesFromResource. findPreference returns null for a key that is not
     * in the inflated hierarchy, and the unguarded setOnPreferenceClickListener calls here would
     * then throw.
     */
    public final void initPreferences() {
        // A stored count above zero keeps the authorized login entry and sends its clicks to
        // onPreferenceClick. Zero or a missing value (the default is 0) removes the entry from the
        // help category, so it never appears.
        if(SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0) {
            findPreference("authorized_login").setOnPreferenceClickListener(this);
        } else {
            PreferenceCategory cat = (PreferenceCategory) findPreference("help_key");
            // The category lookup is guarded, so a layout without that category leaves the entry
            // where it is.
            if (cat != null) {
                cat.removePreference(findPreference("authorized_login"));
            }
        }
        findPreference("video_guide").setOnPreferenceClickListener(this);
        findPreference("video_guide_more").setOnPreferenceClickListener(this);
        findPreference("help_document").setOnPreferenceClickListener(this);
        findPreference("feedback").setOnPreferenceClickListener(this);
        findPreference("about").setOnPreferenceClickListener(this);
        findPreference("faq").setOnPreferenceClickListener(this);
        findPreference("aircraft_model_support").setOnPreferenceClickListener(this);

        // Choosing an entry maps its value back to its position in the list and plays the wizard
        // video at that position. The list's entry values must therefore line up one-to-one with
        // wizardVideoFiles.
        localVideoPreference = (ListPreference) findPreference("local_video");
        localVideoPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String text = (String) newValue;
                ListPreference p = (ListPreference)preference;
                // The index goes to playWizardVideo unchecked, and findIndexOfValue returns -1 for
                // a value that is not one of the list's entry values.
                int index = p.findIndexOfValue(text);
                playWizardVideo(index);
                // Returning true lets the ListPreference store the newly chosen value.
                return true;
            }
        });

        try {
            // Reads this app's own package info. Flag 0 asks for no extra data beyond fields such
            // as versionName.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0); // 获取自身应用的包信息
            String versionName = packageInfo.versionName;
            String versionToShow = "V"+versionName;
            // Example: versionName "2.1-Beta" lowercases to text containing "beta", so the summary
            // becomes "V2.1-Beta" plus a space and a fixed numeric suffix. "2.1" shows just
            // "V2.1", and a null versionName shows "Vnull".
            if (versionName !=null && versionName.toLowerCase().contains("beta")) {
                versionToShow = versionToShow + " 20260721";
            }
            findPreference("about").setSummary(versionToShow);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Set by callers before onCreate runs. onCreate reads it once and then clears it.
     */
    public boolean wechatLoginPending = false;

    public void setWechatLoginPending(boolean pending) {
        this.wechatLoginPending = pending;
    }

    /**
     * Static entry point that forwards to the instance's playWizardVideo, for callers that hold
     * only a fragment reference.
     */
    public static void playWizardVideoOf(HelpSettingFragment fragment, int index) {
        fragment.playWizardVideo(index);
    }

    /**
     * Creates a new player dialog on every call. The index must lie in 0..5, the bounds of
     * wizardVideoFiles, or the array access throws.
     */
    public final void playWizardVideo(int index) {
        WizardVideoPlayer wizardVideo = new WizardVideoPlayer(getActivity());
        wizardVideo.setVideo(getActivity(), wizardVideoFiles[index]);
        wizardVideo.show();
    }

    /**
     * Keys for getUrlForType. Each constant resolves to one of two links depending on
     * DroneApp.isCnVersion().
     */
    public enum UrlType {
        WEBSITE,
        PRIVACY,
        ROUTE_PLANNING,
        SOFTWARE_V5,
        SOFTWARE_V4,
        MODEL_SUPPORT
    }

    /**
     * The flag is checked on every call, so the result follows the build check at the moment of
     * the call and is never cached.
     */
    public static String getWechatUrl() {
        return DroneApp.isCnVersion() ? "https://skyguide-cn.example/v3/FrR4Gp3r6" : "https://skyguide-intl.example/v3/IjaVzFpmB";
    }

    public static String getAppUrl() {
        return DroneApp.isCnVersion() ? appUrlCn : appUrlEn;
    }

    /**
     * ROUTE_PLANNING delegates to getAppUrl, and SOFTWARE_V4 on the CN build reuses the website
     * link. The default branch returns an empty string, which openUrlSafely treats as nothing to
     * open. A null type throws when the switch reads it.
     */
    public static String getUrlForType(UrlType type) {
        switch (type) {
            case WEBSITE:
                return DroneApp.isCnVersion() ? websiteUrlCn : websiteUrlEn;
            case PRIVACY:
                return DroneApp.isCnVersion() ? "http://www.keypad-cn.example/app/privacy.html" : "https://www.skyguide-intl.example/privacy.html";
            case ROUTE_PLANNING:
                return getAppUrl();
            case SOFTWARE_V5:
                return DroneApp.isCnVersion() ? softwareV5UrlCn : googlePlayV5Url;
            case SOFTWARE_V4:
                return DroneApp.isCnVersion() ? websiteUrlCn : googlePlayV4Url;
            case MODEL_SUPPORT:
                return DroneApp.isCnVersion() ? modelSupportUrlCn : modelSupportUrlEn;
            default:
                return "";
        }
    }

    /**
     * Compares only the language code from LocaleManager. Any Chinese locale, whatever its region,
     * picks the first link, and every other language picks the second. startActivity is called
     * directly, so a missing handler reaches the caller as ActivityNotFoundException.
     */
    public static void openBilibiliChannel(Context context) {
        Intent itt = new Intent(Intent.ACTION_VIEW);
        String language = LocaleManager.INSTANCE.getLocale(context).getLanguage();
        if (TextUtils.equals(language, "zh")){
            itt.setData(Uri.parse("https://space.bilibili.com/1558877059/video"));
        }else {
            itt.setData(Uri.parse("https://www.youtube.com/channel/UCVC6U3lvin3cWgylvLZXNkg/videos"));
        }
        context.startActivity(itt);
    }

    /**
     * Uses the same language test as openBilibiliChannel, but opens a single video instead of a
     * channel page.
     */
    public static void openBilibiliVideo(Context context) {
        Intent itt = new Intent(Intent.ACTION_VIEW);
        String language = LocaleManager.INSTANCE.getLocale(context).getLanguage();
        if (TextUtils.equals(language, "zh")){
            itt.setData(Uri.parse("https://www.bilibili.com/video/BV1hA411W7Ew"));
        }else {
            itt.setData(Uri.parse("https://www.youtube.com/watch?v=KDq1uQo2W1I"));
        }
        context.startActivity(itt);
    }

    /**
     * Has no null or empty check and no catch around startActivity. Failures propagate to the
     * caller.
     */
    public static void openUrl(Context context, String url) {
        Intent itt = new Intent(Intent.ACTION_VIEW);
        itt.setData(Uri.parse(url));
        context.startActivity(itt);
    }

    public static void openUrlSafely(Context context, String url) {
        // A null context, or a null or empty URL, returns without doing anything. An empty result
        // from getUrlForType therefore opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent itt = new Intent(Intent.ACTION_VIEW);
            itt.setData(Uri.parse(url));
            context.startActivity(itt);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), R.string.no_app_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public static void openUrlOfType(Context context, UrlType type) {
        openUrlSafely(context, getUrlForType(type));
    }

    /**
     * ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email-style
     * messages. The recipient comes from a string resource and the subject is fixed.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String emailString = context.getResources().getString(R.string.email_address);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailString});
        intent.putExtra(Intent.EXTRA_SUBJECT, "feedback");
        intent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(intent, "Choose email client to send your feedback !"));
    }

    public ListPreference localVideoPreference;
    /**
     * Order matters: positions 0..5 are the indices produced by the local video list, so
     * reordering either side changes which video plays.
     */
    public final String[] wizardVideoFiles = {"wizard_waypointv2.mp4",
            "wizard_orbit.mp4",
            "wizard_timelapse.mp4",
            "wizard_followme.mp4",
            "wizard_panorama.mp4",
            "wizard_objtrack.mp4"};
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must come before initPreferences, which looks up every entry by key.
        addPreferencesFromResource(R.xml.help_setting);
        initPreferences();
        // The pending flag is honoured only on the CN build. It is cleared after one use, so it
        // fires at most once per instance.
        if (wechatLoginPending && DroneApp.isCnVersion()) {
            onPreferenceClick(findPreference("loginwechat"));
            wechatLoginPending = false;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // This null guard covers the programmatic call from onCreate, where the looked-up entry
        // may be absent.
        if (preference == null) {
            return false;
        }
        // Dispatches on the key string. Every branch falls through to return false, which leaves
        // any default click processing for the entry to the framework.
        if (TextUtils.equals(preference.getKey(), "video_guide")) {
            openBilibiliVideo(getActivity());
        }else if (TextUtils.equals(preference.getKey(), "video_guide_more")) {
            openBilibiliChannel(getActivity());
        }else if (TextUtils.equals(preference.getKey(), "help_document")) {
            openUrlSafely(getActivity(), helpDocumentUrl);
        }else if (TextUtils.equals(preference.getKey(), "feedback")) {
            new FeedbackDialog(getActivity()).show();
        }else if (TextUtils.equals(preference.getKey(), "about")) {
            openUrlOfType(getActivity(), UrlType.WEBSITE);
        }else if (TextUtils.equals(preference.getKey(), "faq")) {
            openUrlSafely(getActivity(), faqUrl);
        }else if (TextUtils.equals(preference.getKey(), "authorized_login")) {
            // Builds a route-planning link from the default UUID, with an empty second argument,
            // and opens it through the guarded path.
            openUrlSafely(getActivity(), DroneApp.buildRoutePlanUrl(DroneApp.getDefaultUuid(), ""));
        }else if (TextUtils.equals(preference.getKey(), "aircraft_model_support")) {
            openUrlOfType(getActivity(), UrlType.MODEL_SUPPORT);
        }
        // Ignore other clicks
        return false;
    }
}
