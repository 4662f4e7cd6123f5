/*
 * Downloads one campaign asset on a background job: the file goes to filePath plus ".download", is
 * renamed into place after HTTP 200, and the campaign's asset state in AssetStore goes from 1 to
 * 2, or to 3 on any other code. On success the campaign carried in the intent is delivered, and
 * the partial file is deleted at the end either way.
 */
package com.belrefen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Job Service to download assets from a URL to disk, in a background thread.
 */
@Keep
public class OpenBackAssetService extends BaseJobService
{
    public static final String EXTRA_CAMPAIGN_ID = "EXTRA_CAMPAIGN_ID";
    public static final String EXTRA_URL_STRING = "EXTRA_URL_STRING";
    public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
    public static final String EXTRA_WIFI_ONLY = "EXTRA_WIFI_ONLY";

    static final int JOB_ID = 2701;

    static void enqueueWork(Context context, Intent work)
    {
        enqueueWork(context, OpenBackAssetService.class, JOB_ID, work);
    }

    @Override
    public void onDestroy()
    {
        Logger.info("[OpenBackAssetService] onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent)
    {
        Context context = getApplicationContext();

        // A missing campaign ID reads as 0.
        long campaignId = intent.getLongExtra(EXTRA_CAMPAIGN_ID, 0);
        String url = intent.getStringExtra(EXTRA_URL_STRING);
        String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        // A separate path keeps an incomplete file from sitting at filePath; for example,
        // "a/img.png" downloads to "a/img.png.download".
        String partialFilePath = filePath + ".download";

        Logger.info("[OpenBackAssetService] Download asset for campaign: " + campaignId + " at url: " + url);

        AssetStore.setAssetState(context, campaignId, 1);

        int httpResponseCode = HttpRequestHelper.downloadFile(url, partialFilePath);

        if (httpResponseCode == HttpURLConnection.HTTP_OK)
        {
            File partialFile = new File(partialFilePath);
            File file = new File(filePath);

            // renameTo reports failure by returning false, and the state still becomes 2 and
            // delivery still happens.
            if (partialFile.renameTo(file))
            {
                Logger.info("[OpenBackAssetService] Asset download successful for campaign " + campaignId + " to: " + filePath);
            }
            else
            {
                Logger.warn("[OpenBackAssetService] Asset download successful for campaign " + campaignId + " but unable to move file!");
            }

            AssetStore.setAssetState(context, campaignId, 2);

            // The campaign that waited for this file is delivered now.
            Campaign campaign = CampaignIntents.getCampaign(intent);
            if (campaign != null)
            {
                OpenBackService.deliver(context, campaign);
            }
        }
        else
        {
            Logger.warn("[OpenBackAssetService] Asset download failed for campaign " + campaignId + " ");
            AssetStore.setAssetState(context, campaignId, 3);
        }

        // After a successful rename nothing is left at this path, so this only removes what a
        // failed download or rename left behind.
        File partialFile = new File(partialFilePath);
        if (partialFile.exists())
        {
            partialFile.delete();
        }
    }

}
