/*
 * Works out whether a newer app release exists. getUpdateStatus reads an update URL from settings
 * and fetches it through the network service. parseUpdateInfo reads the response as a JSON list of
 * UpdateData and picks one entry's version, and setStatus compares that version with the built-in
 * one. Errors are caught at each stage, which leaves UNKNOWN or a null version. The fetch blocks
 * the calling thread until the first response arrives.
 */
package com.obdaro.android.tools.data;

import android.content.Context;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.content.data.UpdateData;
import com.obdaro.mlndata.network.OkNetwork;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class UpdateUtils {
    public enum UpdateStatus { UPDATE_AVAILABLE, UP_TO_DATE, UNKNOWN };
    public static class UpdateVersionInfo {
        public UpdateStatus status = UpdateStatus.UNKNOWN;
        public String url;
        public String version;
    }
    public static UpdateVersionInfo getUpdateStatus(final Context context) {
        UpdateVersionInfo status = new UpdateVersionInfo();
        // orNull() turns a missing setting into null, which the check below treats like an empty
        // one, so UNKNOWN is returned without any request.
        String updateUrl = (String) MobileLocalNews.getSettingRetriever().getSettingForKey("APP_UPDATE_URL").orNull();
        if (updateUrl!=null && updateUrl.length()>0) {
            try {
                // Blocks until the first emitted item. Any error, including the RuntimeException
                // thrown while parsing, goes to the empty catch, and the default UNKNOWN info is
                // returned.
                status = MobileLocalNews.getNetworkService()
                        .getUrl(updateUrl)
                        // convert the response to an InputStream
                        .compose(OkNetwork.AS_INPUT_STREAM)
                        // parse the update information synchronously
                        .map(new Func1<InputStream, UpdateVersionInfo>() {
                            @Override
                            public UpdateVersionInfo call(InputStream stream) {
                                UpdateVersionInfo updateInfo = null;
                                try {
                                    updateInfo = parseUpdateInfo(context, stream);
                                    // The stream is closed only after parsing succeeds. An
                                    // IOException is rethrown as an unchecked exception because
                                    // Func1.call cannot declare checked ones.
                                    stream.close();
                                    return updateInfo;
                                } catch (IOException e) {
                                    throw new RuntimeException("Failed to parse Update Information", e);
                                }
                            }
                        })
                        .toBlocking()
                        .first();
            } catch (Throwable e) {
            }
        }
        return status;
    }
    private static UpdateVersionInfo parseUpdateInfo(Context context, InputStream stream) throws JsonParseException, IOException {
        UpdateVersionInfo updateInfo = new UpdateVersionInfo();
        String version = null;
        try {
            Type updateListType = new TypeToken<ArrayList<UpdateData>>() {
            }.getType();
            // Gson reads the whole stream as a JSON array. Malformed JSON, or an entry whose
            // market id is null, is caught below and leaves version null.
            List<UpdateData> updateList = DataUtils.gson().fromJson(new InputStreamReader(stream), updateListType);
            if (updateList!=null && !updateList.isEmpty()) {
                for (UpdateData update : updateList) {
                    // The last entry with market id "1" wins, so if there are duplicates, the
                    // later entry's version is used.
                    if (update.getMarketId().equals("1")) {
                        version = update.getLatestVersion();
                    }
                }
            }
        } catch (Exception e) {}

        updateInfo.url = "https://play.google.com/store/apps/details?id=com.obdaro.android.mln.MLN_3bdee24abe453bc4de4ccd4d104648eb";
        updateInfo.version = version;

        // With an empty or missing version, url is still set but status stays UNKNOWN.
        if (version!=null && version.length()>0) {
            updateInfo.status = setStatus("v4.30.0.9", version);
        }
        return updateInfo;
    }
    /**
     * The first differing numeric part decides. A remote version that is longer with equal leading
     * parts means an update. A shorter one falls through to UP_TO_DATE, e.g. "4.30.0" against
     * "4.30". A non-numeric part gives UNKNOWN.
     * A leading "v" is dropped.
     */
    private static UpdateStatus setStatus(String ourVersion, String version) {
        UpdateStatus status = null;
        if (ourVersion.equals(version)) {
            status = UpdateStatus.UP_TO_DATE;
        } else {
            String[] versionNums = version.replaceFirst("^v", "").split("\\.");
            String[] ourNums = ourVersion.replaceFirst("^v", "").split("\\.");
            for (int index = 0; index < versionNums.length && status == null; index++) {
                // The remote version has more parts than ours and every earlier part matched, e.g.
                // "4.30.0.9.1", so it counts as newer.
                if (index>ourNums.length-1) {
                    status = UpdateStatus.UPDATE_AVAILABLE;
                } else {
                    String ourVal = ourNums[index];
                    String themVal = versionNums[index];
                    try {
                        int ours = Integer.parseInt(ourVal);
                        int theirs = Integer.parseInt(themVal);
                        if (theirs > ours) {
                            status = UpdateStatus.UPDATE_AVAILABLE;
                        } else if (theirs < ours) {
                            status = UpdateStatus.UP_TO_DATE;
                            break;
                        }
                    } catch (Exception e) {
                        status = UpdateStatus.UNKNOWN;
                        break;
                    }
                }
            }
        }
        if (status == null) {
            status = UpdateStatus.UP_TO_DATE;
        }
        return status;
    }
}
