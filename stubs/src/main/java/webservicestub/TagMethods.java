// Part of the web-service stand-in: the methods of tags. The customers' tags are the "DBTags" list
// (the shape of the device's ASMDBTags rows, each with its CustomerId); a customer's tag put on a
// call is copied into "Tags" by the sync, and that copy holds its later changes.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class TagMethods {
    static void Register(WebServiceStub stub) {
        // The company's customers' tags, for a user {UserName, UserType (1 internal user, 2 staff)} the company has
        stub.methods.put("GetDBASMTags", (store, body, exchange) -> {
            JsonObject credentials = body.getAsJsonObject();
            String user = credentials.get("UserName").getAsString();
            boolean internal = credentials.get("UserType").getAsInt() == 1;
            if (store.Find(internal ? "InternalUsers" : "Staff", internal ? "ServerUserNo" : "ServerStaffUniqueId", user) == null)
                throw new Exception("Unknown user " + user);
            JsonArray tags = new JsonArray();
            for (JsonElement e : store.List("DBTags")) {
                JsonObject tag = e.getAsJsonObject().deepCopy();
                JsonObject onCall = store.Find("Tags", "ServerUniqueId", tag.get("ServerUniqueId").getAsString());
                if (onCall != null)
                    for (Map.Entry<String, JsonElement> field : onCall.entrySet())
                        if (!field.getKey().equals("CustomerId"))
                            tag.add(field.getKey(), field.getValue());
                tags.add(tag);
            }
            JsonObject reply = new JsonObject();
            reply.add("List", tags);
            return reply;
        });
    }
}
