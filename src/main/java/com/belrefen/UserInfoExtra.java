/*
 * Holds optional profile details of a user as string fields that all start empty, and turns them
 * into data in two ways: Java serialization through Serializable, and toJson, which builds a Gson
 * JsonObject with only the non-empty fields under lower-camel keys. applyGDPR blanks the personal
 * fields in place, so a later toJson carries at most optInUpdates and the identity keys.
 * AppInstall, EmailAddress and PhoneNumber are package-private, so only code in this package can
 * set them; toString leaves all three out and toJson leaves out AppInstall.
 */
package com.belrefen;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A class that can be used to store additional information about a user.
 * <p><br>
 * This class is meant to store information like name and address.
 * <p><br>
 * Example:
 * <p><br>
 * <pre>
 * <code>
 * UserInfoExtra info = new UserInfoExtra();
 * info.FirstName = "John";
 * info.Surname = "Doe";
 * info.OptInUpdates = "true";
 * info.Gender = "Male";
 * info.CountryCode = "AUS";
 * </code>
 * </pre>
 */
@Keep
@SuppressWarnings("WeakerAccess")
public class UserInfoExtra implements Serializable {

    /**
     * Fixes the serialization version; changing it makes streams written with the old value fail
     * to deserialize with InvalidClassException.
     */
    static final long serialVersionUID = 3631857864025790456L;

    /**
     * The fields that toJson checks must stay non-null, because it calls isEmpty on each and a
     * null value would throw NullPointerException there.
     */
    public String AddressLine1 = "";
    public String AddressLine2 = "";
    public String AdvertisingId = "";
    public String Age = "";
    public String City = "";
    public String Country = "";
    public String CountryCode = "";
    public String DateOfBirth = "";
    public String FirstName = "";
    public String Gender = "";
    public String OptInUpdates = "";
    public String PostCode = "";
    public String Profession = "";
    public String State = "";
    public String Surname = "";
    public String Title = "";
    public String Identity1 = "";
    public String Identity2 = "";
    public String Identity3 = "";
    public String Identity4 = "";
    public String Identity5 = "";

    String AppInstall = "";
    String EmailAddress = "";
    String PhoneNumber = "";

    @Override
    public String toString() {
        // Prints all twenty-one public fields, though not in declaration order, so their order
        // here does not match the field list above.
        return "UserInfoExtra{" +
                "AddressLine1='" + AddressLine1 + '\'' +
                ", AddressLine2='" + AddressLine2 + '\'' +
                ", AdvertisingId='" + AdvertisingId + '\'' +
                ", Age='" + Age + '\'' +
                ", Country='" + Country + '\'' +
                ", CountryCode='" + CountryCode + '\'' +
                ", State='" + State + '\'' +
                ", DateOfBirth='" + DateOfBirth + '\'' +
                ", FirstName='" + FirstName + '\'' +
                ", Gender='" + Gender + '\'' +
                ", OptInUpdates='" + OptInUpdates + '\'' +
                ", PostCode='" + PostCode + '\'' +
                ", Profession='" + Profession + '\'' +
                ", Surname='" + Surname + '\'' +
                ", Title='" + Title + '\'' +
                ", City='" + City + '\'' +
                ", Identity1='" + Identity1 + '\'' +
                ", Identity2='" + Identity2 + '\'' +
                ", Identity3='" + Identity3 + '\'' +
                ", Identity4='" + Identity4 + '\'' +
                ", Identity5='" + Identity5 + '\'' +
                '}';
    }

    JsonObject toJson() {

        // Keys are added in the order of the checks below, and any field equal to "" is skipped,
        // so an instance with only FirstName = "John" gives {"firstName":"John"} and a fresh
        // instance gives {}.
        JsonObject result = new JsonObject();

        if (!AddressLine1.isEmpty()) {
            result.addProperty("addressLine1", AddressLine1);
        }

        if (!AddressLine2.isEmpty()) {
            result.addProperty("addressLine2", AddressLine2);
        }

        if (!AdvertisingId.isEmpty()) {
            result.addProperty("advertisingId", AdvertisingId);
        }

        if (!Age.isEmpty()) {
            result.addProperty("age", Age);
        }

        if (!City.isEmpty()) {
            result.addProperty("city", City);
        }

        if (!Country.isEmpty()) {
            result.addProperty("country", Country);
        }

        if (!CountryCode.isEmpty()) {
            result.addProperty("countryCode", CountryCode);
        }

        if (!DateOfBirth.isEmpty()) {
            result.addProperty("dateOfBirth", DateOfBirth);
        }

        // A non-empty email set by package code is sent here even though toString never shows it;
        // the same holds for the phone number below.
        if (!EmailAddress.isEmpty()) {
            result.addProperty("emailAddress", EmailAddress);
        }

        if (!FirstName.isEmpty()) {
            result.addProperty("firstName", FirstName);
        }

        if (!Gender.isEmpty()) {
            result.addProperty("gender", Gender);
        }

        // OptInUpdates is a string, so a value of "true" goes out as the JSON string "true", not
        // as a boolean.
        if (!OptInUpdates.isEmpty()) {
            result.addProperty("optInUpdates", OptInUpdates);
        }

        if (!PhoneNumber.isEmpty()) {
            result.addProperty("phoneNumber", PhoneNumber);
        }

        if (!PostCode.isEmpty()) {
            result.addProperty("postCode", PostCode);
        }

        if (!Profession.isEmpty()) {
            result.addProperty("profession", Profession);
        }

        if (!State.isEmpty()) {
            result.addProperty("state", State);
        }

        if (!Surname.isEmpty()) {
            result.addProperty("surname", Surname);
        }

        if (!Title.isEmpty()) {
            result.addProperty("title", Title);
        }

        // The five identity fields are not touched by applyGDPR, so with optInUpdates they are the
        // only keys that can still appear in the output after it.
        if (!Identity1.isEmpty()) {
            result.addProperty("identity1", Identity1);
        }

        if (!Identity2.isEmpty()) {
            result.addProperty("identity2", Identity2);
        }

        if (!Identity3.isEmpty()) {
            result.addProperty("identity3", Identity3);
        }

        if (!Identity4.isEmpty()) {
            result.addProperty("identity4", Identity4);
        }

        if (!Identity5.isEmpty()) {
            result.addProperty("identity5", Identity5);
        }

        return result;
    }

    // clear personal user data; opt-in and identity fields are kept
    void applyGDPR() {
        // Fields are set to "" rather than null, which keeps the non-null rule that toJson depends
        // on.
        AddressLine1 = "";
        AddressLine2 = "";
        AdvertisingId = "";
        Age = "";
        City = "";
        Country = "";
        CountryCode = "";
        DateOfBirth = "";
        FirstName = "";
        Gender = "";
        PostCode = "";
        Profession = "";
        State = "";
        Surname = "";
        Title = "";

        // The package-private fields are cleared as well, even though toString never shows them
        // and only toJson exposes two of them.
        AppInstall = "";
        EmailAddress = "";
        PhoneNumber = "";
    }
}
