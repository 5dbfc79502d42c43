// Part of the web-service stand-in: the methods of GPS stamps, engineer codes and the company configuration.
package webservicestub;

class LocationMethods {
    static void Register(WebServiceStub stub) {
    }
}
