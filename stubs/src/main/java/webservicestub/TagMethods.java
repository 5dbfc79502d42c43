// Part of the web-service stand-in: the methods of tags.
package webservicestub;

class TagMethods {
    static void Register(WebServiceStub stub) {
    }
}
