// Part of the web-service stand-in: the methods of working a call: the single-action sync, resources and charge types.
package webservicestub;

class CallMethods {
    static void Register(WebServiceStub stub) {
    }
}
