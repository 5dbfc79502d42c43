// Part of the web-service stand-in: SOAP 1.1 over HTTP for the methods that the app calls through ksoap2.
package webservicestub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Soap {
    private static final Pattern PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*>([^<]*)</(?:\\w+:)?\\1>");

    static String Answer(WebServiceStub stub, String method, String envelope) throws Exception {
        WebServiceStub.SoapMethod soapMethod = stub.soapMethods.get(method);
        if (soapMethod == null)
            throw new IllegalArgumentException("No SOAP method " + method);
        Map<String, String> params = new LinkedHashMap<>();
        Matcher m = PARAM.matcher(envelope);
        while (m.find())
            params.put(m.group(1), Unescape(m.group(2)));
        String result;
        synchronized (stub.store) {
            result = soapMethod.Call(stub.store, params);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    static String Escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String Unescape(String s) {
        // Decodes just &lt;, &gt; and &amp;; in XML, &quot;, &apos; and numeric character
        // references also stand for characters, which stay undecoded here.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
