// Part of the web-service stand-in: the methods of customers.
package webservicestub;

class CustomerMethods {
    static void Register(WebServiceStub stub) {
    }
}
