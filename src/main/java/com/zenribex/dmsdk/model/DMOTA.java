/*
 * Describes a firmware update check in its flag-based form: the flag, download time, link and
 * descriptions in two languages, plus the inherited size, name and version. hasLastVersion and
 * needToForceUpdate both read the flag, and the full constructor copies the flag into errorCode
 * too. Instances pass through Android Parcels, so the Parcel constructor must read fields in the
 * same order that writeToParcel writes them.
 */
package com.zenribex.dmsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DMOTA extends IDMOTA {


    public DMOTA(){

    }
    /**
     * Error-only result: flag stays 0, so hasLastVersion is false.
     */
    public DMOTA(int errorCode){
        this.errorCode = errorCode;
    }

    public DMOTA(int flag, int time ,long size,String name,String version,String url,String description, String  description_en){
        this.flag = flag;
        this.size = size;
        this.name = name;
        this.version = version;
        this.time = time;
        this.url = url;
        this.description = description;
        this.description_en = description_en;
        // errorCode mirrors the flag, so an up-to-date result (flag 0) reads as code 0, and any
        // update flag such as 1 or 4 shows up as a nonzero code.
        errorCode = flag;
    }
    /**
     * 升级标志：  0代表已是最新版本（不需要升级） 1代表普通升级 4代表强制更新  5代表最新固件但本地包需要重新下载
     */
    public int flag;

    /**
     * 下载时间
     */
    public int time;

    /**
     * 中文描述
     */
    public String description;

    /**
     * 下载路径
     */
    public  String url;

    /**
     * 英文描述
     */
    public  String description_en;


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEnDescription() {
        return description_en;
    }

    public void setEnDescription(String description_en) {
        this.description_en = description_en;
    }

    @Override
    public boolean hasLastVersion() {
        // Any positive flag counts as an update: 1, 4 and 5 give true, and 0 gives false.
        return flag > 0;
    }

    @Override
    public boolean needToForceUpdate() {
        // Only flags 4 and 5 force the update; a normal update with flag 1 does not.
        return flag == 4 || flag == 5;
    }

    @Override
    public String getDescription(int type) {
        // 0 中文 1英文
        if (type == 0) {
            return description;
        } else {
            // Every nonzero type, not only 1, falls through to the English text.
            return description_en;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected DMOTA(Parcel in) {
        flag = in.readInt();
        time = in.readInt();
        url = in.readString();
        description = in.readString();
        description_en = in.readString();
        errorCode = in.readInt();
        size = in.readLong();
        name = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout that the Parcel constructor reads back: flag, time, url, both
        // descriptions, errorCode, size, name, version.
        dest.writeInt(flag);
        dest.writeInt(time);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(description_en);
        dest.writeInt(errorCode);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this creator for rebuilding DMOTA objects from a Parcel; it delegates to
     * the protected constructor.
     */
    public static final Parcelable.Creator<DMOTA> CREATOR = new Parcelable.Creator<DMOTA>() {
        @Override
        public DMOTA createFromParcel(Parcel in) {
            return new DMOTA(in);
        }

        @Override
        public DMOTA[] newArray(int size) {
            return new DMOTA[size];
        }
    };


}
