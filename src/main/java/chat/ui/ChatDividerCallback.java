/*
 * Receives the ChatDividerTitle of a divider row the user taps.
 */
package chat.ui;

import pl.ixtevel.galretra.models.chat.ChatDividerTitle;

public interface ChatDividerCallback {
    void onDividerClicked(ChatDividerTitle chatDividerTitle);
}
