// Part of the web-service stand-in: the methods of the start and settings screens.
package webservicestub;

import com.google.gson.JsonObject;

class StartMethods {
    static void Register(WebServiceStub stub) {
        // Answers "True" while the service is up
        stub.soapMethods.put("ValidateSettings", (store, params) -> "True");
        // The company, with the title of the other-details screen
        stub.methods.put("GetABMCompanyInfo", (store, body, exchange) -> {
            JsonObject company = store.Object("Company");
            JsonObject reply = new JsonObject();
            for (String field : new String[]{"CompanyId", "CompanyName", "SerialNo", "eFormsEnabled", "OtherDetailsTitle"})
                reply.add(field, company.get(field));
            return reply;
        });
    }
}
