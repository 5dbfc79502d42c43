// Part of the web-service stand-in: the methods of the history of recorded custom-field groups.
package webservicestub;

class HistoryMethods {
    static void Register(WebServiceStub stub) {
    }
}
