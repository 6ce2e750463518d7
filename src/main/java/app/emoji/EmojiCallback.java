/*
 * Receives the Emoji a user tapped in EmojiAdapter's list.
 */
package app.emoji;

import pl.ixtevel.galretra.models.enums.Emoji;

public interface EmojiCallback {
    void onEmojiSelected(Emoji emoji);
}
