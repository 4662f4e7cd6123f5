package com.lanrania.sdk.android.precache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.lanrania.sdk.android.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Keeps campaign and global asset files under BC in the app's external cache dir, and their
 * bookkeeping as JSON strings in two SharedPreferences files. Each read reparses the stored JSON.
 * Each write reserializes a whole map or list and commits it synchronously.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";

    /**
     * The campaigns file also holds the user id, application key, current played campaign and
     * blocking campaigns, so clearing that file drops all of them together.
     */
    private final String SHARED_PREFERENCES_CAMPAIGNS = "shared_preferences_campaigns";
    private final String SHARED_PREFERENCES_GLOBAL_ASSETS = "shared_preferences_global_assets";
    private final String CAMPAIGNS_MAP = "campaigns_map";
    private final String GLOBAL_ASSETS_MAP = "global_assets_map";
    private final String CAMPAIGNS_ASSETS_MAP = "campaigns_assets_map";
    private final String CAMPAIGNS_STATUS_MAP = "campaigns_status_map";
    private final String CURRENT_PLAYED_CAMPAIGN_ID = "current_played_campaign_id";
    private final String CURRENT_PLAYED_CAMPAIGN_POSITION = "current_played_campaign_position";
    private final String USER_ID = "user_id";
    private final String APPLICATION_KEY = "application_key";
    private final String BLOCKING_CAMPAIGNS = "blocking_campaigns";

    /**
     * Reassigned on every read and write, so it points at whichever preferences file was opened
     * last.
     */
    private SharedPreferences mSharedPreferences;

    private static final String INDEX_HTML = "index.html";
    private String rootDirectoryPath;
    /**
     * These strings are the values stored in the campaigns status list; getNextCampaignToPlay
     * matches them case-insensitively.
     */
    public static final String CAMPAING_STATUS_DELETED = "CAMPAING_STATUS_DELETED";
    public static final String CAMPAING_STATUS_INIT = "CAMPAING_STATUS_INIT";
    public static final String CAMPAING_STATUS_CACHED = "CAMPAING_STATUS_CACHED";
    public static final String CAMPAING_STATUS_IN_PROGRESS = "CAMPAING_STATUS_IN_PROGRESS";
    public static final String CAMPAING_STATUS_BROKEN = "CAMPAING_STATUS_BROKEN";

    public static final String BC_DIRECTORY_NAME = "BC";
    public static final String IS_DIRECTORY_NAME = "IS";

    /**
     * Both flags are overwritten on every call to the instance isExternalStorageAvailable().
     */
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    /**
     * Read when the object is built and again on each instance availability check, so later
     * mount or unmount events are seen.
     */
    private String state = Environment.getExternalStorageState();

    private Context mContext;

    /**
     * When storage is not readable at construction, rootDirectoryPath stays null.
     */
    public CacheManager(Context context) {
        mContext = context;
        createRootDirectory();
    }

    // ////////////////////////// ROOT DIRECTORY \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Creates the root directory.
     */
    public void createRootDirectory() {
        // create a File object for the parent directory
        if (isExternalStorageAvailable()) {
            File mediaFolder = getDiskCacheDir(mContext, BC_DIRECTORY_NAME);
            if (!mediaFolder.exists()) {
                // mkdir creates only the last level, so this relies on the external cache dir
                // already existing.
                mediaFolder.mkdir();
            }
            setRootDirectoryPath(mediaFolder.getPath());
        }
    }

    /**
     * Returns null when storage is unavailable; callers check for null before using the result.
     */
    private File getDiskCacheDir(Context context, String uniqueName) {
        File file = null;
        if (isExternalStorageAvailable()) {
            final String cachePath = getExternalCacheDir(context).getPath();
            file = new File(cachePath + File.separator + uniqueName);
        }
        return file;
    }

    private static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Creates the campaign directory.
     *
     * @param campaignId the campaign id
     * @return the string
     */
    public String createCampaignDirectory(String campaignId) {
        // create a File object for the parent directory
        File campaignDirectory = new File(getRootDirectoryPath(), campaignId);
        // If the root path was never set, File(String, String) with a null parent resolves
        // campaignId on its own.
        if (!campaignDirectory.exists())
            campaignDirectory.mkdir();
        return campaignDirectory.getPath();
    }

    public String getRootDirectoryPath() {
        return rootDirectoryPath;
    }

    public void setRootDirectoryPath(String rootDirectoryPath) {
        this.rootDirectoryPath = rootDirectoryPath;
    }

    /**
     * Checks if external storage is available.
     *
     * @return boolean depending if we can read the SDcard
     */
    public boolean isExternalStorageAvailable() {
        state = Environment.getExternalStorageState();

        // Read-only media still counts as available; the writeable flag is recorded but not
        // returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states,
            // but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * Checks if external storage is available.
     *
     * @param context the context
     * @return boolean depending if we can read the SDcard
     */
    public static boolean isExternalStorageAvailable(Context context) {

        // Same rule as the instance check, but the storage state is read fresh on every call.
        boolean storageAvailable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            storageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            storageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states,
            // but all we need to know is we can neither read nor write
            storageAvailable = false;
        }
        return storageAvailable;
    }

    // ////////////////////////// GLOBAL ASSETS \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Sets the global asset map.
     *
     * @param assetId   the asset id
     * @param asset_url the asset_url
     */
    public void setCachedGlobalAsset(String assetId, String asset_url) {
        // Loads the whole stored map, changes one entry and writes everything back. A duplicate
        // assetId replaces the earlier URL.
        Map<String, String> assetsMap = getCachedGlobalAssets();
        assetsMap.put(assetId, asset_url);
        setCachedGlobalAssets(assetsMap);
    }

    /**
     * Caches the global assets map.
     *
     * @param assetsMap the global assets map
     */
    private void setCachedGlobalAssets(Map<String, String> assetsMap) {
        // Stored as a single JSON object string under GLOBAL_ASSETS_MAP.
        String mapString = JSONValue.toJSONString(assetsMap);
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_GLOBAL_ASSETS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(GLOBAL_ASSETS_MAP, mapString);
        // commit writes synchronously before returning, so a following read sees the new value.
        editor.commit();
    }

    /**
     * Gets the GlobalAssets map map.
     *
     * @return the GlobalAssets map
     */
    public Map<String, String> getCachedGlobalAssets() {
        // Returns a fresh empty map when nothing is stored or the stored string fails to parse.
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_GLOBAL_ASSETS, mContext.MODE_PRIVATE);
        String mapString = mSharedPreferences.getString(GLOBAL_ASSETS_MAP, null);

        Map<String, String> assetsMap = new HashMap<String, String>();
        JSONParser parser = new JSONParser();

        if (mapString != null) {
            try {
                // The parser builds generic JSON objects, so values come back as whatever JSON
                // types were written.
                assetsMap = (Map<String, String>) parser.parse(mapString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return assetsMap;
    }

    /**
     * Deletes the global asset from the file system.
     *
     * @param assetFilePath the assetFilePath
     */
    public void deleteGlobalAsset(String assetFilePath) {
        // Resolves to BC/assetFilePath under the external cache dir. It is null when storage is
        // unavailable.
        File folder = getDiskCacheDir(mContext, BC_DIRECTORY_NAME + File.separator + assetFilePath);
        if (folder != null && folder.exists()) {
            // File.delete removes only a plain file or an empty directory.
            folder.delete();
        }
    }

    /**
     * Removing an id that is not present leaves the map unchanged, but it is still rewritten.
     */
    public void removeCachedGlobalAsset(String assetID) {
        Map<String, String> assetsMap = getCachedGlobalAssets();
        assetsMap.remove(assetID);
        setCachedGlobalAssets(assetsMap);
    }

    /**
     * Gets the global assets list from cache.
     *
     * @return the global assets list from cache
     */
    public List<String> getGlobalAssetsListFromCache() {
        // Lists only plain files directly inside BC, so campaign subdirectories are excluded. The
        // result is an empty list when storage is unavailable or the folder is missing or empty.
        List<String> assetsList = new ArrayList<String>();
        File rootDirectory = getDiskCacheDir(mContext, BC_DIRECTORY_NAME);
        if (rootDirectory != null) {
            File[] rootListFiles = rootDirectory.listFiles();
            if (rootListFiles != null && rootListFiles.length > 0) {
                for (File file : rootListFiles) {
                    if (!file.isDirectory()) {
                        assetsList.add(file.getName());
                    }
                }
                return assetsList;
            }
        }
        return assetsList;
    }

    // ////////////////////////// CAMPAING && ASSETS DELETION \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Delete campaign from FS(file system).
     *
     * @param campaignId the campaignId
     * @return true - if successful
     */
    public synchronized boolean deleteCampaign(String campaignId) {
        // Synchronized on this instance. Returns false when storage is unavailable or the campaign
        // folder does not exist.
        File folder = getDiskCacheDir(mContext, BC_DIRECTORY_NAME + File.separator + campaignId);
        if (folder != null && folder.exists()) {
            // Stops at the first entry that cannot be removed, so a partial tree can remain.
            return deleteDirectory(folder);
        }
        return false;
    }

    /**
     * Clears every key in the global assets preferences file, not just the map.
     */
    private void clearCachedGlobalAssets() {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_GLOBAL_ASSETS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Descriptopn:
     * - remove all files from fs
     * - remove campaigns/asset maps from preferences
     * - remove Assets map from preferences
     */
    public void deleteAllCachedData() {
        // deleting all files from FS
        File rootDirectory = getDiskCacheDir(mContext, BC_DIRECTORY_NAME);
        // Preferences are cleared only when the root folder exists. If the folder is already gone,
        // the stored maps are left in place.
        if (rootDirectory != null && rootDirectory.exists()) {
            deleteDirectory(rootDirectory);
            // remove all caching from preferences
            clearCachedCampaigns();
            clearCachedGlobalAssets();
            Logger.i(TAG, "Delete all cache data");
        }
    }

    /**
     * Delete folder recursively
     *
     * @param dir - reference to directory
     * @return boolean - true if the directory was successfully deleted; otherwise false
     */
    private static boolean deleteDirectory(File dir) {
        // A plain file skips the loop and goes straight to delete().
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children are removed depth-first, because delete() fails on a directory that still
            // has entries.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        Logger.i(TAG, "deleteDirectory(" + dir.getName() + ")");
        return dir.delete();
    }

    // ////////////////////////// FILE \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Write file to sd card.
     *
     * @param mJsonResponse - the json data
     * @param filePath      - the file path
     * @return true, if the file was created
     */
    public boolean writeFileToSDCard(String mJsonResponse, String filePath) {
        // Returns true only when write, flush and close all succeed. FileOutputStream truncates
        // any existing file. The writer uses the platform default charset, and the parent
        // directory must already exist.
        boolean writeDone = false;
        // First create the file.
        File file = new File(filePath);
        try (OutputStreamWriter fout = new OutputStreamWriter(new FileOutputStream(file))) {
            fout.write(mJsonResponse);
            fout.flush();
            fout.close();
            writeDone = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writeDone;
    }

    // ////////////////////////// CAMPAIGNS \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Sets the campaigns time stamp map.
     *
     * @param campaignId the campaign id
     * @param timeStamp  the time stamp
     */
    public void setCampaignsTimeStampMap(String campaignId, String timeStamp) {
        // String.valueOf turns a null campaignId into the key "null".
        Map<String, String> timeStampMap = getCampaignsTimeStampMap();
        timeStampMap.put(String.valueOf(campaignId), timeStamp);
        // Rewrites only the CAMPAIGNS_MAP key; other keys in the campaigns file are untouched.
        setCachedCampaigns(timeStampMap);
    }

    /**
     * Gets the timestamp map.
     *
     * @return the timestamp map
     */
    public Map<String, String> getCampaignsTimeStampMap() {
        // The application context and mContext open the same file name and mode, so both reach the
        // same stored data.
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        String mapString = mSharedPreferences.getString(CAMPAIGNS_MAP, null);

        Map<String, String> timeStampMap = new HashMap<String, String>();
        JSONParser parser = new JSONParser();

        if (mapString != null) {
            try {
                timeStampMap = (Map<String, String>) parser.parse(mapString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStampMap;
    }

    /**
     * Caches the time stamp map.
     *
     * @param timeStampMap the time stamp map
     */
    private void setCachedCampaigns(Map<String, String> timeStampMap) {

        String mapString = JSONValue.toJSONString(timeStampMap);
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CAMPAIGNS_MAP, mapString);
        editor.commit();
    }

    /**
     * Sets the campaigns assets map.
     *
     * @param assetsMap
     */
    public void setCampaignsAssetsMap(Map<String, List<String>> assetsMap) {

        // Replaces any earlier value entirely; nothing is merged.
        String mapString = JSONValue.toJSONString(assetsMap);
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CAMPAIGNS_ASSETS_MAP, mapString);
        editor.commit();
    }

    /**
     * Gets the campaigns assets map.
     *
     * @return the AssetsMap
     */
    public Map<String, List<String>> getCampaignsAssetsMap() {
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        String mapString = mSharedPreferences.getString(CAMPAIGNS_ASSETS_MAP, null);

        Map<String, List<String>> assetsMap = new HashMap<String, List<String>>();
        JSONParser parser = new JSONParser();

        if (mapString != null) {
            try {
                assetsMap = (Map<String, List<String>>) parser.parse(mapString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return assetsMap;
    }

    /**
     * Sets the campaigns status list.
     *
     * @param campaignsStatusMap the campaigns status list
     */
    public void setCampaignsStatusList(List<Map<String, String>> campaignsStatusMap) {

        // Stored as a JSON array of single-entry maps, e.g. [{"12":"CAMPAING_STATUS_CACHED"}].
        // getNextCampaignToPlay relies on this array order for the position it records.
        String listString = JSONValue.toJSONString(campaignsStatusMap);
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CAMPAIGNS_STATUS_MAP, listString);
        editor.commit();
    }

    /**
     * Gets the campaigns status list.
     *
     * @return the campaigns status list
     */
    public List<Map<String, String>> getCampaignsStatusList() {
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        String listString = mSharedPreferences.getString(CAMPAIGNS_STATUS_MAP, null);

        List<Map<String, String>> campaignsStatusMap = new ArrayList<Map<String, String>>();
        JSONParser parser = new JSONParser();

        if (listString != null) {
            try {
                campaignsStatusMap = (List<Map<String, String>>) parser.parse(listString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return campaignsStatusMap;
    }

    /**
     * Updates a single status property of a campaign.
     *
     * @param campaignID the campaign ID
     * @param status     the new status
     */
    public void updateCampaignStatus(String campaignID, String status) {
        // Only the first map holding the id is updated. An unknown id adds nothing, but the list
        // is still rewritten.
        List<Map<String, String>> campaignsStatusList = getCampaignsStatusList();
        for (Map<String, String> statusMap : campaignsStatusList) {
            if (statusMap.containsKey(campaignID)) {
                statusMap.put(campaignID, status);
                break;
            }
        }
        setCampaignsStatusList(campaignsStatusList);
    }

    /**
     * Gets the status.
     *
     * @param campaignID the campaign ID
     * @return the campaign status, or null if not found
     */
    public String getCampaignStatus(String campaignID) {
        // The first matching entry wins. Returns null both when the id is absent and when its
        // stored status is null.
        List<Map<String, String>> campaignsStatusList = getCampaignsStatusList();
        for (Map<String, String> statusMap : campaignsStatusList) {
            if (statusMap.containsKey(campaignID)) {
                return statusMap.get(campaignID);
            }
        }
        return null;
    }

    /**
     * Clear cached campaigns.
     */
    private void clearCachedCampaigns() {
        // Wipes the whole campaigns file: timestamps, assets map, status list, user id,
        // application key, current campaign and blocking list.
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Remove cached campaign from the campaigns time stamp map.
     *
     * @param campaignID
     */
    public void removeCachedCampaign(String campaignID) {
        Map<String, String> timeStampMap = getCampaignsTimeStampMap();
        timeStampMap.remove(campaignID);
        // after updating map put into cache
        setCachedCampaigns(timeStampMap);
    }

    /**
     * Returns 1 or 0 rather than a boolean. It is 1 whenever BC/campignId is a directory, even an
     * empty one.
     */
    public int isCampaignCached(String campignId) {
        File file = getDiskCacheDir(mContext, BC_DIRECTORY_NAME + File.separator + campignId);
        if (file != null && file.exists() && file.isDirectory()) {
            return 1;
        }
        return 0;
    }

    public Map<String, Integer> getCampaignsMapFromCache() {
        Map<String, Integer> campaignsMap = new HashMap<String, Integer>();
        File rootDirectory = getDiskCacheDir(mContext, BC_DIRECTORY_NAME);
        if (rootDirectory != null) {
            File[] rootListFiles = rootDirectory.listFiles();
            if (rootListFiles != null && rootListFiles.length > 0) {
                for (File file : rootListFiles) {
                    if (file.isDirectory()) {
                        // The value is the count of direct entries in the campaign folder; nested
                        // contents are not counted.
                        campaignsMap.put(file.getName(), file.listFiles().length);
                    }
                }
                return campaignsMap;
            }
        }
        return campaignsMap;
    }

    /**
     * Only top-level files are checked, and the name matches case-insensitively, so "INDEX.HTML"
     * is found. Returns null when the file is absent.
     */
    public File getCampaignIndexHtmlFileFromCache(String campignId) {
        File file = getDiskCacheDir(mContext, BC_DIRECTORY_NAME + File.separator + campignId);
        if (file != null && file.exists() && file.isDirectory()) {
            File[] rootListFiles = file.listFiles();
            if (rootListFiles != null && rootListFiles.length > 0) {
                for (File rootFile : rootListFiles) {
                    if (INDEX_HTML.equalsIgnoreCase(rootFile.getName())) {
                        return rootFile;
                    }
                }
                return null;
            }
        }
        return null;
    }

    // ///////////////////////// CURRENT CAMPAIGN \\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**
     * Set current played campaign id
     *
     * @param campaignID
     */
    public void setCurrentPlayedCampaignID(String campaignID) {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CURRENT_PLAYED_CAMPAIGN_ID, campaignID);
        editor.commit();
    }

    /**
     * Get current played campaign id
     */
    public String getCurrentPlayedCampaignID() {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        return mSharedPreferences.getString(CURRENT_PLAYED_CAMPAIGN_ID, null);
    }

    /**
     * Set current played campaign position
     *
     * @param campaignPosition
     */
    public void setCurrentPlayedCampaignPosition(int campaignPosition) {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(CURRENT_PLAYED_CAMPAIGN_POSITION, campaignPosition);
        editor.commit();
    }

    /**
     * Get current played campaign position
     */
    public int getCurrentPlayedCampaignPosition() {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        // Defaults to 0 when never set, which cannot be told apart from the first position.
        return mSharedPreferences.getInt(CURRENT_PLAYED_CAMPAIGN_POSITION, 0);
    }

    /**
     * Gets next campaigns id.
     *
     * @return the next campaign to play
     */
    public String getNextCampaignToPlay() {
        // Scans the status list in stored order and picks the first entry marked cached. Only the
        // first key of each map is read. When nothing is cached, null is returned and the stored
        // id and position keep their old values.
        List<Map<String, String>> campaignsList = getCampaignsStatusList();
        int i = 0;
        if (campaignsList != null && !campaignsList.isEmpty()) {
            Iterator<Map<String, String>> itr = campaignsList.iterator();
            while (itr.hasNext()) {
                Map<String, String> campaignStatusMap = itr.next();
                String id = campaignStatusMap.keySet().iterator().next();
                if (CAMPAING_STATUS_CACHED.equalsIgnoreCase(campaignStatusMap.get(id))) {
                    // The index counts every entry, not just cached ones. For statuses [INIT,
                    // BROKEN, CACHED], position 2 is stored.
                    setCurrentPlayedCampaignPosition(i);
                    setCurrentPlayedCampaignID(id);
                    return id;
                }
                i++;
            }
        }
        return null;
    }

    /**
     * Set user id
     *
     * @param userID
     */
    public void setUserID(String userID) {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_ID, userID);
        editor.commit();
    }

    /**
     * Get user id
     */
    public String getUserID() {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        return mSharedPreferences.getString(USER_ID, null);
    }

    /**
     * Set application key
     *
     * @param applicationKey
     */
    public void setApplicationKey(String applicationKey) {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(APPLICATION_KEY, applicationKey);
        editor.commit();
    }

    /**
     * Get application key
     */
    public String getApplicationKey() {
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, mContext.MODE_PRIVATE);
        return mSharedPreferences.getString(APPLICATION_KEY, null);
    }

    /**
     * Sets blocking cmpaigns array.
     *
     * @param blockingCampaignsArray the blocking campaigns array
     */
    public void setBlockingCampaignsArray(BlockingQueue<Campaign> blockingCampaignsArray) {

        // Overwrites the previous blocking campaigns value with the whole queue.
        String arrayString = JSONValue.toJSONString(blockingCampaignsArray);
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(BLOCKING_CAMPAIGNS, arrayString);
        editor.commit();
    }

    /**
     * Gets the blocking campaigns array.
     *
     * @return the blocking campaigns array
     */
    public List<Campaign> getBlockingCampaignsArray() {
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS,
                mContext.MODE_PRIVATE);
        String listString = mSharedPreferences.getString(BLOCKING_CAMPAIGNS, null);

        List<Campaign> blockingCampaignsArray = new ArrayList<Campaign>();
        JSONParser parser = new JSONParser();

        if (listString != null) {
            try {
                for (Object item : (List<?>) parser.parse(listString)) {
                    Campaign campaign = new Campaign();
                    campaign.putAll((Map<?, ?>) item);
                    blockingCampaignsArray.add(campaign);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return blockingCampaignsArray;
    }

    /**
     * Delete campaign.
     *
     * @param campaignId the campaign id
     */
    public void deleteCampaignSync(String campaignId) {
        // Order: files first, then the timestamp entry, then the status marked DELETED. The
        // bookkeeping runs even if deleteCampaign returns false. The status entry is kept, so list
        // positions do not shift.
        deleteCampaign(campaignId);
        removeCachedCampaign(campaignId);
        updateCampaignStatus(campaignId, CacheManager.CAMPAING_STATUS_DELETED);
    }
}
