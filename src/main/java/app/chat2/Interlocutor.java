/*
 * Defines what the chat list needs from one conversation partner: display name, photo, new-message
 * flag, selection state, recipient id and message count.
 */
package app.chat2;

public interface Interlocutor {
    public String getFormattedFullName();
    public String getInterlocutorPhotoUrl();
    public boolean getHasNewMessage();
    public void setSelected(boolean selected);
    public boolean isSelected();
    public int getRecipientId();
    public int getMessagesCount();
    public void setMessagesCount(int messagesCount);
}
