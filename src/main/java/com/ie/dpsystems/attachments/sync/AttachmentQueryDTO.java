/*
 * Request naming an owner by unique id and type; WithCredentials returns one already filled with
 * the current user credentials.
 */
package com.ie.dpsystems.attachments.sync;

import com.ie.dpsystems.syncfromserver.UserCredentialsDTO;

public class AttachmentQueryDTO {
    public UserCredentialsDTO UserCredentials;

    public String UniqueId;
    public String Type;

    public static AttachmentQueryDTO WithCredentials(){
        AttachmentQueryDTO dto = new AttachmentQueryDTO();
        dto.UserCredentials =  UserCredentialsDTO.GetCredentials();

        return dto;
    }
}
