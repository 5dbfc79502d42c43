/*
 * Plain data holder for one attachment's metadata: ids, category, memo, comment and epoch
 * timestamps.
 */
package com.ie.dpsystems.attachments.sync;

public class ASMAttachmentDTO {
    public String UniqueID;

    public Long LastEditEpoch;
    public Long DateAttachedEpoch;
    public String Memo;
    public String Comment;
    public int CategoryID;

    public String TranID;
}
