/*
 * Describes a firmware update check in its status-based form: a status code, an explicit force
 * flag, one description and an optional deviceIp, besides the inherited error code, size, name and
 * version. It answers the same IDMOTA queries as the flag-based form but from separate fields, and
 * it is Parcelable with a fixed field order.
 */
package com.zenribex.dmsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DMOTAV2 extends IDMOTA {


    public DMOTAV2(int code, int status, boolean needToForceUpdate, String name, String version, String description, long size){
        errorCode = code;
        this.status = status;
        this.name = name;
        this.version = version;
        this.description = description;
        this.size = size;
        this.needToForceUpdate = needToForceUpdate;
    }

    /**
     * 固件是否有更新  1代表有
     */
    public int status;

    /**
     * 中文描述
     */
    public String description;

    /**
     * 是否需要强制升级
     */
    public boolean needToForceUpdate;

    /**
     * Not set by the public constructor; it is assigned directly or restored from a Parcel.
     */
    public String deviceIp;


    @Override
    public boolean hasLastVersion() {
        // Only status 1 means an update exists; 0 or any other value gives false.
        return status == 1;
    }

    @Override
    public boolean needToForceUpdate() {
        return needToForceUpdate;
    }

    @Override
    public String getDescription(int type) {
        // The language type is ignored because only one description is kept.
        return description;
    }


    /**
     * Must read in writeToParcel's order; the boolean travels as a byte, where any nonzero value
     * means true.
     */
    protected DMOTAV2(Parcel in) {
        status = in.readInt();
        description = in.readString();
        needToForceUpdate = in.readByte() != 0;
        deviceIp = in.readString();
        errorCode = in.readInt();
        size = in.readLong();
        name = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(description);
        dest.writeByte((byte) (needToForceUpdate ? 1 : 0));
        dest.writeString(deviceIp);
        dest.writeInt(errorCode);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DMOTAV2> CREATOR = new Parcelable.Creator<DMOTAV2>() {
        @Override
        public DMOTAV2 createFromParcel(Parcel in) {
            return new DMOTAV2(in);
        }

        @Override
        public DMOTAV2[] newArray(int size) {
            return new DMOTAV2[size];
        }
    };
}
