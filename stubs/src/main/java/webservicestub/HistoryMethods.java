// Part of the web-service stand-in: the methods of the history of recorded custom-field groups.
// The history is computed from the recorded values in the "History" list: each item is one value
// {Group, Field, Value, Date, ActionId} with whom it belongs to (CustomerId, ProductId, TagId,
// IdStaff, InternalUser). A group's line is the values recorded on one action on one date.
// A history's kind and id ("Company", "JSTAFF", "COPYUSERLIST", "Customers", "Products", "Tags")
// are those of the device's off-line copies; a summary's ElementUniqueId is "kind:id" and its
// ViewName the group's name, which GetCustomFieldGroupByNameAndroid takes back.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class HistoryMethods {
    static void Register(WebServiceStub stub) {
        stub.methods.put("GetAllCustomFieldGroupsByCompany", (store, body, exchange) -> GroupReply(Groups(store, "Company", "")));
        stub.methods.put("GetACustomFieldGroupByCustomerId", (store, body, exchange) -> GroupReply(Groups(store, "Customers", Id(body))));
        stub.methods.put("GetACustomFieldGroupSummaryByCustomerId", (store, body, exchange) -> Summary(store, "Customers", Id(body)));
        stub.methods.put("GetACustomFieldGroupSummaryByProductId", (store, body, exchange) -> Summary(store, "Products", Id(body)));
        stub.methods.put("GetACustomFieldGroupSummaryByTag", (store, body, exchange) -> Summary(store, "Tags", Id(body)));
        stub.methods.put("GetAllCustomFieldGroupsSummaryByStaffAndroid", (store, body, exchange) -> Summary(store, "JSTAFF", Id(body)));
        stub.methods.put("GetAllCustomFieldGroupsSummaryByInternalUserAndroid", (store, body, exchange) -> Summary(store, "COPYUSERLIST", Id(body)));
        // One group of a summary, with its lines
        stub.methods.put("GetCustomFieldGroupByNameAndroid", (store, body, exchange) -> {
            String element = Text(body.getAsJsonObject(), "ElementUniqueId");
            int colon = element.indexOf(':');
            if (colon < 0)
                throw new Exception("Unknown element " + element);
            String name = Text(body.getAsJsonObject(), "ViewName");
            for (JsonElement g : Groups(store, element.substring(0, colon), element.substring(colon + 1)))
                if (Text(g.getAsJsonObject(), "Name").equals(name)) {
                    JsonObject reply = new JsonObject();
                    reply.add("Group", g);
                    return reply;
                }
            throw new Exception("No group " + name + " for " + element);
        });
        // The device's off-line copies: the company, the user {UserName, UserType (2 = staff)} and
        // each customer, product and tag with recorded values
        stub.methods.put("GetAllOffLineData", (store, body, exchange) -> {
            JsonArray rows = new JsonArray();
            rows.add(OffLineRow(store, "Company", null));
            String user = Text(body.getAsJsonObject(), "UserName");
            if (!user.isEmpty())
                rows.add(OffLineRow(store, Text(body.getAsJsonObject(), "UserType").equals("2") ? "JSTAFF" : "COPYUSERLIST", user));
            String[][] kinds = {{"Customers", "CustomerId"}, {"Products", "ProductId"}, {"Tags", "TagId"}};
            for (String[] kind : kinds) {
                Set<String> ids = new LinkedHashSet<>();
                for (JsonElement v : store.List("History"))
                    ids.add(Text(v.getAsJsonObject(), kind[1]));
                ids.remove("");
                for (String id : ids)
                    rows.add(OffLineRow(store, kind[0], id));
            }
            JsonObject reply = new JsonObject();
            reply.add("Rows", rows);
            return reply;
        });
    }

    private static String Id(JsonElement body) {
        return Text(body.getAsJsonObject(), "UniqueId");
    }

    private static String Text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    // Whether the recorded value belongs to that company, user, customer, product or tag
    private static boolean BelongsTo(JsonObject value, String kind, String id) {
        switch (kind) {
            case "Company": return true;
            case "JSTAFF": return Text(value, "IdStaff").equals(id);
            case "COPYUSERLIST": return Text(value, "InternalUser").equals(id);
            case "Customers": return Text(value, "CustomerId").equals(id);
            case "Products": return Text(value, "ProductId").equals(id);
            case "Tags": return Text(value, "TagId").equals(id);
            default: throw new IllegalArgumentException("Unknown history " + kind);
        }
    }

    /** The groups of that history, each with its lines and its values counted for the pie. */
    private static JsonArray Groups(Store store, String kind, String id) {
        Map<String, Map<String, JsonArray>> lines = new LinkedHashMap<>();
        for (JsonElement e : store.List("History")) {
            JsonObject value = e.getAsJsonObject();
            if (BelongsTo(value, kind, id))
                lines.computeIfAbsent(Text(value, "Group"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(Text(value, "ActionId") + "|" + Text(value, "Date"), k -> new JsonArray()).add(value);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, Map<String, JsonArray>> g : lines.entrySet()) {
            JsonArray groupLines = new JsonArray();
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonArray values : g.getValue().values()) {
                JsonObject first = values.get(0).getAsJsonObject();
                JsonObject line = new JsonObject();
                line.addProperty("Details1", Text(first, "Date"));
                line.addProperty("Details2", Text(first, "IdStaff").isEmpty() ? Text(first, "InternalUser") : Text(first, "IdStaff"));
                line.addProperty("Details3", Text(first, "CustomerId"));
                JsonArray fields = new JsonArray();
                for (JsonElement v : values) {
                    JsonObject field = new JsonObject();
                    field.addProperty("Name", Text(v.getAsJsonObject(), "Field"));
                    field.addProperty("Value", Text(v.getAsJsonObject(), "Value"));
                    fields.add(field);
                    counts.merge(Text(v.getAsJsonObject(), "Value"), 1, Integer::sum);
                }
                line.add("Fields", fields);
                groupLines.add(line);
            }
            JsonArray grouped = new JsonArray();
            for (Map.Entry<String, Integer> c : counts.entrySet()) {
                JsonObject element = new JsonObject();
                element.addProperty("Name", c.getKey());
                element.addProperty("Value", c.getValue());
                grouped.add(element);
            }
            JsonObject group = new JsonObject();
            group.addProperty("Name", g.getKey());
            group.add("Lines", groupLines);
            group.add("GroupedElements", grouped);
            group.addProperty("LinesHave2DetailsFields", true);
            group.addProperty("LinesHave3DetailsFields", true);
            groups.add(group);
        }
        return groups;
    }

    private static JsonArray Summaries(String kind, String id, JsonArray groups) {
        JsonArray summaries = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            JsonObject s = new JsonObject();
            s.add("Name", g.get("Name"));
            s.add("ViewName", g.get("Name"));
            s.addProperty("ElementUniqueId", kind + ":" + id);
            s.add("LinesHave2DetailsFields", g.get("LinesHave2DetailsFields"));
            s.add("LinesHave3DetailsFields", g.get("LinesHave3DetailsFields"));
            summaries.add(s);
        }
        return summaries;
    }

    private static JsonObject GroupReply(JsonArray groups) {
        JsonObject reply = new JsonObject();
        reply.add("Groups", groups);
        return reply;
    }

    private static JsonObject Summary(Store store, String kind, String id) {
        return GroupReply(Summaries(kind, id, Groups(store, kind, id)));
    }

    private static JsonObject OffLineRow(Store store, String kind, String id) {
        String key = id == null ? "" : id;
        JsonArray groups = Groups(store, kind, key);
        JsonObject row = new JsonObject();
        row.addProperty("Type", kind);
        row.addProperty("UniqueId", id);
        row.add("Group", groups);
        row.add("GroupSummary", Summaries(kind, key, groups));
        return row;
    }
}
