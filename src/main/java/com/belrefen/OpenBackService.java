/*
 * Runs the SDK's work on BaseJobService's single worker thread, so starts and checks never
 * overlap. A start stores the app code, sender id and user details, posts the user and downloads
 * the campaign list into a file. On success it replaces the campaign table and the saved settings,
 * and then it checks. A check walks the stored campaigns in priority order, passes each through
 * isDue and deliver, and uploads poll logs last. Display campaigns with an image or video wait for
 * OpenBackAssetService to fetch their file.
 */
package com.belrefen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.telephony.PhoneNumberUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The SDK's engine. ACTION_START keeps the config, posts the user, downloads the app's campaign
 * list and checks; ACTION_CHECK_CAMPAIGNS delivers each stored campaign whose date window, seen
 * rule and enabled triggers allow it, then uploads the poll logs.
 */
@Keep
public class OpenBackService extends BaseJobService {

    static final String ACTION_START = "com.belrefen.action.ACTION_START";
    static final String ACTION_CHECK_CAMPAIGNS = "com.belrefen.action.ACTION_CHECK_CAMPAIGNS";
    /**
     * This is passed to BaseJobService.enqueueWork, which only logs it.
     */
    static final int JOB_ID = 2700;

    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, OpenBackService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Everything below uses the application context, which stays valid after the service
        // stops.
        Context context = getApplicationContext();
        if (ACTION_START.equals(intent.getAction())) {
            // The config comes from the Serializable extra written by ConfigIntentWriter.
            start(context, ConfigIntentWriter.getConfig(intent));
        } else if (ACTION_CHECK_CAMPAIGNS.equals(intent.getAction())) {
            // The event is null when none was attached, and then event and number triggers fail in
            // that check.
            checkCampaigns(context, CampaignIntents.getTriggerEvent(intent));
        }
    }

    private static void start(Context context, OpenBack.Config config) {
        // A null app code keeps the id saved by an earlier start, which is what the download below
        // reads back.
        if (config.getOpenBackAppCode() != null) {
            Prefs.setSdkAppId(context, config.getOpenBackAppCode());
        }
        if (config.getGcmSenderId() != null) {
            PushTokenStore.setSenderId(context, config.getGcmSenderId());
        }
        // User details are stored before the post, so getUserInfo includes them.
        UserInfoProvider.setUserInfo(context, config.getEmail(), config.getMsisdn(), config.getUserInfoExtra());
        HttpRequestHelper.AzureEnvironment env = AppConfig.getEnvironment();
        Gson gson = new Gson();
        // GDPR is judged from the settings saved by the previous download, or from the defaults on
        // the first start, since this call saves new settings only later.
        int code = HttpRequestHelper.postCreateUserMessage(gson.toJson(UserInfoProvider.getUserInfo(context,
                OpenBackConfig.isGdprApplied(context))), env, true);
        Logger.debug("[OpenBackService] Post user: " + code);

        File file = FileUtils.getFile(context, "OpenbackAppMessage.json");
        // The list is downloaded into a file in the files folder and then parsed from there.
        code = HttpRequestHelper.downloadAppMessage(Prefs.getSdkAppId(context), file.getAbsolutePath(), env, true);
        // Any code other than 200 keeps the stored campaigns and settings.
        if (code == HttpURLConnection.HTTP_OK) {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                CampaignListModel list = gson.fromJson(reader, CampaignListModel.class);
                // Campaigns are replaced before the settings are saved; an exception stops the
                // remaining steps and leaves the older data.
                CampaignDatabase.getInstance(context).replaceAll(list.getSdkMessageList());
                OpenBackConfig.setSettings(context, list);
                Logger.info("[OpenBackService] " + list.getSdkMessageList().size() + " campaigns stored");
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                FileUtils.closeQuietly(reader);
            }
        } else {
            Logger.warn("[OpenBackService] Campaign list download failed: " + code);
        }
        // The file is deleted whether or not the download succeeded.
        FileUtils.delete(file);
        // The check runs even after a failed download, against what was already stored.
        checkCampaigns(context, null);
    }

    private static void checkCampaigns(Context context, TriggerEvent event) {
        // While the SDK isn't running, nothing is delivered and no poll logs are sent.
        if (!SdkStateManager.isRunning(context)) {
            Logger.debug("[OpenBackService] Not running - no check");
            return;
        }
        // Campaigns come in CampaignPriority order, highest first, then by SdkTrigId.
        for (Campaign campaign : CampaignDatabase.getInstance(context).getAll()) {
            if (isDue(context, campaign, event)) {
                deliver(context, campaign);
            }
        }
        // Poll logs are uploaded after every check that got past the running test.
        PollLogsHelper.sendPollLogs(context);
    }

    private static boolean isDue(Context context, Campaign campaign, TriggerEvent event) {
        long now = TimeUtils.now();
        // A StartDate or EndDate of 0 sets no bound. For example, with StartDate 0 and EndDate
        // 500, a campaign is due at 400 but not at 600, unless EndDateOngoing is set.
        if (campaign.StartDate > 0 && now < campaign.StartDate) return false;
        if (!campaign.EndDateOngoing && campaign.EndDate > 0 && now > campaign.EndDate) return false;
        // A null MsgAllowedSeenBefore counts as false, so a campaign shown once is never due again
        // unless the flag is true.
        if (CampaignTracker.wasShown(context, campaign.SdkTrigId) && !Boolean.TRUE.equals(campaign.MsgAllowedSeenBefore)) {
            return false;
        }
        if (campaign.TrigCustomEnabled && !customTriggersMet(context, campaign)) return false;
        // The event type must match ignoring case, and no event means the campaign is not due.
        if (campaign.TrigEventEnabled && (event == null || !campaign.TrigEventType.equalsIgnoreCase(event.EventType))) {
            return false;
        }
        // An empty TrigNumberPhoneNo accepts any number, but the event must still carry one.
        // Otherwise PhoneNumberUtils.compare does a loose match that tolerates formatting
        // differences.
        if (campaign.TrigNumberEnabled && (event == null || event.PhoneNumber == null
                || (!campaign.TrigNumberPhoneNo.isEmpty() && !PhoneNumberUtils.compare(campaign.TrigNumberPhoneNo, event.PhoneNumber)))) {
            return false;
        }
        // Triggers on data the SDK doesn't hold are not met.
        return !(campaign.TrigLinearAcceleratorEnabled || campaign.TrigActivityEnabled || campaign.TrigAeroplaneEnabled
                || campaign.TrigAppEnabled || campaign.TrigAppOpenEnabled || campaign.TrigBatteryEnabled
                || campaign.TrigBeaconEnabled || campaign.TrigBrightnessEnabled || campaign.TrigConnectivityEnabled
                || campaign.TrigDelayEnabled || campaign.TrigDeviceEnabled || campaign.TrigGyroscopeEnabled
                || Boolean.TRUE.equals(campaign.TrigHeadphonesEnabled) || campaign.TrigIdleEnabled
                || campaign.TrigLocaleEnabled || campaign.TrigLocationEnabled || campaign.TrigMemoryEnabled
                || campaign.TrigMobileOperatorEnabled || campaign.TrigNoiseEnabled || campaign.TrigNotificationEnabled
                || campaign.TrigDeviceOrientationEnabled || campaign.TrigProximityEnabled || campaign.TrigRoamingEnabled
                || campaign.TrigSignalEnabled || campaign.TrigTimeEnabled || campaign.TrigUnlockEnabled
                || campaign.TrigVersionEnabled || campaign.TrigVolumeEnabled || campaign.TrigWeatherEnabled
                || campaign.TrigDeviceDecisionsEnabled || campaign.TrigDeviceFallbackEnabled);
    }

    /** Each custom trigger the campaign sets must hold for the value setCustomTrigger saved. */
    private static boolean customTriggersMet(Context context, Campaign c) {
        // Slot i of values and operators pairs with the custom trigger saved under number i + 1,
        // so TrigCust1 reads trigger 1.
        String[] values = {c.TrigCust1, c.TrigCust2, c.TrigCust3, c.TrigCust4, c.TrigCust5,
                c.TrigCust6, c.TrigCust7, c.TrigCust8, c.TrigCust9, c.TrigCust10};
        String[] operators = {c.TrigCustOperator1, c.TrigCustOperator2, c.TrigCustOperator3, c.TrigCustOperator4,
                c.TrigCustOperator5, c.TrigCustOperator6, c.TrigCustOperator7, c.TrigCustOperator8,
                c.TrigCustOperator9, c.TrigCustOperator10};
        // With no slot set the result is false, so a custom-enabled campaign with no values is
        // never due.
        boolean any = false;
        for (int i = 0; i < values.length; i++) {
            if (!StringUtils.isNullOrEmpty(values[i])) {
                any = true;
                // Example: TrigCust2 "5" with operator ">" and a saved trigger 2 of "7" passes,
                // since 7 > 5. A saved "abc" fails, as it isn't a number.
                if (!matches(operators[i], values[i], SdkStateManager.getCustomTrigger(context, i + 1))) return false;
            }
        }
        return any;
    }

    private static boolean matches(String operator, String expected, String actual) {
        // A trigger that was never saved fails every operator, including "!=".
        if (actual == null) return false;
        // A null or blank operator means equality. Words and symbols are matched after trimming
        // and upper-casing, so " equals " works.
        String op = operator == null ? "" : operator.trim().toUpperCase(java.util.Locale.US);
        switch (op) {
            case "":
            case "=":
            case "==":
            case "EQUALS":
                return same(expected, actual);
            case "!=":
            case "NOT_EQUALS":
                return !same(expected, actual);
            case ">":
            case "GREATER_THAN":
                // number gives NaN for non-numeric text, and any comparison with NaN is false.
                return number(actual) > number(expected);
            case ">=":
                return number(actual) >= number(expected);
            case "<":
            case "LESS_THAN":
                return number(actual) < number(expected);
            case "<=":
                return number(actual) <= number(expected);
            case "CONTAINS":
                // Case is folded with the default locale.
                return actual.toLowerCase().contains(expected.toLowerCase());
            default:
                // An unknown operator is logged and fails the campaign.
                Logger.warn("[OpenBackService] Unknown custom trigger operator " + operator);
                return false;
        }
    }

    /** Equal as numbers, as text ignoring case, or, for a saved list, one of its items. */
    private static boolean same(String expected, String actual) {
        // The numeric match comes first, so "5" equals "5.0"; when the numbers differ, the text
        // tests below still run.
        if (!Double.isNaN(number(expected)) && number(expected) == number(actual)) return true;
        // A saved value starting with "[" is parsed by StringUtils.parseStringList, and it matches
        // when any item equals the expected value, ignoring case.
        if (actual.startsWith("[")) {
            ArrayList<String> items = StringUtils.parseStringList(actual);
            for (String item : items) {
                if (expected.equalsIgnoreCase(item)) return true;
            }
        }
        // Plain text is compared ignoring case, so "Gold" equals "gold".
        return expected.equalsIgnoreCase(actual);
    }

    private static double number(String text) {
        try {
            // trim allows surrounding spaces; null or non-numeric text gives NaN.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * Delivers the campaign: an inbox entry when enabled (and nothing else when inbox-only), the
     * in-app message screen for a display message once its image or video is downloaded, a
     * notification for a push.
     */
    static void deliver(Context context, Campaign campaign) {
        // getMediaType decides the route, and campaigns of any other type are handled only when
        // the inbox is enabled.
        Campaign.MediaType type = campaign.getMediaType();
        boolean display = type == Campaign.MediaType.INTERACTIVE_DISPLAY_MESSAGE;
        boolean push = type == Campaign.MediaType.OFFLINE_PUSH || type == Campaign.MediaType.ONLINE_PUSH;
        // Such campaigns are not recorded as shown, so every check considers them again.
        if (!display && !push && !campaign.MsgInboxEnabled) {
            Logger.info("[OpenBackService] Campaign " + campaign.SdkTrigId + " of type " + type + " not shown");
            return;
        }
        // Waiting returns before recordShown, so later checks see the campaign again until its
        // asset is ready.
        if (display && !assetReady(context, campaign)) {
            return;
        }
        // Push text wins; display text fills in when the push field is null or empty.
        campaign.Title = StringUtils.isNullOrEmpty(campaign.MsgPushTitle) ? campaign.MsgInteractiveDisplayTitle : campaign.MsgPushTitle;
        campaign.Body = StringUtils.isNullOrEmpty(campaign.MsgPushMessage) ? campaign.MsgInteractiveDisplayMessage : campaign.MsgPushMessage;
        // The campaign is recorded before it is shown, so the next check's seen rule applies even
        // if showing fails.
        CampaignTracker.recordShown(context, campaign);
        PollLogsHelper.logCampaignEvent(context, campaign, "CAMPAIGN_TRIGGERED", PollLogsHelper.PollLogLevel.IMPORTANT);
        if (campaign.MsgInboxEnabled) {
            // InboxId is kept on the campaign so the screen or notification intent carries it;
            // inbox-only campaigns stop after their entry is added.
            campaign.InboxId = new OpenBackAppInbox(context).addMessage(campaign, false);
            if (campaign.MsgInboxOnly) return;
        }
        if (display) {
            // NEW_TASK is needed because this starts an activity from the application context.
            Intent screen = new Intent(context, OpenBackIdmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CampaignIntents.putCampaign(screen, campaign);
            context.startActivity(screen);
        } else if (push) {
            NotificationHelper.showCampaign(context, campaign);
        }
    }

    /**
     * True when no file is needed or it is downloaded; otherwise starts its download, after which
     * OpenBackAssetService delivers the campaign.
     */
    private static boolean assetReady(Context context, Campaign campaign) {
        // Only image and video screens need a file; every other kind is ready at once.
        Campaign.IdmType idm = campaign.getIdmType();
        if (idm != Campaign.IdmType.IMAGE && idm != Campaign.IdmType.VIDEO) return true;
        int state = AssetStore.getAssetState(context, campaign.SdkTrigId);
        // State 2 means the file is at MediaFileUtils' path.
        if (state == 2) return true;
        // Only states 0 and 3 queue a download, so a failed one is retried at the next check that
        // reaches this campaign, and state 1 never queues a second.
        if (state != 1) {
            Intent work = new Intent();
            work.putExtra(OpenBackAssetService.EXTRA_CAMPAIGN_ID, campaign.SdkTrigId);
            work.putExtra(OpenBackAssetService.EXTRA_URL_STRING, idm == Campaign.IdmType.IMAGE
                    ? campaign.MsgInteractiveDisplayImageUrl : campaign.MsgInteractiveDisplayVideoUrl);
            work.putExtra(OpenBackAssetService.EXTRA_FILE_PATH, MediaFileUtils.getFile(context, campaign.SdkTrigId).getAbsolutePath());
            // The campaign travels in the work intent together with its id, URL and target path.
            CampaignIntents.putCampaign(work, campaign);
            OpenBackAssetService.enqueueWork(context, work);
        }
        // This is also false while a download is in progress.
        return false;
    }
}
