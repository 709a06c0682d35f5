// Stands in for the fenrofen camera SDK (not served): its JSON array, read as org.json's.
package com.fenrofen.sdk.json;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseJSONArray extends JSONArray {
    public BaseJSONArray(String json) throws JSONException {
        super(json);
    }
}
