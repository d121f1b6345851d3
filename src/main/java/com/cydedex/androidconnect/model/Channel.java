/*
 * Describes a channel by name, ordinal position, data URL, list of users it is available to and
 * template type, and is Parcelable so it can be passed between Android components. Fields are
 * package-private and read only through getters; with no setters, values come from deserialization
 * or the Parcel constructor.
 */
package com.cydedex.androidconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Channel implements Parcelable{

    //ordinal position
    int position_android;

    String name;

    String dataUrl;

    ArrayList<String> availableTo;

    String templateType;

    public ArrayList<String> getAllowedChannelUsers() {
        return availableTo;
    }

    public String getName(){
        return name;
    }

    public int getPosition() {
        return position_android;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getTemplateType(){

        return templateType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.position_android);
        dest.writeString(this.dataUrl);
        // writeList tags each element with its type, so readArrayList with the String class loader
        // rebuilds the same list; this write order must match the reads in the Parcel constructor.
        dest.writeList(this.availableTo);
        dest.writeString(this.templateType);
    }

    public Channel() {
    }

    protected Channel(Parcel in) {
        this.name = in.readString();
        this.position_android = in.readInt();
        this.dataUrl = in.readString();
        this.availableTo = in.readArrayList(String.class.getClassLoader());
        this.templateType = in.readString();
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    /**
     * Known values of templateType, kept as String constants to compare with equals against the
     * raw field.
     */
    public final class ChannelTemplateType{

        public static final String CURATED_SETS = "curatedSets";

        public static final String UNFILTERED = "unfiltered";
    }
}
