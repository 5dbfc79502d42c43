package com.ie.dpsystems.tags.Groups;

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

    public String GetTagsCountDescription()
    {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean TagsHasGroups(int actionId)
    {
        throw new UnsupportedOperationException("gap");
    }
}
