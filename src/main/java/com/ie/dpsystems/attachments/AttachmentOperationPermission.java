/*
 * Decides whether attachments of a given element type may be viewed or added, using per-area
 * permission strings from the company configuration, which is fetched again on every call. Each
 * accepted type string maps to one of four configuration fields, and several aliases share a
 * field: "Calls" and "Calls_NewActions" use the calls permission, "Actions" and
 * "Actions_NewActions" the actions permission, and all four tag names the call-tag permission.
 * Viewing needs any value other than "NotAvailable", while adding needs exactly "ReadWrite". A
 * type string that matches no branch gives false from both methods.
 */
package com.ie.dpsystems.attachments;

import com.ie.dpsystems.company.ConfigModel;

public class AttachmentOperationPermission {
    /**
     * A null type throws NullPointerException, because the first check calls type.equals. For
     * example, if CustomersAttachmentsPermission is "ReadWrite", "Customers" gives true here.
     */
    public static boolean CanViewAttachments(String type )
    {
        boolean result = false;
        // If the selected permission field is null, calling equals on it throws
        // NullPointerException rather than returning false.
        ConfigModel configModel =  ConfigModel.GetCompanyConfiguration();
        String NotAvailable = "NotAvailable";
        if (type.equals("Customers"))
        {

            if (! configModel.CustomersAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("Products"))
        {
            if (! configModel.ProductsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("Calls"))
        {
            if (! configModel.CallsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("Calls_NewActions"))
        {
            if (! configModel.CallsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("Actions"))
        {
            if (! configModel.ActionsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("Actions_NewActions"))
        {
            if (! configModel.ActionsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("Tags"))
        {
            if (! configModel.CallTagsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("NewTags"))
        {
            if (! configModel.CallTagsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("CallTags"))
        {
            if (! configModel.CallTagsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        else if (type.equals("NewCallTags"))
        {
            if (! configModel.CallTagsAttachmentsPermission.equals(NotAvailable))
                result=true;
        }
        return result;
    }
    /**
     * Only an exact "ReadWrite" grants adding. Any other value except "NotAvailable" lets
     * CanViewAttachments return true while this method returns false.
     */
    public static boolean CanAddAttachments(String type)
    {
        boolean result = false;
        ConfigModel configModel =  ConfigModel.GetCompanyConfiguration();
        String ReadWrite = "ReadWrite";
        if (type.equals("Customers"))
        {

            if (configModel.CustomersAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("Products"))
        {
            if (configModel.ProductsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("Calls"))
        {
            if (configModel.CallsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("Calls_NewActions"))
        {
            if (configModel.CallsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("Actions"))
        {
            if (configModel.ActionsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("Actions_NewActions"))
        {
            if (configModel.ActionsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("Tags"))
        {
            if (configModel.CallTagsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("CallTags"))
        {
            if (configModel.CallTagsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("NewTags"))
        {
            if (configModel.CallTagsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        else if (type.equals("NewCallTags"))
        {
            if (configModel.CallTagsAttachmentsPermission.equals(ReadWrite))
                result = true;
        }
        return result;
    }
}
