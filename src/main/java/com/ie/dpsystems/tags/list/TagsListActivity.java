package com.ie.dpsystems.tags.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ie.dpsystems.tags.Groups.TagGroupModel;

/**
 * The tags of a call, all of them or those of one group.
 */
public class TagsListActivity extends Activity {

    public static void OpenTagsListActivityByActionId(Context context, int actionId)
    {
        throw new UnsupportedOperationException("gap");
    }

    public static void OpenTagsListActivityByGroup(Context context, int actionId, TagGroupModel group)
    {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("gap");
    }
}
