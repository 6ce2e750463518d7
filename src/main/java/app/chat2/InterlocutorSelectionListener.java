/*
 * Notified with the interlocutor just selected in the list adapter.
 */
package app.chat2;

public interface InterlocutorSelectionListener {
    public void onInterlocutorSelected(Interlocutor interlocutor);
}
