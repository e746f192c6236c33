/*
 * Holds one order stop: its coordinates, its address, and the name and phone of the contact there.
 * The stop can be passed through a Parcel, for example in an Intent, or written out as Gson JSON.
 */
package com.taltanix.daijia.consumer.emclient.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A stop of an order (start, waypoint or destination): its place and who to meet there.
 */
public class JingInfo implements Serializable, Parcelable {
   public double lat;
   public double lng;
   public String address;
   public String contacts;
   public String phone;

   public JingInfo() {
   }

   /**
    * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
    * the other garbles every field read after the change.
    */
   protected JingInfo(Parcel in) {
      lat = in.readDouble();
      lng = in.readDouble();
      address = in.readString();
      contacts = in.readString();
      phone = in.readString();
   }

   /**
    * This stop as a JSON object.
    */
   public String JsonStr() {
      // Gson writes the five public fields, and by its default it omits any of them that is null.
      return new Gson().toJson(this);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeDouble(lat);
      dest.writeDouble(lng);
      dest.writeString(address);
      dest.writeString(contacts);
      dest.writeString(phone);
   }

   /**
    * Android finds this field by reflection when it unparcels, so it must keep this exact name.
    */
   public static final Creator<JingInfo> CREATOR = new Creator<JingInfo>() {
      @Override
      public JingInfo createFromParcel(Parcel in) {
         return new JingInfo(in);
      }

      @Override
      public JingInfo[] newArray(int size) {
         return new JingInfo[size];
      }
   };
}
