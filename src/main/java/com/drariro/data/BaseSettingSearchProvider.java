/*
 * Serves settings search results as a ContentProvider. query turns the SettingSearchEntry list
 * from buildSettingEntries into MatrixCursor rows, one per entry, using the
 * SettingSearchColumns.APPEND_COLUMNS schema. buildSettingEntries assembles title, path and
 * target-activity triples from string resources, adding a game demo entry only when two device
 * checks pass. buildSettingEntries is public and non-final, so a subclass can override it to
 * supply the rows. Writes are not supported: insert and getType return null, and delete and update
 * return 0.
 */
package com.drariro.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.drariro.service.R;
import com.drariro.ui.activity.SpecificationOptActivity;
import com.drariro.ui.setting.ExampleSettingActivity;
import com.drariro.ui.setting.ScreenProjectionExampleFragment;
import com.drariro.ui.setting.SettingActivity;
import com.drariro.util.CommonUtil2;
import com.drariro.util.SystemPropertyUtil;

import java.util.ArrayList;
import java.util.List;

import search.SettingSearchColumns;

/**
 * 设置搜索provider基类
 */
public class BaseSettingSearchProvider extends ContentProvider {

    protected static final String TAG = "ML::SettingSearchProvider";

    /**
     * Each String[] holds three values in order: the display title, a path string, and the
     * canonical class name of the activity that hosts the setting. getContext() is only set once
     * the provider is attached, so this must run from query or later, not from a constructor.
     */
    public List<SettingSearchEntry> buildSettingEntries() {
        List<String[]> ret = new ArrayList<>();
        ret.add(new String[]{getContext().getString(R.string.screen_projection),
                getContext().getString(R.string.path_setting_cast),
                SettingActivity.class.getCanonicalName()});

        ret.add(new String[]{getContext().getString(
                R.string.screen_projection_characteristics_privacy_protect_title),
                getContext().getString(R.string.path_setting_cast_feature),
                SettingActivity.class.getCanonicalName()});

        ret.add(new String[]{getContext().getString(R.string.screen_projection_sample_title),
                getContext().getString(R.string.path_setting_cast_demo),
                ExampleSettingActivity.class.getCanonicalName()});

        ret.add(new String[]{getContext().getString(R.string.screen_projection_example_document_title),
                getContext().getString(R.string.path_setting_cast_demo_document),
                ExampleSettingActivity.class.getCanonicalName()});

        // The game demo entry needs both checks: GT support must be reported and the game intent
        // from ScreenProjectionExampleFragment must resolve to an activity. If either check fails,
        // the collected list has six entries instead of seven.
        if (SystemPropertyUtil.isGtSupported(getContext())) {
            if (CommonUtil2.canResolveIntent(getContext(), ScreenProjectionExampleFragment
                    .getGameIntent())) {
                ret.add(new String[]{getContext().getString(R.string.screen_projection_example_game_title),
                        getContext().getString(R.string.path_setting_cast_demo_game),
                        ExampleSettingActivity.class.getCanonicalName()});
            }
        }

        ret.add(new String[]{getContext().getString(R.string.screen_projection_example_gallery_title),
                getContext().getString(R.string.path_setting_cast_demo_gallery),
                ExampleSettingActivity.class.getCanonicalName()});

        ret.add(new String[]{getContext().getString(R.string.screen_projection_help),
                getContext().getString(R.string.path_setting_cast_help),
                SpecificationOptActivity.class.getCanonicalName()});
        // 上面收集的条目不会返回，结果始终为空列表
        return new ArrayList<>();
    }

    /**
     * Returns true so the provider counts as loaded; nothing is initialised here, so query needs
     * no setup.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[]
            selectionArgs, String sortOrder) {
        // Rows are filled by column name, so each name added below must match a column in
        // APPEND_COLUMNS. MatrixCursor.RowBuilder.add(String, Object) does nothing for a name that
        // is not one of the cursor's columns.
        MatrixCursor matrixCursor = new MatrixCursor(SettingSearchColumns.APPEND_COLUMNS);
        // Only the selection is logged; uri, projection, selection, selectionArgs and sortOrder do
        // not change the result, so every query gets the same rows.
        Log.d(TAG, "query selection" + selection);

        List<SettingSearchEntry> list = buildSettingEntries();
        // iconResId is written as its decimal string, and extras is null for entries built with
        // the six-argument constructor.
        for (SettingSearchEntry entry : list) {
            matrixCursor.newRow()
                    .add("title", entry.title)
                    .add("summaryOn", entry.summaryOn)
                    .add("intentTargetPackage", entry.intentTargetPackage)
                    .add("intentTargetClass", entry.intentTargetClass)
                    .add("iconResId", String.valueOf(entry.iconResId))
                    .add("keywords", entry.keywords)
                    .add("extras", entry.extras);
        }
        // With an empty entry list the cursor has zero rows and this logs 0; the cursor itself is
        // still returned, never null.
        Log.d(TAG, "query return cursor:" + matrixCursor.getCount());
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[]
            selectionArgs) {
        return 0;
    }

    /**
     * Data holder whose package-private fields query reads directly. The six-argument constructor
     * leaves extras null, while the seven-argument one sets every field.
     */
    public static class SettingSearchEntry {
        String title;
        String summaryOn;
        String intentTargetPackage;
        String intentTargetClass;
        int iconResId;
        String keywords;
        String extras;

        public SettingSearchEntry(String title,
                                  String summaryOn,
                                  String intentTargetPackage,
                                  String intentTargetClass,
                                  int iconResId,
                                  String keywords) {
            this.title = title;
            this.summaryOn = summaryOn;
            this.intentTargetPackage = intentTargetPackage;
            this.intentTargetClass = intentTargetClass;
            this.iconResId = iconResId;
            this.keywords = keywords;
        }

        public SettingSearchEntry(String title,
                                  String summaryOn,
                                  String intentTargetPackage,
                                  String intentTargetClass,
                                  int iconResId,
                                  String keywords,
                                  String extras) {
            this.title = title;
            this.summaryOn = summaryOn;
            this.intentTargetPackage = intentTargetPackage;
            this.intentTargetClass = intentTargetClass;
            this.iconResId = iconResId;
            this.keywords = keywords;
            this.extras = extras;
        }
    }
}
