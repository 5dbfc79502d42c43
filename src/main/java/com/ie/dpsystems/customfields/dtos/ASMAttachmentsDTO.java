package com.ie.dpsystems.customfields.dtos;

/**
 * The server's attachment list reply, under the name the legacy attachments screen uses; the
 * shape is the one of attachments.sync.ASMAttachmentsDTO.
 */
public class ASMAttachmentsDTO extends com.ie.dpsystems.attachments.sync.ASMAttachmentsDTO {

}
