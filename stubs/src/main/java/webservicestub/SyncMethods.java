// Part of the web-service stand-in: the methods of the full sync: version check, sync ids, data for the device and the device's changes.
package webservicestub;

class SyncMethods {
    static void Register(WebServiceStub stub) {
    }
}
