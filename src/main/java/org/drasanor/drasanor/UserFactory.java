/*
 * Converts a User to and from two outside forms: a server JSON object and a private
 * SharedPreferences file named "user". fromJson and getLocal both return null when the data is
 * incomplete, so callers must check. setLocal writes every field under the same keys that fromJson
 * reads, and getLocal reads them back, treating an id below 1 as no stored user.
 */
package org.drasanor.drasanor;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory class used for creating User objects and handling locally stored User attributes.
 */
public class UserFactory {

    /**
     * Create a new User object from a JSONObject. Return null if the JSONObject is invalid or
     * has missing attributes.
     */
    public static User fromJson(JSONObject jsonObject) throws JSONException {
        // All nine keys must be present; a present key whose value cannot be read as the requested
        // type, e.g. a non-numeric id, throws JSONException instead of returning null.
        if (!jsonObject.has("id") || !jsonObject.has("email") || !jsonObject.has("picture") ||
                !jsonObject.has("name") || !jsonObject.has("personal_website") ||
                !jsonObject.has("whatsapp") || !jsonObject.has("facebook") ||
                !jsonObject.has("messenger") || !jsonObject.has("remember_token")) {
            return null;
        }

        int id = jsonObject.getInt("id");
        String email = jsonObject.getString("email");
        String picture = jsonObject.getString("picture");
        String name = jsonObject.getString("name");
        String personalWebsite = jsonObject.getString("personal_website");
        String whatsApp = jsonObject.getString("whatsapp");
        String facebook = jsonObject.getString("facebook");
        String messenger = jsonObject.getString("messenger");
        String rememberToken = jsonObject.getString("remember_token");

        return new User(id, email, picture, name, personalWebsite, whatsApp, facebook,
                messenger, rememberToken);
    }

    /**
     * Store the User object to the local storage.
     */
    public static void setLocal(Context context, User user) {
        SharedPreferences sharedPreferences = getUserSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("id", user.getId());
        editor.putString("email", user.getEmail());
        editor.putString("picture", user.getPicture());
        editor.putString("name", user.getName());
        editor.putString("personal_website", user.getPersonalWebsite());
        editor.putString("whatsapp", user.getWhatsApp());
        editor.putString("facebook", user.getFacebook());
        editor.putString("messenger", user.getMessenger());
        editor.putString("remember_token", user.getRememberToken());
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getLocal call right after already sees the new values.
        editor.apply();
    }

    /**
     * Retrieves the stored User object from the local storage. Returns null if a valid User wasn't
     * found.
     */
    public static User getLocal(Context context) {
        SharedPreferences sharedPreferences = getUserSharedPreferences(context);
        // -1 is the default for a missing key; together with the id < 1 check, a stored id of 0 or
        // below also counts as no user.
        int id = sharedPreferences.getInt("id", -1);
        if (id < 1) {
            return null;
        }
        // Missing string keys fall back to empty strings, so a partly written record still yields
        // a User.
        return new User(
                id,
                sharedPreferences.getString("email", ""),
                sharedPreferences.getString("picture", ""),
                sharedPreferences.getString("name", ""),
                sharedPreferences.getString("personal_website", ""),
                sharedPreferences.getString("whatsapp", ""),
                sharedPreferences.getString("facebook", ""),
                sharedPreferences.getString("messenger", ""),
                sharedPreferences.getString("remember_token", "")
        );
    }

    private static SharedPreferences getUserSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }
}
