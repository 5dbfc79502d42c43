package com.ie.dpsystems.tags.Groups;

import android.content.Context;
import android.database.Cursor;

import com.ie.dpsystems.common.DB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One tag group of a call. It also travels as JSON to the tag picker, so it keeps a no-arg
 * constructor and plain fields.
 */
public class TagGroupModel {
    public String GroupName;
    /**
     * Marks the group that stands for the tags with no group name.
     */
    public boolean IsNotAssignedGroup;
    /**
     * The number of the call's tags in the group.
     */
    public int TagsCount;

    /**
     * Singular only for exactly 1: 0 gives "0 tags" and 2 gives "2 tags". Locale.US keeps the
     * digits ASCII whatever the device's locale.
     */
    public String GetTagsCountDescription()
    {
        return TagsCount == 1 ? "1 tag" : String.format(Locale.US, "%d tags", TagsCount);
    }

    /**
     * True as soon as one named group exists, even a customer's group with a count of 0. The
     * not-assigned group alone gives false.
     */
    public static boolean TagsHasGroups(int actionId)
    {
        for (TagGroupModel group : ReadGroups(actionId))
            if (!group.IsNotAssignedGroup)
                return true;
        return false;
    }

    /**
     * The named groups of the call's tags and of its customer's tags (so a group can be opened to
     * attach one of the customer's tags to the call), then the group of the tags with no name.
     */
    public static List<TagGroupModel> GetTagsGroupsByActionId(Context context, int actionId)
    {
        List<TagGroupModel> groups = ReadGroups(actionId);
        // ReadGroups sorts the unnamed group last, so looking at the last item is enough. The
        // group is added with a count of 0 when the call and customer have no unnamed tag, so it
        // always ends the list.
        if (groups.isEmpty() || !groups.get(groups.size() - 1).IsNotAssignedGroup) {
            TagGroupModel notAssigned = new TagGroupModel();
            notAssigned.GroupName = NOT_ASSIGNED;
            notAssigned.IsNotAssignedGroup = true;
            groups.add(notAssigned);
        }
        return groups;
    }

    /**
     * Display label only. The group is recognised by IsNotAssignedGroup, so a real group with this
     * name stays a separate named group.
     */
    private static final String NOT_ASSIGNED = "Not Assigned";

    /**
     * Counts the call's tags (its own and the customer's tags attached to it) per group; the
     * customer's other tags add their groups with no count. The group with no name comes last.
     */
    private static List<TagGroupModel> ReadGroups(int actionId)
    {
        // Three sources share ?1. The call's device tags and the customer's tags attached to it
        // count 1 each. All the customer's tags count 0, which adds their groups without changing
        // counts. Null and '' merge into one group, and nocase merges names differing only in
        // case. The order key is 1 only for the unnamed group, putting it last, then by name. For
        // example, two device tags in "Pumps", one attached tag in "pumps" and an unattached one
        // in "Valves" give Pumps 3 and Valves 0.
        String sqlCommand = "select ifnull(x.GroupName,'') collate nocase GroupName, sum(x.n) TagsCount from (" +
                " select t.GroupName GroupName, 1 n from ASMTags t join ASMCallTags ct on ct.DeviceTagId=t.UniqueId" +
                " join ASMCalls c on c.UniqueID=ct.DeviceCallId join ASMActions a on c.UniqueId=a.DeviceCallId where a.UniqueID=?1" +
                " union all select t.GroupName, 1 from ASMDBTags t join ASMCallDBTags ct on ct.ServerTagId=t.ServerUniqueId" +
                " join ASMCalls c on c.UniqueID=ct.DeviceCallId join ASMActions a on c.UniqueId=a.DeviceCallId where a.UniqueID=?1" +
                " union all select t.GroupName, 0 from ASMDBTags t join ASMActions a on a.CustomerID=t.CustomerId where a.UniqueID=?1" +
                ") x group by 1 order by ifnull(x.GroupName,'')='', 1";
        List<TagGroupModel> groups = new ArrayList<>();
        // The cursor is closed in finally even if reading a row throws.
        Cursor c = DB.Open().rawQuery(sqlCommand, new String[] { String.valueOf(actionId) });
        try {
            while (c.moveToNext()) {
                TagGroupModel group = new TagGroupModel();
                group.GroupName = c.getString(0);
                group.TagsCount = c.getInt(1);
                // The '' from ifnull becomes the not-assigned group.
                if (group.GroupName.isEmpty()) {
                    group.GroupName = NOT_ASSIGNED;
                    group.IsNotAssignedGroup = true;
                }
                groups.add(group);
            }
        } finally {
            c.close();
        }
        return groups;
    }
}
