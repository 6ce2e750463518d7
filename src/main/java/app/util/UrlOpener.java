/*
 * Opens a link with an ACTION_VIEW intent.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

    public static void openUrl(Context context, String url) {
        String preparedUrl = (!url.startsWith("http://") && !url.startsWith("https://")) ? "http://" + url : url;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preparedUrl)));
    }
}
