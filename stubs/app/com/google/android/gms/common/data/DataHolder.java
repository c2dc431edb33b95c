/*
 * Stand-in for Google Play services' DataHolder: the rows of a buffer and the status they came with.
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataHolder {

    private final int statusCode;
    private final List<Object> rows;

    public DataHolder(int statusCode, List<?> rows) {
        this.statusCode = statusCode;
        this.rows = Collections.unmodifiableList(new ArrayList<Object>(rows));
    }

    /** empty */
    public static DataHolder b(int statusCode) {
        return new DataHolder(statusCode, Collections.emptyList());
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCount() {
        return rows.size();
    }

    public Object getRow(int position) {
        return rows.get(position);
    }
}
