// Part of the web-service stand-in: the methods of the full sync: version check, sync ids, data for the device and the device's changes.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// The store's lists, in the shapes the device receives them: ActionTypes, Calls {CallUID, ChargeTypeId}, Actions (each
// assigned by InternalUser or IdStaff), CustomFieldGroups, CustomFields, ActionsOtherDetails and ActionsProducts (by IdAction),
// Tags, CallTags {CallUID, ServerTagId, Checked}, GenericCustomFields, GenericCustomFieldValues {ElementUniqueId, TableId,
// CustomFieldId, SerializedValue}, Plugins, InternalUsers {ServerUserNo, UserName}, Staff {ServerStaffUniqueId, StaffNo,
// StaffName}, CustomersLocations; the object Configuration. Uploads add StatusLog, ActionsSignatures and SyncSessions.
class SyncMethods {
    static void Register(WebServiceStub stub) {
        // Refuses an app whose version code is below the company's MinAppVersionCode (when set)
        stub.methods.put("ValidateAndroidDeviceVersionGZIP", (store, body, exchange) -> {
            JsonElement min = store.Object("Company").get("MinAppVersionCode");
            boolean valid = min == null || Int(body.getAsJsonObject(), "AppVersionCode") >= min.getAsInt();
            JsonObject reply = new JsonObject();
            reply.addProperty("IsValidVersion", valid);
            if (!valid)
                reply.addProperty("Message", "This app version is too old for the server: update it to version " + min.getAsInt() + " or later");
            return reply;
        });
        // A new upload session; its reply is kept, so a retried upload with the same id is answered again without applying twice
        stub.methods.put("GetNewServerSyncId", (store, body, exchange) -> {
            JsonObject session = new JsonObject();
            session.addProperty("ServerSyncId", store.NextId("SyncSessions", "ServerSyncId"));
            store.List("SyncSessions").add(session);
            return session;
        });
        // The company configuration (attachment permissions and the rest) for a user the company has
        stub.methods.put("GetUserCompanyConfiguration", (store, body, exchange) -> {
            JsonObject credentials = body.getAsJsonObject();
            User(store, Int(credentials, "UserType") == 1 ? Int(credentials, "UserName") : null, Str(credentials, "UserName"));
            JsonObject reply = new JsonObject();
            reply.addProperty("JsonConfiguration", WebServiceStub.GSON.toJson(store.Object("Configuration")));
            return reply;
        });
        stub.methods.put("RetreiveDataGZIP", (store, body, exchange) -> RetreiveData(store, body.getAsJsonObject()));
        stub.methods.put("SyncDeviceToServerGZIP", (store, body, exchange) -> {
            JsonObject data = body.getAsJsonObject();
            JsonObject session = store.Find("SyncSessions", "ServerSyncId", String.valueOf(Int(data, "SyncServerUniqueId")));
            if (session != null && session.has("Reply"))
                return session.get("Reply");
            JsonObject reply = Upload(store, data);
            if (session != null)
                session.add("Reply", reply);
            return reply;
        });
    }

    /** The internal user (by number) or staff member (by ServerStaffUniqueId) of the company; an unknown user is refused. */
    private static JsonObject User(Store store, Integer internalUser, String staffId) throws Exception {
        JsonObject user = internalUser != null ? store.Find("InternalUsers", "ServerUserNo", String.valueOf(internalUser))
                : store.Find("Staff", "ServerStaffUniqueId", String.valueOf(staffId));
        if (user == null)
            throw new Exception("Unknown user " + (internalUser != null ? internalUser : staffId));
        return user;
    }

    /** Everything the device keeps for the requesting user: the user's calls and actions and what hangs on them, and the company's lists. */
    private static JsonObject RetreiveData(Store store, JsonObject request) throws Exception {
        Integer internalUser = Int(request, "InternalUserId");
        String staffId = Str(request, "StaffId");
        User(store, internalUser, staffId);
        JsonArray actions = new JsonArray();
        for (JsonElement e : store.List("Actions")) {
            JsonObject action = e.getAsJsonObject();
            if (internalUser != null ? internalUser.equals(Int(action, "InternalUser")) : staffId.equals(Str(action, "IdStaff")))
                actions.add(action);
        }
        Set<String> actionIds = Values(actions, "ServerUniqueId");
        Set<String> callIds = Values(actions, "CallUID");
        JsonArray callTags = Where(store.List("CallTags"), "CallUID", callIds);
        Set<String> tagIds = Values(callTags, "ServerTagId");
        JsonArray values = new JsonArray();
        for (JsonElement e : store.List("GenericCustomFieldValues")) {
            JsonObject value = e.getAsJsonObject();
            if ((Integer.valueOf(4).equals(Int(value, "TableId")) ? tagIds : callIds).contains(Str(value, "ElementUniqueId")))
                values.add(value);
        }
        JsonObject reply = new JsonObject();
        reply.add("ActionTypes", store.List("ActionTypes"));
        reply.add("Calls", Where(store.List("Calls"), "CallUID", callIds));
        reply.add("Actions", actions);
        reply.add("CustomFieldGroups", store.List("CustomFieldGroups"));
        reply.add("CustomFields", store.List("CustomFields"));
        reply.add("ActionsOtherDetails", Where(store.List("ActionsOtherDetails"), "IdAction", actionIds));
        reply.add("ActionsProducts", Where(store.List("ActionsProducts"), "IdAction", actionIds));
        reply.add("Tags", Where(store.List("Tags"), "ServerUniqueId", tagIds));
        reply.add("CallTags", callTags);
        reply.add("GenericCustomFields", store.List("GenericCustomFields"));
        reply.add("GenericCustomFieldValues", values);
        reply.add("Plugins", store.List("Plugins"));
        reply.add("InternalUsers", store.List("InternalUsers"));
        reply.add("Staff", store.List("Staff"));
        reply.add("CustomersLocations", store.List("CustomersLocations"));
        return reply;
    }

    /**
     * Applies the device's changes to the store. Each change is acknowledged only when the server holds what it changes:
     * an action the server doesn't have stays out of SynchedActions.
     */
    private static JsonObject Upload(Store store, JsonObject data) {
        Set<Integer> synched = new LinkedHashSet<>();
        Map<Integer, Integer> newActions = new HashMap<>();
        JsonArray created = new JsonArray();
        for (JsonObject a : Array(data, "NewActionsDetails")) {
            JsonObject action = a.deepCopy();
            int deviceId = action.remove("DeviceActionId").getAsInt();
            action.remove("DeviceCallId");
            action.add("PdaUID", action.remove("DocUID"));
            int callUid = store.NextId("Calls", "CallUID");
            int serverId = store.NextId("Actions", "ServerUniqueId");
            JsonObject call = new JsonObject();
            call.addProperty("CallUID", callUid);
            store.List("Calls").add(call);
            action.addProperty("ServerUniqueId", serverId);
            action.addProperty("CallUID", callUid);
            action.addProperty("CallNumber", String.valueOf(callUid));
            store.List("Actions").add(action);
            newActions.put(deviceId, serverId);
            synched.add(deviceId);
            JsonObject done = new JsonObject();
            done.addProperty("DeviceActionId", deviceId);
            done.addProperty("ServerActionId", serverId);
            done.addProperty("CallNumber", String.valueOf(callUid));
            done.addProperty("CallUId", callUid);
            created.add(done);
        }
        for (JsonObject s : Array(data, "ActionStatuses")) {
            JsonObject action = Action(store, newActions, Int(s, "IdAction"));
            if (action == null)
                continue;
            action.add("Status", s.get("NewStatusId"));
            JsonObject log = s.deepCopy();
            log.addProperty("IdAction", Int(action, "ServerUniqueId"));
            store.List("StatusLog").add(log);
            synched.add(Int(s, "IdAction"));
        }
        for (JsonObject u : Array(data, "UpdatedActionsDetails")) {
            JsonObject action = Action(store, newActions, Int(u, "UniqueID"));
            if (action == null)
                continue;
            for (String field : new String[]{"Status", "StatusTitle", "Resolution", "StartDateTime", "EndDateTime", "TravelDateTime", "Duration"})
                action.add(field, u.get(field));
            if (Flag(u, "ResourceChanged"))
                for (String field : new String[]{"IdStaff", "InternalUser", "StaffName"})
                    action.add(field, u.get(field));
            if (Flag(u, "Details1Changed"))
                action.add("Details1", u.get("UpdatedDetails1"));
            if (Flag(u, "Details2Changed"))
                action.add("Details2", u.get("UpdatedDetails2"));
            if (Flag(u, "AdditionalEmailAddressesChanged"))
                action.add("AdditionalEmailAddresses", u.get("AdditionalEmailAddresses"));
            if (Flag(u, "FollowUpDateChanged"))
                action.add("FollowUpDate", u.get("FollowUpDate"));
            if (Flag(u, "DueDateChanged")) {
                action.add("DueDateValue", u.get("UpdatedDueDateValue"));
                action.addProperty("DueDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(u.get("UpdatedDueDateValue").getAsLong())));
            }
            synched.add(Int(u, "UniqueID"));
        }
        JsonArray products = new JsonArray();
        for (JsonObject p : Array(data, "ActionProducts")) {
            JsonObject action = Action(store, newActions, Int(p, "ActionID"));
            if (action == null)
                continue;
            JsonObject line = p.deepCopy();
            int deviceId = line.remove("DeviceUniqueId").getAsInt();
            line.remove("ActionID");
            line.addProperty("IdAction", Int(action, "ServerUniqueId"));
            Integer serverId = Int(line, "ServerUniqueId");
            if (serverId == null)
                serverId = store.NextId("ActionsProducts", "ServerUniqueId");
            else
                store.List("ActionsProducts").remove(store.Find("ActionsProducts", "ServerUniqueId", String.valueOf(serverId)));
            line.addProperty("ServerUniqueId", serverId);
            store.List("ActionsProducts").add(line);
            JsonObject done = new JsonObject();
            done.addProperty("DeviceUniqueId", deviceId);
            done.addProperty("ServerUniqueId", serverId);
            products.add(done);
            synched.add(Int(p, "ActionID"));
        }
        for (JsonObject a : Array(data, "Attachments")) {
            JsonObject action = Action(store, newActions, Int(a, "ActionID"));
            if (action == null)
                continue;
            JsonObject signature = Upsert(store, "ActionsSignatures", "IdAction", Int(action, "ServerUniqueId"), "Type", Str(a, "Type"));
            for (String field : new String[]{"Memo", "Attachment", "DateTime"})
                signature.add(field, a.get(field));
            synched.add(Int(a, "ActionID"));
        }
        for (JsonObject f : Array(data, "CustomFields")) {
            JsonObject action = Action(store, newActions, Int(f, "IdAction"));
            if (action == null)
                continue;
            JsonObject value = Upsert(store, "ActionsOtherDetails", "IdAction", Int(action, "ServerUniqueId"), "CustomFieldUID", Int(f, "CustomFieldUID"));
            for (String field : new String[]{"ValueOfField", "ValueOfPhoto", "IdStaff", "InternalUser"})
                value.add(field, f.get(field));
            synched.add(Int(f, "IdAction"));
        }

        JsonArray calls = new JsonArray();
        for (JsonObject c : Array(data, "Calls")) {
            Integer callUid = CallUID(store, newActions, Int(c, "ServerCallId"), Int(c, "DeviceNewActionId"));
            if (callUid == null)
                continue;
            store.Find("Calls", "CallUID", String.valueOf(callUid)).add("ChargeTypeId", c.get("ChargeTypeId"));
            calls.add(Int(c, "UniqueID"));
        }
        JsonArray tags = new JsonArray();
        for (JsonObject t : Array(data, "Tags")) {
            JsonObject tag = store.Find("Tags", "ServerUniqueId", String.valueOf(Int(t, "ServerUniqueId")));
            if (tag == null)
                continue;
            for (String field : new String[]{"Description", "SerialNo", "Location", "LocalCost", "PurchaseDate", "WarrantyDate", "Quantity", "ServiceFee", "ProductId"})
                if (Flag(t, field + "Changed"))
                    tag.add(field, t.get(field));
            tags.add(Int(t, "DeviceUniqueId"));
        }
        Map<Integer, Integer> newTags = new HashMap<>();
        JsonArray tagsCreated = new JsonArray();
        for (JsonObject t : Array(data, "NewTags")) {
            int serverId = store.NextId("Tags", "ServerUniqueId");
            JsonObject tag = new JsonObject();
            tag.addProperty("ServerUniqueId", serverId);
            for (String field : new String[]{"Description", "SerialNo", "Location", "LocalCost", "PurchaseDate", "WarrantyDate", "Quantity", "ServiceFee", "ProductId"})
                tag.add(field, t.get(field));
            tag.add("TagGroupName", t.get("GroupName"));
            // A tag made on the device comes with a stand-in number ("New Tag XXXXXX<device id>"): the server numbers it
            String number = Str(t, "TagNo") == null || Str(t, "TagNo").isEmpty() || Str(t, "TagNo").startsWith("New Tag") ? "T" + serverId : Str(t, "TagNo");
            tag.addProperty("TagNo", number);
            store.List("Tags").add(tag);
            newTags.put(Int(t, "DeviceUniqueId"), serverId);
            JsonObject done = new JsonObject();
            done.addProperty("DeviceTagId", Int(t, "DeviceUniqueId"));
            done.addProperty("ServerTagId", serverId);
            done.addProperty("ServerTagNumber", number);
            done.addProperty("DeviceCallTagId", 0);
            for (JsonObject link : Array(data, "NewCallTags")) {
                Integer callUid = CallUID(store, newActions, Int(link, "ServerCallUID"), Int(link, "DeviceNewActionId"));
                if (Int(link, "DeviceTagId").equals(Int(t, "DeviceUniqueId")) && callUid != null) {
                    Upsert(store, "CallTags", "CallUID", callUid, "ServerTagId", serverId).add("Checked", link.get("Checked"));
                    done.addProperty("DeviceCallTagId", Int(link, "UniqueID"));
                }
            }
            tagsCreated.add(done);
        }
        JsonArray callTags = new JsonArray();
        for (JsonObject link : Array(data, "CallTags")) {
            Integer callUid = CallUID(store, newActions, Int(link, "ServerCallUID"), Int(link, "DeviceNewActionId"));
            if (callUid == null)
                continue;
            Upsert(store, "CallTags", "CallUID", callUid, "ServerTagId", Int(link, "ServerTagId")).add("Checked", link.get("Checked"));
            callTags.add(Int(link, "UniqueID"));
        }
        // A customer's tag (DBTags) put on a call becomes one of the call's tags
        JsonArray callDBTags = new JsonArray();
        for (JsonObject link : Array(data, "CallDBTags")) {
            Integer callUid = CallUID(store, newActions, Int(link, "ServerCallUID"), Int(link, "DeviceNewActionId"));
            if (callUid == null)
                continue;
            String tagId = String.valueOf(Int(link, "ServerTagId"));
            if (store.Find("Tags", "ServerUniqueId", tagId) == null && store.Find("DBTags", "ServerUniqueId", tagId) != null)
                store.List("Tags").add(store.Find("DBTags", "ServerUniqueId", tagId).deepCopy());
            Upsert(store, "CallTags", "CallUID", callUid, "ServerTagId", Int(link, "ServerTagId")).add("Checked", link.get("IsChecked"));
            callDBTags.add(Int(link, "DeviceUniqueId"));
        }
        for (String list : new String[]{"TagsCustomFieldValues", "NewTagsCustomFieldValues", "CallsCustomFieldValues"}) {
            for (JsonObject v : Array(data, list)) {
                Integer element = list.equals("NewTagsCustomFieldValues") ? newTags.get(Int(v, "DeviceUniqueId")) : Int(v, "ServerUniqueId");
                JsonObject field = store.Find("GenericCustomFields", "UniqueID", String.valueOf(Int(v, "CustomFieldId")));
                if (element == null || field == null)
                    continue;
                JsonObject value = Upsert(store, "GenericCustomFieldValues", "ElementUniqueId", element, "CustomFieldId", Int(v, "CustomFieldId"));
                value.add("TableId", field.get("TableId"));
                value.add("SerializedValue", v.get("SerializedValue"));
                if (list.equals("TagsCustomFieldValues"))
                    tags.add(Int(v, "DeviceUniqueId"));
            }
        }
        JsonArray positions = new JsonArray();
        for (JsonObject p : Array(data, "CustomerCoordinates")) {
            JsonObject location = Upsert(store, "CustomersLocations", "ServerCustomerUniqueId", Str(p, "ServerCustomerUniqueId"), null, null);
            location.add("Latitude", p.get("Latitude"));
            location.add("Longitude", p.get("Longitude"));
            positions.add(Int(p, "UniqueID"));
        }

        JsonObject reply = new JsonObject();
        JsonArray synchedActions = new JsonArray();
        for (int id : synched)
            synchedActions.add(id);
        reply.add("SynchedActions", synchedActions);
        reply.add("NewActionsCreated", created);
        reply.add("NewProductsSynched", products);
        reply.add("SynchedDeviceCallsIds", calls);
        reply.add("SynchedDeviceTagsIds", tags);
        reply.add("SynchedNewTagsCreated", tagsCreated);
        reply.add("SynchedDeviceCallTagsIds", callTags);
        reply.add("SynchedCallDBTagsIds", callDBTags);
        reply.add("SynchedCustomerPositions", positions);
        return reply;
    }

    /** The server's action for a device action id: a new action's server copy, or the action of that server id. */
    private static JsonObject Action(Store store, Map<Integer, Integer> newActions, int deviceId) {
        return store.Find("Actions", "ServerUniqueId", String.valueOf(newActions.getOrDefault(deviceId, deviceId)));
    }

    /** The server call: the given one, or the call of an action created in this upload; null when the server has neither. */
    private static Integer CallUID(Store store, Map<Integer, Integer> newActions, Integer serverCallId, Integer deviceNewActionId) {
        if (serverCallId != null)
            return store.Find("Calls", "CallUID", String.valueOf(serverCallId)) == null ? null : serverCallId;
        JsonObject action = deviceNewActionId == null || !newActions.containsKey(deviceNewActionId) ? null
                : Action(store, newActions, deviceNewActionId);
        return action == null ? null : Int(action, "CallUID");
    }

    /** The item of the list with these key values, added when there is none. */
    private static JsonObject Upsert(Store store, String list, String field1, Object value1, String field2, Object value2) {
        for (JsonElement e : store.List(list)) {
            JsonObject item = e.getAsJsonObject();
            if (String.valueOf(value1).equals(Str(item, field1)) && (field2 == null || String.valueOf(value2).equals(Str(item, field2))))
                return item;
        }
        JsonObject item = new JsonObject();
        item.add(field1, WebServiceStub.GSON.toJsonTree(value1));
        if (field2 != null)
            item.add(field2, WebServiceStub.GSON.toJsonTree(value2));
        store.List(list).add(item);
        return item;
    }

    private static Iterable<JsonObject> Array(JsonObject data, String name) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        if (data.has(name) && data.get(name).isJsonArray())
            for (JsonElement e : data.getAsJsonArray(name))
                items.add(e.getAsJsonObject());
        return items;
    }

    private static JsonArray Where(JsonArray list, String field, Set<String> values) {
        JsonArray items = new JsonArray();
        for (JsonElement e : list)
            if (values.contains(Str(e.getAsJsonObject(), field)))
                items.add(e);
        return items;
    }

    private static Set<String> Values(JsonArray list, String field) {
        Set<String> values = new HashSet<>();
        for (JsonElement e : list)
            values.add(Str(e.getAsJsonObject(), field));
        return values;
    }

    private static Integer Int(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsInt();
    }

    private static String Str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static boolean Flag(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }
}
