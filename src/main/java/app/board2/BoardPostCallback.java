/*
 * Events that a board post row reports to its host: cookie attach and cookie toggle, taps on a
 * post and taps on its read count.
 */
package app.board2;

import cookies.CookiesCounter;

import pl.ixtevel.galretra.models.responses.BoardPost;

public interface BoardPostCallback {
    void onCookieAttached(CookiesCounter cookiesCounter);

    void onCookieToggled(int postId, int athleteBoardPostId, int likesAmount, CookiesCounter cookiesCounter);

    void onPostClicked(BoardPost boardPost);

    void onReadCountClicked(BoardPost boardPost);
}
