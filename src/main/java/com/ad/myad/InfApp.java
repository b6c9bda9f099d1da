/*
 * Parcelable so that a list of these can travel in a Bundle, as in the "data_engine" broadcast the
 * tests read. The Parcel constructor reads the four strings in the same order that writeToParcel
 * writes them, so the two must change together or the fields shift.
 */
package com.ad.myad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app of the more-apps list: its name, package (link), icon url and promote image url.
 */
public class InfApp implements Parcelable {
    public String name;
    public String link;
    public String icon;
    public String promote;

    /**
     * parseJsonMore uses this constructor and then fills the public fields directly.
     */
    public InfApp() {
    }

    protected InfApp(Parcel in) {
        name = in.readString();
        link = in.readString();
        icon = in.readString();
        promote = in.readString();
    }

    public static final Creator<InfApp> CREATOR = new Creator<InfApp>() {
        @Override
        public InfApp createFromParcel(Parcel in) {
            return new InfApp(in);
        }

        @Override
        public InfApp[] newArray(int size) {
            return new InfApp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(icon);
        dest.writeString(promote);
    }
}
