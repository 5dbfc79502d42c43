// Part of the web-service stand-in: the server's data, loaded from the JSON data file and changed by what the app sends.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Store {
    public final JsonObject data;

    Store(JsonObject data) {
        this.data = data;
    }

    /** The named list of the data file, created empty when the file has none. */
    public JsonArray List(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public JsonObject Object(String name) {
        if (!data.has(name))
            data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** The first item of a list whose field has the given value, or null. */
    public JsonObject Find(String list, String field, String value) {
        for (JsonElement e : List(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value))
                return e.getAsJsonObject();
        }
        return null;
    }

    /** One more than the largest value of the field in the list (1 for an empty list). */
    public int NextId(String list, String field) {
        int max = 0;
        for (JsonElement e : List(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull())
                max = Math.max(max, v.getAsInt());
        }
        return max + 1;
    }
}
