// Part of the web-service stand-in: the methods of attachments and global documents.
package webservicestub;

class AttachmentMethods {
    static void Register(WebServiceStub stub) {
    }
}
