// Stand-in for Matisse (com.zhihu.matisse), which no registry here serves: only the members the app calls.
package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    /** The picked images' URIs in a picker result; empty when it holds none. */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return uris != null ? uris : new ArrayList<>();
    }
}
