/*
 * Describes an update package: its size as a long, and a path, a version and an Md5 text as
 * Strings. It only stores these values and performs no download, version comparison or checksum
 * test.
 */
package com.gm.grasp.pos.net.http.entity;

public class UpdateBean {

    private long Size;
    private String UpdatePath;
    private String Version;
    private String Md5;

    public String getUpdatePath() {
        return UpdatePath;
    }

    public void setUpdatePath(String updatePath) {
        UpdatePath = updatePath;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String md5) {
        Md5 = md5;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

}
