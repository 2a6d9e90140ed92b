/*
 * Parcelable holder pairing a package name with an int dialog state. The Parcel constructor and
 * writeToParcel keep the same field order, and the CREATOR field lets Android rebuild the object
 * from a Parcel. No public constructor is declared, so new instances come only from a Parcel.
 */
package com.welsario.musicdownloader.ui.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogInfo implements Parcelable {

    private String package_name;
    private int dialog_state;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getDialog_state() {
        return dialog_state;
    }

    public void setDialog_state(int dialog_state) {
        this.dialog_state = dialog_state;
    }

    /**
     * Fields must be read in the order writeToParcel writes them, string first then int; swapping
     * them would misread the data.
     */
    protected DialogInfo(Parcel in) {
        package_name = in.readString();
        dialog_state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(package_name);
        dest.writeInt(dialog_state);
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this exact field name to rebuild DialogInfo objects.
     */
    public static final Creator<DialogInfo> CREATOR = new Creator<DialogInfo>() {
        @Override
        public DialogInfo createFromParcel(Parcel in) {
            return new DialogInfo(in);
        }

        @Override
        public DialogInfo[] newArray(int size) {
            return new DialogInfo[size];
        }
    };

}
