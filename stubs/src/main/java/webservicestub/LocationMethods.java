// Part of the web-service stand-in: the methods of GPS stamps, engineer codes and the company configuration.
// GPS stamps are kept in "GpsStamps", the engineers' box PINs (one per customer) in "EngineerCodes";
// the company configuration is the "Configuration" object that GetUserCompanyConfiguration also serves.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LocationMethods {
    static void Register(WebServiceStub stub) {
        // Keeps the stamps of the company's engineers and acknowledges their device ids; a stamp of an unknown engineer is refused
        stub.methods.put("Put2ServerGpsStamps", (store, body, exchange) -> {
            JsonArray stored = new JsonArray();
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray("GpsStampItem")) {
                JsonObject stamp = e.getAsJsonObject();
                if (User(store, stamp.get("EngineerType").getAsInt(), Str(stamp, "EngineerId")) == null)
                    continue;
                store.List("GpsStamps").add(stamp);
                stored.add(stamp.get("DeviceUniqueID"));
            }
            JsonObject reply = new JsonObject();
            reply.add("SyncedOK_toWebService_DeviceUniqueIDs", stored);
            return reply;
        });
        // A JSON array of customers' box PINs: each replaces the customer's code
        stub.methods.put("Put2ServerEngineerAutoCodes", (store, body, exchange) -> {
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject code = e.getAsJsonObject();
                store.List("EngineerCodes").remove(store.Find("EngineerCodes", "customerid", Str(code, "customerid")));
                store.List("EngineerCodes").add(code);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("OK", true);
            return reply;
        });
        stub.methods.put("GetEngineerAutoCodes", (store, body, exchange) -> {
            JsonObject reply = new JsonObject();
            reply.add("e", store.List("EngineerCodes"));
            return reply;
        });
        // The company configuration (what the user may load and see) for a user the company has
        stub.methods.put("GetUserCompanyConfigurationAndroid", (store, body, exchange) -> {
            JsonObject credentials = body.getAsJsonObject();
            if (User(store, credentials.get("UserType").getAsInt(), Str(credentials, "UserName")) == null)
                throw new Exception("Unknown user " + Str(credentials, "UserName"));
            JsonObject reply = new JsonObject();
            reply.addProperty("JsonConfiguration", WebServiceStub.GSON.toJson(store.Object("Configuration")));
            return reply;
        });
    }

    /** The internal user (type 1, by number) or staff member (by ServerStaffUniqueId) of the company, or null. */
    private static JsonObject User(Store store, int type, String id) {
        return type == 1 ? store.Find("InternalUsers", "ServerUserNo", id) : store.Find("Staff", "ServerStaffUniqueId", id);
    }

    private static String Str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }
}
