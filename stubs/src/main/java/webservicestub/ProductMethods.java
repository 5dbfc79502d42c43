// Part of the web-service stand-in: the methods of products, prices and product pictures.
package webservicestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProductMethods {
    static void Register(WebServiceStub stub) {
        // One page of the catalogue (SOAP, pageNo from 1); a page past the end is empty
        stub.soapMethods.put("GetProducts", (store, params) -> {
            StringBuilder xml = new StringBuilder();
            for (JsonObject p : Page(store.List("Products"), params)) {
                JsonObject r = Record(store, p);
                xml.append("<Table>");
                for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                    String name = e.getKey().equals("Barcode") ? "barcode" : e.getKey();
                    // No value: "EMPTY" where the device reads that as none, else empty text
                    String value = e.getValue().isJsonNull() && (name.equals("Category") || name.equals("GroupNo")) ? "EMPTY" : Text(e.getValue());
                    xml.append('<').append(name).append('>').append(Soap.Escape(value)).append("</").append(name).append('>');
                }
                xml.append("</Table>");
            }
            return xml.length() == 0 ? "" : "<NewDataSet>" + xml + "</NewDataSet>";
        });
        // The whole catalogue (the JSON product sync)
        stub.methods.put("GetAllABMProductsAndroid", (store, body, exchange) -> {
            JsonArray products = new JsonArray();
            for (JsonElement p : store.List("Products"))
                products.add(Record(store, p.getAsJsonObject()));
            JsonObject reply = new JsonObject();
            reply.add("Products", products);
            return reply;
        });
        // The special-price tables, as the device stores them
        stub.methods.put("GetSpecialPricesAndroid", (store, body, exchange) -> {
            JsonObject reply = new JsonObject();
            reply.add("PriceHeaders", store.List("PriceHeaders"));
            reply.add("PriceDetails", store.List("PriceDetails"));
            return reply;
        });
        // A product's picture; an error when it has none
        stub.methods.put("ProductImage", (store, body, exchange) -> {
            String id = body.getAsJsonObject().get("UniqueId").getAsString();
            JsonObject picture = store.Find("ProductPictures", "ProductId", id);
            if (picture == null)
                throw new IllegalArgumentException("No picture for product " + id);
            return Image(picture, "FullImageBase64String");
        });
        stub.methods.put("ProductsImages", (store, body, exchange) -> {
            JsonObject reply = new JsonObject();
            reply.add("fiDTOs", Images(store, "FullImageBase64String"));
            return reply;
        });
        // The pictures are small: each is its own thumbnail
        stub.methods.put("ProductThumbnailAndroid", (store, body, exchange) -> {
            String id = body.getAsJsonObject().get("UniqueId").getAsString();
            JsonObject picture = store.Find("ProductPictures", "ProductId", id);
            JsonObject reply = new JsonObject();
            if (picture != null)
                reply.add("iDTO", Image(picture, "ThumbImageBase64String"));
            return reply;
        });
        stub.methods.put("ProductsThumbnails", (store, body, exchange) -> {
            JsonObject reply = new JsonObject();
            reply.add("iDTOs", Images(store, "ThumbImageBase64String"));
            return reply;
        });
        // The pictures changed after SyncLastEditTime (epoch ms)
        stub.methods.put("GetProductsPicturesDiffDataAndroid", (store, body, exchange) -> {
            long since = body.getAsJsonObject().get("SyncLastEditTime").getAsLong();
            JsonArray changed = new JsonArray();
            for (JsonElement e : store.List("ProductPictures")) {
                JsonObject picture = e.getAsJsonObject();
                if (picture.get("LastEditTime").getAsLong() > since) {
                    JsonObject item = new JsonObject();
                    item.add("ProductId", picture.get("ProductId"));
                    item.addProperty("HasPicture", true);
                    item.add("LastEditTime", picture.get("LastEditTime"));
                    changed.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("ProductPictures", changed);
            return reply;
        });
    }

    /** The rows of one page (SOAP parameters pageNo from 1 and rowPerPage). */
    static List<JsonObject> Page(JsonArray list, Map<String, String> params) {
        int size = Integer.parseInt(params.get("rowPerPage"));
        int from = (Integer.parseInt(params.get("pageNo")) - 1) * size;
        List<JsonObject> page = new ArrayList<>();
        for (int i = from; i < Math.min(from + size, list.size()); i++)
            page.add(list.get(i).getAsJsonObject());
        return page;
    }

    static String Text(JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A product as the device takes it: its eight scale prices (Prices) as Price11-18, excluding tax, named by PriceScales. */
    private static JsonObject Record(Store store, JsonObject p) {
        JsonObject r = new JsonObject();
        for (String field : new String[]{"UniqueID", "ProductCode", "ProductTitle", "Barcode", "Status"})
            r.addProperty(field, Text(p.get(field)));
        JsonArray prices = p.getAsJsonArray("Prices");
        for (int i = 0; i < 8; i++)
            r.add("Price1" + (i + 1), prices.get(i));
        r.addProperty("Notes", Text(p.get("Notes")));
        r.addProperty("TaxName", Text(p.get("TaxName")));
        r.addProperty("SalesUnit1", Text(p.get("SalesUnit1")));
        r.add("RatioUnit1", p.has("RatioUnit1") ? p.get("RatioUnit1") : new JsonPrimitive(1));
        r.add("TaxRate", p.has("TaxRate") ? p.get("TaxRate") : new JsonPrimitive(0));
        StringBuilder names = new StringBuilder();
        for (JsonElement name : store.List("PriceScales"))
            names.append(names.length() == 0 ? "" : ",").append(name.getAsString());
        r.addProperty("PriceScaleNames", names.toString());
        for (int i = 0; i < 8; i++)
            r.add("LocalPriceScale" + (i + 1) + "ExcTax", prices.get(i));
        r.add("Category", p.has("Category") ? p.get("Category") : JsonNull.INSTANCE);
        r.add("GroupNo", p.has("GroupNo") ? p.get("GroupNo") : JsonNull.INSTANCE);
        return r;
    }

    private static JsonObject Image(JsonObject picture, String dataField) {
        JsonObject image = new JsonObject();
        image.add("UniqueID", picture.get("ProductId"));
        image.add("FileName", picture.get("FileName"));
        image.add(dataField, picture.get("Picture"));
        return image;
    }

    private static JsonArray Images(Store store, String dataField) {
        JsonArray images = new JsonArray();
        for (JsonElement e : store.List("ProductPictures"))
            images.add(Image(e.getAsJsonObject(), dataField));
        return images;
    }
}
