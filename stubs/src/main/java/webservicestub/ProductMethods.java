// Part of the web-service stand-in: the methods of products, prices and product pictures.
package webservicestub;

class ProductMethods {
    static void Register(WebServiceStub stub) {
    }
}
