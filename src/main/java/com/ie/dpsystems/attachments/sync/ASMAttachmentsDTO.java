/*
 * Result object carrying an array of attachment records, plus the error fields it inherits.
 */
package com.ie.dpsystems.attachments.sync;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

public class ASMAttachmentsDTO extends ErrorResultServer {

    public ASMAttachmentDTO[] AttachmentList ;

    public ASMAttachmentsDTO(){

    }
}
