// Part of the web-service stand-in: the methods of the history of recorded custom-field groups.
// The history is computed from the recorded values: the "History" list, where each item is one value
// {Group, Field, Value, Date, ActionId} with whom it belongs to (CustomerId, ProductId, TagId,
// IdStaff, InternalUser), and the actions' custom-field values in "ActionsOtherDetails" (those of
// the data file and those the device syncs), read the same way (see Values). A group's line is the
// values recorded on one action on one date.
// A history's kind and id ("Company", "JSTAFF", "COPYUSERLIST", "Customers", "Products", "Tags")
// are those of the device's off-line copies; a summary's ElementUniqueId is "kind:id" and its
// ViewName the group's name, which GetCustomFieldGroupByNameAndroid takes back.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
                for (JsonObject v : Values(store))
                    ids.addAll(Ids(v, kind[1]));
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

    // A value's ids: one, or a list (an action's products and tags)
    private static Set<String> Ids(JsonObject value, String field) {
        JsonElement v = value.get(field);
        JsonArray ids = v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
        if (v != null && v.isJsonPrimitive())
            ids.add(v);
        Set<String> set = new LinkedHashSet<>();
        for (JsonElement id : ids)
            set.add(id.getAsString());
        return set;
    }

    /**
     * The "History" list, then each action's custom-field value as a History item: its field's group
     * (CustomFieldGroups, or the action's type for a field without one), the field's description, the
     * action's due date, customer, products and checked tags, and the user who recorded it (the
     * action's user when the value names none, as for values the device syncs).
     */
    private static List<JsonObject> Values(Store store) {
        List<JsonObject> values = new ArrayList<>();
        for (JsonElement e : store.List("History"))
            values.add(e.getAsJsonObject());
        for (JsonElement e : store.List("ActionsOtherDetails")) {
            JsonObject detail = e.getAsJsonObject();
            JsonObject action = store.Find("Actions", "ServerUniqueId", Text(detail, "IdAction"));
            JsonObject field = store.Find("CustomFields", "CustomFieldUID", Text(detail, "CustomFieldUID"));
            if (action == null || field == null)
                continue;
            JsonObject group = store.Find("CustomFieldGroups", "ID", Text(field, "CustomFieldGroupUID"));
            JsonObject value = new JsonObject();
            value.addProperty("Group", group != null ? Text(group, "GroupName") : Text(action, "TypeTitle"));
            value.addProperty("Field", Text(field, "DescriptionOfField"));
            value.addProperty("Value", Text(detail, "ValueOfField"));
            value.addProperty("Date", Text(action, "DueDate"));
            value.add("ActionId", detail.get("IdAction"));
            value.add("CustomerId", action.get("CustomerID"));
            JsonObject user = Text(detail, "IdStaff").isEmpty() && Text(detail, "InternalUser").isEmpty() ? action : detail;
            value.add("IdStaff", user.get("IdStaff"));
            value.add("InternalUser", user.get("InternalUser"));
            JsonArray products = new JsonArray();
            for (JsonElement p : store.List("ActionsProducts"))
                if (Text(p.getAsJsonObject(), "IdAction").equals(Text(detail, "IdAction")))
                    products.add(p.getAsJsonObject().get("ProductID"));
            value.add("ProductId", products);
            JsonArray tags = new JsonArray();
            for (JsonElement t : store.List("CallTags"))
                if (Text(t.getAsJsonObject(), "CallUID").equals(Text(action, "CallUID")) && !Text(t.getAsJsonObject(), "Checked").equals("false"))
                    tags.add(t.getAsJsonObject().get("ServerTagId"));
            value.add("TagId", tags);
            values.add(value);
        }
        return values;
    }

    // Whether the recorded value belongs to that company, user, customer, product or tag
    private static boolean BelongsTo(JsonObject value, String kind, String id) {
        switch (kind) {
            case "Company": return true;
            case "JSTAFF": return Text(value, "IdStaff").equals(id);
            case "COPYUSERLIST": return Text(value, "InternalUser").equals(id);
            case "Customers": return Text(value, "CustomerId").equals(id);
            case "Products": return Ids(value, "ProductId").contains(id);
            case "Tags": return Ids(value, "TagId").contains(id);
            default: throw new IllegalArgumentException("Unknown history " + kind);
        }
    }

    /** The groups of that history, each with its lines and its values counted for the pie. */
    private static JsonArray Groups(Store store, String kind, String id) {
        Map<String, Map<String, JsonArray>> lines = new LinkedHashMap<>();
        for (JsonObject value : Values(store)) {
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
