/*
 * Drives one chat screen. It tracks the selected interlocutor, loads that interlocutor's message
 * history page by page, sends new comments and turns push notifications into messages, publishing
 * each result as a one-shot Event through LiveData. The recipientId, set by setRecipientId or
 * selectDefaultInterlocutor, decides whose messages are loaded, sent to and confirmed, so it must
 * be set before loading or sending. The paging state in page, hasMorePages and loading is reset by
 * loadFirstPage, advanced by updatePagination after each response and checked by loadMorePages so
 * that requests do not overlap. Sending posts a local echo first, then a failure or completion
 * event once the server answers.
 */
package chat;

import chat.ui.ChatAdapter;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;

import api.ApiCallback;

import app.di.AppRepository;

import app.chat2.Interlocutor;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.text.StringsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.Message;
import pl.ixtevel.galretra.models.MessageResponse;
import pl.ixtevel.galretra.models.chat.ChatItem;
import pl.ixtevel.galretra.models.chat.ChatItemLoading;
import pl.ixtevel.galretra.models.chat.MessageType;
import pl.ixtevel.galretra.models.requests.AddChatComment;
import pl.ixtevel.galretra.models.requests.ConfirmCommentsRequest;
import pl.ixtevel.galretra.models.requests.GetMessagesRequest;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.MessagesResponse;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;
import pl.ixtevel.galretra.screens.main.MainActivity;

import app.notifications.PushNotificationMessage;
import app.util.FeatureFlags;

import io.reactivex.rxkotlin.DisposableKt;

import app.ui.AppViewModel;

import app.util.DateTimeUtilsKt;
import app.util.Event;
import app.util.RxSchedulersKt;

import kotlin.Pair;

import io.reactivex.Observable;
import pl.ixtevel.galretra.models.BaseResponse;
import io.reactivex.SingleObserver;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatViewModel extends AppViewModel {

    /**
     * Interlocutor whose chat is shown; 0 means none has been chosen, which is what
     * selectDefaultInterlocutor checks for.
     */
    private int recipientId;
    /**
     * Next page number to request; it starts at 1 and only moves forward in updatePagination.
     */
    private int page = 1;
    /**
     * Becomes false once the last page has arrived; the flag also travels with push and
     * send-completed events.
     */
    private boolean hasMorePages = true;
    /**
     * Pairs a converted page of items with true when it came from page 1.
     */
    private final MutableLiveData<Event<Pair<ArrayList<ChatItem>, Boolean>>> chatItems = new MutableLiveData<>();
    /**
     * Local echo of a message, posted before the server is asked to store it.
     */
    private final MutableLiveData<Event<Message>> sentMessage = new MutableLiveData<>();
    private final MutableLiveData<Event<Boolean>> sendCompleted = new MutableLiveData<>();
    /**
     * Receives the same local message object when its send request fails.
     */
    private final MutableLiveData<Event<Message>> failedMessage = new MutableLiveData<>();

    private final MutableLiveData<Event<Pair<Message, Boolean>>> newMessage = new MutableLiveData<>();
    /**
     * Carries recipientId when comments are confirmed, not an id from the server.
     */
    private final MutableLiveData<Event<Integer>> calendarEntryId = new MutableLiveData<>();

    /**
     * Blocks a second page request while one is in flight; every error and every processed
     * response clear it.
     */
    private boolean loading;

    private final UnreadMessages unreadMessages = new UnreadMessages();

    /**
     * Unread message counts per interlocutor, taken from the interlocutor list the chat is given;
     * total is their sum after the last refresh.
     */
    public static final class UnreadMessages {
        /**
         * Latest count per recipient id. update replaces the whole map, so interlocutors missing
         * from the newest list are dropped.
         */
        private final Map<Integer, Integer> counts = new HashMap<>();
        private final MutableLiveData<Integer> total = new MutableLiveData<>();

        /**
         * With duplicate recipient ids the later interlocutor's count wins; an empty list makes
         * the total 0.
         */
        void update(List<? extends Interlocutor> interlocutors) {
            counts.clear();
            for (Interlocutor interlocutor : interlocutors) {
                counts.put(interlocutor.getRecipientId(), interlocutor.getMessagesCount());
            }
            refresh();
        }

        public void markRead(int recipientId) {
            // Only known recipients are zeroed, and the total is not recomputed here, so call
            // refresh afterwards to publish it.
            if (counts.containsKey(recipientId)) {
                counts.put(recipientId, 0);
            }
        }

        public void refresh() {
            int sum = 0;
            // Example: counts 3, 0 and 2 give a total of 5.
            for (int count : counts.values()) {
                sum += count;
            }
            // postValue lets this run off the main thread; observers receive the value later on
            // the main thread.
            total.postValue(sum);
        }

        public LiveData<Integer> getTotal() {
            return total;
        }
    }

    public UnreadMessages getUnreadMessages() {
        return unreadMessages;
    }

    public ChatViewModel(AppRepository appRepository) {
        super(appRepository);
    }

    /* === PUBLIC API === */

    public void sendMessage(MainActivity mainActivity, String text, Message replyTo) {
        // Blank text, including whitespace only, is dropped without any event.
        if(StringsKt.isBlank(text)) {
            return;
        }
        // An offline send posts an error and never creates a local message, so there is nothing to
        // undo.
        if (!FeatureFlags.ConnectivityChecker.isConnected()) {
            postError(new ApiError(R.string.check_your_internet_connection));
            return;
        }
        // The local echo is posted before the request so it appears at once; sendComment later
        // posts either failedMessage or sendCompleted for it.
        Message message = createLocalMessage(text, replyTo);
        sentMessage.postValue(new Event<>(message));
        sendComment(message);
    }

    public void confirmComments() {
        // Posts the current recipientId as the calendar entry id before the request is made and
        // regardless of its outcome.
        calendarEntryId.postValue(new Event<>(recipientId));
        Observable<BaseResponse<SimpleMessageResponse>> confirmObservable = getApiService().confirmComments(new BaseRequest<>("confirm_calendar_entry_comments", new ConfirmCommentsRequest(recipientId)))
                .toObservable().compose(RxSchedulersKt.schedulersTransformer());

        // Failures of the confirm request are ignored, so it produces no error event.
        RxSchedulersKt.subscribeIgnoringErrors(confirmObservable);
    }

    public LiveData<Event<Message>> getSentMessage() {
        return sentMessage;
    }

    public LiveData<Event<Pair<Message, Boolean>>> getNewMessage() {
        return newMessage;
    }

    public LiveData<Event<Integer>> getCalendarEntryId() {
        return calendarEntryId;
    }

    public LiveData<Event<Pair<ArrayList<ChatItem>, Boolean>>> getChatItems() {
        return chatItems;
    }

    public int getRecipientId() {
        return recipientId;
    }

    public LiveData<Event<Message>> getFailedMessage() {
        return failedMessage;
    }

    public LiveData<Event<Boolean>> getSendCompleted() {
        return sendCompleted;
    }

    public void setRecipientId(int recipientId) {
        this.recipientId = recipientId;
    }

    public void selectDefaultInterlocutor(ArrayList<Interlocutor> interlocutors) {
        // Fills in a recipient only when none is set; an empty list leaves it at 0.
        if (recipientId == 0) {
            Interlocutor first = CollectionsKt.firstOrNull(interlocutors);
            recipientId = first == null ? 0 : first.getRecipientId();
        }
    }

    public void markSelectedInterlocutor(ArrayList<Interlocutor> interlocutors) {
        // Unread counts are rebuilt from the same list before the selection is marked.
        unreadMessages.update(interlocutors);
        Interlocutor interlocutor = null;
        // Only the first interlocutor with the current recipientId is marked, the others are left
        // as they are, and with no match nothing is marked.
        for (Interlocutor candidate : interlocutors) {
            if (candidate.getRecipientId() == getRecipientId()) {
                interlocutor = candidate;
                break;
            }
        }
        if (interlocutor != null) {
            interlocutor.setSelected(true);
        }
    }

    public void onPushNotification(PushNotificationMessage pushNotification) {
        // The push message is paired with the current hasMorePages flag.
        newMessage.postValue(new Event<>(new Pair<>(toPushMessage(pushNotification), hasMorePages)));
    }

    /** === MESSAGES PAGINATION === */

    public void loadFirstPage() {
        // Resetting page, hasMorePages and loading lets a first-page load start even while a later
        // page request is still outstanding.
        page = 1;
        hasMorePages = true;
        loading = false;
        showLoading();

        // Set after showLoading so that loadMorePages stays blocked until this response or its
        // error clears the flag.
        loading = true;

        SingleObserver subscription = getApiService().getMessages(new BaseRequest<>("get_messages", new GetMessagesRequest(recipientId, page)))
                .toObservable().compose(RxSchedulersKt.schedulersTransformer()).singleOrError()
                .subscribeWith(new ApiCallback<MessagesResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        postError(error);
                        loading = false;
                    }

                    @Override
                    public void onResult(MessagesResponse result) {
                        processMessagesResponse(result);
                        // Only the first page confirms comments; later pages do not.
                        confirmComments();
                    }
                });
        // Adding the subscription to getDisposable() lets it be disposed together with the other
        // subscriptions held there.
        DisposableKt.addTo((Disposable) subscription, getDisposable());
    }

    public void loadMorePages() {

        // Returns early when the last page is already loaded or a request is running, so repeated
        // calls cannot fire duplicate requests.
        if (!hasMorePages || loading) {
            return;
        }

        loading = true;

        // The previous response already advanced page, so this asks for the next page not yet
        // loaded.
        SingleObserver subscription = getApiService().getMessages(new BaseRequest<>("get_messages", new GetMessagesRequest(recipientId, page)))
                .toObservable().compose(RxSchedulersKt.schedulersTransformer()).singleOrError()
                .subscribeWith(new ApiCallback<MessagesResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        postError(error);
                        // page is left unchanged on error, so the next call retries the same page.
                        loading = false;
                    }

                    @Override
                    public void onResult(MessagesResponse result) {
                        processMessagesResponse(result);
                    }
                });
        DisposableKt.addTo((Disposable) subscription, getDisposable());
    }

    /* === PRIVATE HELPERS === */

    @SuppressLint("CheckResult")
    private void sendComment(Message message) {
        // Only the text and the current recipientId are sent; the local message's id and recipient
        // stay on the device.
        getApiService().addChatComment(new BaseRequest<>("add_calendar_entry_comment", new AddChatComment(recipientId, message.getText())))
                .toObservable().compose(RxSchedulersKt.schedulersTransformer()).singleOrError()
                .subscribeWith(new ApiCallback<SimpleMessageResponse>() {
                    @Override
                    public void onError(ApiError error) {
                        // The same message object that was echoed is reported as failed, and then
                        // the error is posted.
                        failedMessage.postValue(new Event<>(message));
                        postError(error);
                    }

                    @Override
                    public void onResult(SimpleMessageResponse result) {
                        // Success carries hasMorePages, not anything from the server's reply.
                        sendCompleted.postValue(new Event<>(hasMorePages));
                    }
                });
    }

    private ArrayList<ChatItem> toChatItems(ArrayList<MessageResponse> items) {
        // Reverses the response list in place, so items come out in the opposite order from the
        // server's and the caller's list changes too.
        CollectionsKt.reverse(items);

        ArrayList<ChatItem> result = new ArrayList<>();
        for (MessageResponse message : items) {
            // Messages whose sender is the current user become SENDER items; all others become
            // RECIPIENT items.
            if (Objects.equals(message.getSenderId(), getUserId())) {
                result.add(new Message(message, ChatAdapter.ChatViewType.SENDER));
            } else {
                result.add(new Message(message, ChatAdapter.ChatViewType.RECIPIENT));
            }
        }
        return result;
    }

    private Integer extractSenderId(PushNotificationMessage pushNotification) {
        // The new_message category gets no id; every other category passes itemId, which
        // toPushMessage uses as the calendar entry id.
        return Objects.equals(pushNotification.category, "new_message") ? null : pushNotification.itemId;
    }

    private int getNextId(Message reference) {
        // Example: replying to message 41 gives a local id of 42; with no reference the id is -1.
        return reference == null ? -1 : reference.getId() + 1;
    }

    private MessageType toMessageType(String category) {
        // category must be non-null, because switching on a null String throws
        // NullPointerException; unknown categories fall back to Unassigned.
        switch (category) {
            case "new_workout_comment":
                return MessageType.Workout;
            case "new_health_comment":
                return MessageType.Health;
            case "new_note_comment":
                return MessageType.Note;
            case "new_message":
                return MessageType.Unassigned;
        }
        return MessageType.Unassigned;
    }

    private int getOtherUserId(Message reference) {
        // Example: for current user 7, a reference from 7 to 12 and one from 12 to 7 both give 12;
        // no reference gives 0.
        return reference == null ? 0 : Objects.equals(reference.getSenderId(), getUserId()) ? reference.getRecipientId() : reference.getSenderId();
    }

    private Message toPushMessage(PushNotificationMessage pushNotification) {
        // The message is stamped with the device's current time, not a time taken from the push.
        String nowFormatted = DateTimeUtilsKt.nowFormatted();
        // The push's user_id is the sender and its event_date the calendar date of the entry.
        int senderId = pushNotification.uid;
        int recipientId = pushNotification.recipientId;
        String text = pushNotification.text;
        // A push without text throws NullPointerException here, so onPushNotification posts
        // nothing for it.
        Objects.requireNonNull(text);
        String calendarDate = pushNotification.eventDate;
        MessageType messageType = toMessageType(pushNotification.category);
        Integer calendarEntryId = extractSenderId(pushNotification);
        // The id is fixed at 0 and the view type is RECIPIENT_PUSH, unlike loaded messages, which
        // are RECIPIENT.
        MessageResponse response = new MessageResponse(0, nowFormatted, senderId, recipientId, text, calendarDate, messageType, calendarEntryId);
        return new Message(response, ChatAdapter.ChatViewType.RECIPIENT_PUSH);
    }

    /**
     * Creates a local message sent by the current user.
     *
     * @param text - entered by the user
     * @param relatedTo - message the id and the recipient are derived from, may be null
     * @return created message
     */
    private Message createLocalMessage(String text, Message relatedTo) {
        int id = getNextId(relatedTo);
        String nowFormatted = DateTimeUtilsKt.nowFormatted();
        int senderId = getUserId();
        // Example: with no relatedTo the message gets id -1 and recipient 0.
        int recipientId = getOtherUserId(relatedTo);
        MessageType messageType = MessageType.Unassigned;
        MessageResponse response = new MessageResponse(id, nowFormatted, senderId, recipientId, text, null, messageType, null);
        return new Message(response, ChatAdapter.ChatViewType.SENDER_LOCAL);
    }

    private boolean isFirstPage(MessagesResponse result) {
        // Page numbers are 1-based, and only page 1 is flagged as a fresh list.
        return result.getPage() == 1;
    }

    private void processMessagesResponse(MessagesResponse result) {
        // Conversion reverses the list first, so the loading marker added next lands before the
        // reversed messages.
        final ArrayList<ChatItem> items = toChatItems(result.getMessagesList());
        updatePagination(result, items);
        chatItems.postValue(new Event<>(new Pair<>(items, isFirstPage(result))));
        hideLoading();
        loading = false;
    }

    private void updatePagination(MessagesResponse result, ArrayList<ChatItem> items) {
        // Example: page 1 of 3 puts the marker at index 0 and sets page to 2; page 3 of 3 adds no
        // marker, leaves page as it was and stops further loads.
        if (result.getPage() < result.getPages()) {
            items.add(0, ChatItemLoading.INSTANCE);
            page = result.getPage() + 1;
            hasMorePages = true;
        } else {
            hasMorePages = false;
        }
    }
}
