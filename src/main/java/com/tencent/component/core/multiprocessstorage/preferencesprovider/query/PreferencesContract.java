/*
 * Defines the preferences table URI, which is the provider's base URI followed by /preferences,
 * and its column list of _id, module, key and value.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider.query;

import android.net.Uri;
import android.provider.BaseColumns;

import com.tencent.component.core.multiprocessstorage.preferencesprovider.PreferencesProvider;

public class PreferencesContract implements BaseColumns {

    public static final Uri contentUri = Uri.parse(PreferencesProvider.contentUri + "/preferences");

    public static final String[] projection = new String[]{_ID, "module", "key", "value"};

}
