// Part of the web-service stand-in: the methods of attachments and global documents.
// "Attachments" holds each record's files by owner (Type and UniqueID), "GlobalDocuments" the
// e-forms (UniqueID "eForms_" or "eForms_callTypeId_<n>"); an item keeps its file as base64 in
// "Content" and its name in "FileName". TranIDs are unique over both lists.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

class AttachmentMethods {
    static void Register(WebServiceStub stub) {
        stub.methods.put("GetAttachmentsListForUniqueIdJson", (store, body, exchange) -> {
            JsonObject query = body.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : store.List("Attachments")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("Type").getAsString().equals(query.get("Type").getAsString())
                        && a.get("UniqueID").getAsString().equals(query.get("UniqueId").getAsString()))
                    list.add(Listed(a));
            }
            return Reply(list);
        });
        stub.methods.put("GetGlobalDocuments", (store, body, exchange) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.List("GlobalDocuments"))
                list.add(Listed(e.getAsJsonObject()));
            return Reply(list);
        });
        // Multipart: "JsonFileMetadata" (the app's two metadata shapes) and the file "archive".
        // A TranID in the metadata replaces that attachment's file; the reply's tranid header
        // names the stored attachment.
        stub.methods.put("ReceiveAttachment", (store, body, exchange) -> {
            JsonObject parts = body.getAsJsonObject();
            JsonObject meta = JsonParser.parseString(parts.get("JsonFileMetadata").getAsString()).getAsJsonObject();
            JsonObject file = parts.getAsJsonObject("archive");
            byte[] content = Base64.getDecoder().decode(file.get("Content").getAsString());
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
            if (meta.has("OriginMD5HASH") && !meta.get("OriginMD5HASH").getAsString().equalsIgnoreCase(md5))
                throw new Exception("The file's MD5 does not match OriginMD5HASH");
            JsonObject a = Text(meta, "TranID") == null ? null : store.Find("Attachments", "TranID", Text(meta, "TranID"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("TranID", String.valueOf(Math.max(store.NextId("Attachments", "TranID"), store.NextId("GlobalDocuments", "TranID"))));
                a.addProperty("Type", Text(meta, "AccountType"));
                a.addProperty("UniqueID", Text(meta, "AccountUniqueId"));
                a.add("DateAttachedEpoch", meta.get("DateAttachedEpoch"));
                a.addProperty("Comment", Text(meta, "Comment"));
                a.addProperty("Memo", Text(meta, "Memo"));
                a.add("CategoryID", meta.get("CategoryId"));
                a.addProperty("UniversalId", Text(meta, "UniversalId"));
                store.List("Attachments").add(a);
            }
            a.addProperty("LastEditEpoch", System.currentTimeMillis() / 1000);
            a.addProperty("FileName", file.get("FileName").getAsString());
            a.addProperty("Content", file.get("Content").getAsString());
            exchange.getResponseHeaders().set("tranid", a.get("TranID").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("TranID", a.get("TranID").getAsString());
            return reply;
        });
        // GET DownloadAttachment?tranId=: the file, its name in Content-Disposition
        stub.methods.put("DownloadAttachment", (store, body, exchange) -> {
            String tranId = exchange.getRequestURI().getQuery().replaceFirst("^tranId=", "");
            JsonObject a = store.Find("Attachments", "TranID", tranId);
            if (a == null)
                a = store.Find("GlobalDocuments", "TranID", tranId);
            if (a == null)
                throw new Exception("No attachment " + tranId);
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + a.get("FileName").getAsString() + "\"");
            return Base64.getDecoder().decode(a.get("Content").getAsString());
        });
    }

    private static JsonObject Reply(JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add("AttachmentList", list);
        return reply;
    }

    // An item as the lists give it: everything but the file
    private static JsonObject Listed(JsonObject a) {
        JsonObject item = a.deepCopy();
        item.remove("Content");
        item.remove("FileName");
        return item;
    }

    private static String Text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** A multipart/form-data body as an object: text parts as strings, file parts as {FileName, Content (base64)}. */
    static JsonObject Multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject parts = new JsonObject();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0)
                continue;
            String head = part.substring(0, end);
            String value = part.substring(end + 4, part.length() - 2);
            String name = Attribute(head, "name");
            String fileName = Attribute(head, "filename");
            if (fileName == null) {
                parts.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                JsonObject file = new JsonObject();
                file.addProperty("FileName", fileName);
                file.addProperty("Content", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
                parts.add(name, file);
            }
        }
        return parts;
    }

    private static String Attribute(String head, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
