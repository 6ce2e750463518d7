package cookies;

/**
 * Receives what a CookiesCounter reports: the count it now shows, and a batch of taps to send.
 */
public interface CookieListener {
    /**
     * likesCount is the total now shown, including taps not sent yet.
     */
    void onLikesChanged(int likesCount);

    /**
     * requestKey is the counter's number for this batch; likesAmount is how many taps it holds.
     */
    void onCookieToggled(int requestKey, int likesAmount);
}
