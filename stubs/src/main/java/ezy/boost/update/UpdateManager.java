// Plain stand-in for the update library's UpdateManager (ezy.boost.update is not served by any registry): check()
// runs the checker and, when its answer has an update, the prompter; update() downloads and installs nothing here.
package ezy.boost.update;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    public static Builder create(Context context) {
        return new Builder();
    }

    public static class Builder {

        private String mUrl;
        private IUpdateChecker mChecker;
        private IUpdatePrompter mPrompter;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /** Only the download depends on it, and there is none here. */
        public Builder setWifiOnly(boolean wifiOnly) {
            return this;
        }

        public Builder setChecker(IUpdateChecker checker) {
            mChecker = checker;
            return this;
        }

        public Builder setPrompter(IUpdatePrompter prompter) {
            mPrompter = prompter;
            return this;
        }

        public void check() {
            mChecker.check(new ICheckAgent() {
                @Override
                public void setInfo(String info) {
                    onInfo(info);
                }
            }, mUrl);
        }

        private void onInfo(String json) {
            final UpdateInfo info = new UpdateInfo();
            try {
                JSONObject object = new JSONObject(json);
                info.hasUpdate = object.optBoolean("hasUpdate");
                info.versionName = object.optString("versionName", null);
                info.url = object.optString("url", null);
                info.md5 = object.optString("md5", null);
            } catch (JSONException e) {
                // An answer that is not an UpdateInfo offers no update.
                return;
            }
            if (!info.hasUpdate || mPrompter == null) {
                return;
            }
            mPrompter.prompt(new IUpdateAgent() {
                @Override
                public UpdateInfo getInfo() {
                    return info;
                }

                @Override
                public void update() {
                    // No download and no install on this host.
                }
            });
        }
    }
}
