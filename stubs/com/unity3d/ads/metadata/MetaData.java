// Stand-in for the mediated network Unity Ads' MetaData: keeps the values it is set and whether
// they were committed.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();
    private boolean committed;

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        committed = true;
    }
}
