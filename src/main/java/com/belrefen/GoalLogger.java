/*
 * Records a goal by writing its JSON to a new file in the app's files folder. A new background
 * thread then uploads that file and deletes it afterwards, whatever the upload result.
 */
package com.belrefen;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;

/**
 * Writes a goal to its own log file and uploads it in the background.
 */
class GoalLogger {

    /** True when the goal was recorded for upload. */
    static boolean logGoal(final Context context, String goalName, int step, double value) {
        // An opted-out user records nothing and gets false.
        if (OptOutChecker.isOptedOut(context)) {
            return false;
        }
        final String userId = UserInfoProvider.getUserId(context);
        final String appCode = Prefs.getSdkAppId(context);
        JsonObject goal = new JsonObject();
        goal.addProperty("GoalName", goalName);
        goal.addProperty("Step", step);
        goal.addProperty("Value", value);
        goal.addProperty("Timestamp", TimeUtils.now());
        goal.addProperty("UserId", userId);
        // The name is built from the current time and the step; for example, step 2 at time 1500
        // gives OpenbackGoal1500-2.json. Two goals with the same step and the same now() value
        // share one file.
        final File file = FileUtils.getFile(context, "OpenbackGoal" + TimeUtils.now() + "-" + step + ".json");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(goal.toString());
        } catch (Exception e) {
            Logger.logException(e);
            // A failed write returns false before any upload starts.
            return false;
        } finally {
            FileUtils.closeQuietly(writer);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = HttpRequestHelper.uploadGoalLogs(file.getAbsolutePath(), userId, appCode, "NONE",
                        AppConfig.getEnvironment(), true);
                Logger.debug("[GoalLogger] Goal upload: " + code);
                FileUtils.delete(file);
            }
        }).start();
        // True means the file was written, not that the upload succeeded.
        return true;
    }
}
