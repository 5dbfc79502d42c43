// Part of the web-service stand-in: the methods of working a call: the customer balance on the printed docket.
package webservicestub;

import com.google.gson.JsonObject;

class CallMethods {
    static void Register(WebServiceStub stub) {
        // The balance due (TotalDue) of the customer whose UniqueId is sent, for the printed docket
        stub.methods.put("CustomerTotalDue", (store, body, exchange) -> {
            String id = body.getAsJsonObject().get("UniqueId").getAsString();
            JsonObject customer = store.Find("Customers", "UniqueId", id);
            if (customer == null)
                throw new Exception("No customer " + id);
            JsonObject reply = new JsonObject();
            reply.add("TotalDue", customer.get("TotalDue"));
            return reply;
        });
    }
}
