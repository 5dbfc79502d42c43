// Part of the web-service stand-in: the methods of customers.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class CustomerMethods {
    // The SOAP record's names (GetAccounts) of the customer's fields
    private static final String[][] SOAP_NAMES = {
        {"UniqueId", "UniqueID"}, {"CustomerCode", "customercode"}, {"CustomerTitle", "customertitle"},
        {"MailingAddress", "mailingAddress"}, {"MailingState", "mailingstate"}, {"Postcode", "postcode"},
        {"MailingCountry", "mailingcountry"}, {"CompanyPhone", "companyphone"}, {"CustomerExchangeRate", "CustomerExchangeRate"},
        {"TaxStatus", "TaxStatus"}, {"CustomerCurrencyName", "CustomerCurrencyName"}, {"DefaultPriceScaleNo", "DefaultPriceScaleNo"},
        {"Category", "Category"}, {"GroupNo", "GroupNo"}, {"ServiceNotes", "ServiceNotes"}};

    private static final List<String> EMPTY_MARKED = Arrays.asList(
        "CustomerExchangeRate", "TaxStatus", "CustomerCurrencyName", "DefaultPriceScaleNo", "Category", "GroupNo");

    static void Register(WebServiceStub stub) {
        // One page of the customers (SOAP, pageNo from 1); a page past the end is empty
        stub.soapMethods.put("GetAccounts", (store, params) -> {
            StringBuilder xml = new StringBuilder();
            for (JsonObject c : ProductMethods.Page(store.List("Customers"), params)) {
                JsonObject r = Record(store, c);
                xml.append("<Table>");
                for (String[] names : SOAP_NAMES) {
                    JsonElement value = r.get(names[0]);
                    // No value: "EMPTY" in the fields where the device reads that as none, else empty text
                    String text = value != null && !value.isJsonNull() ? value.getAsString()
                            : EMPTY_MARKED.contains(names[0]) ? "EMPTY" : "";
                    xml.append('<').append(names[1]).append('>').append(Soap.Escape(text)).append("</").append(names[1]).append('>');
                }
                xml.append("</Table>");
            }
            return xml.length() == 0 ? "" : "<NewDataSet>" + xml + "</NewDataSet>";
        });
        // All the customers and their groups (the JSON customer sync)
        stub.methods.put("GetAllABMCustomersAndroid", (store, body, exchange) -> {
            JsonArray customers = new JsonArray();
            for (JsonElement c : store.List("Customers"))
                customers.add(Record(store, c.getAsJsonObject()));
            JsonObject reply = new JsonObject();
            reply.add("Customers", customers);
            reply.add("Groups", store.List("CustomerGroups"));
            return reply;
        });
    }

    /** A customer with its group's title (CustomerGroup) and price scale (DefaultPriceScaleNo). */
    private static JsonObject Record(Store store, JsonObject c) {
        JsonObject r = c.deepCopy();
        JsonElement groupNo = c.get("GroupNo");
        JsonObject group = groupNo == null ? null : store.Find("CustomerGroups", "GroupNo", groupNo.getAsString());
        if (group != null) {
            r.add("CustomerGroup", group.get("GroupTitle"));
            r.add("DefaultPriceScaleNo", group.get("PriceScale"));
        }
        return r;
    }
}
