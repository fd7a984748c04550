// Stand-in for the update library's UpdateInfo (ezy.boost.update is not served by any registry): what a checker
// reports about the newest version.
package ezy.boost.update;

public class UpdateInfo {

    public boolean hasUpdate;
    public String versionName;
    public String url;
    public String md5;
}
