/*
 * Holds an athlete read from JSON, adding favourite, connection, activity and suspension fields to
 * BaseUserData. Its Interlocutor and ListItem2 answers come from the inherited name, id and photo,
 * from commentsCount as the message count, and from a local selection flag. Suspension is stored
 * as a nullable Int and read through isSuspendedFlag by both the sort rank and filterSuspended.
 */
package pl.ixtevel.galretra.models.responses

import app.chat2.Interlocutor
import com.fasterxml.jackson.annotation.JsonProperty
import app.selector.ListItem2
import app.calendar2.PreferenceKey
import app.calendar2.UserSessionStore

class Athlete : BaseUserData(), Interlocutor, ListItem2 {
    @JsonProperty("is_favourite")
    var isFavourite: Boolean = false

    @JsonProperty("connections")
    var connections: ArrayList<Connection> = ArrayList()

    @JsonProperty("connection_id")
    var connectionId: Int? = null

    @JsonProperty("actions_count")
    var actionsCount: Int? = null

    @JsonProperty("last_active")
    var lastActive: String? = null

    @JsonProperty("comments_count")
    var commentsCount: Int? = null

    @JsonProperty("is_suspended")
    var isSuspended: Int? = 0

    val fullName: String
        get() = fullname

    override fun getHasNewMessage(): Boolean {
        // messagesCount goes through getMessagesCount, so this follows commentsCount, and a null
        // count gives false.
        return messagesCount > 0
    }

    override fun getFormattedFullName(): String {
        // Splits on single spaces only, so "Anna Maria Nowak" gives "Anna M."; empty parts from
        // repeated or trailing spaces are dropped.
        val names = fullName.split(" ").filter { it.isNotEmpty() }
        return if (names.size > 1) {
            "${names[0]} ${names[1][0]}."
        } else {
            // A single word, or a name made only of spaces, comes back unchanged.
            fullName
        }
    }

    override fun getRecipientId(): Int {
        return uid
    }

    override fun getInterlocutorPhotoUrl(): String? {
        return photoUrl
    }

    override fun getListItemText(): String {
        return fullname
    }

    /**
     * A null count reads as 0, and the setter below writes the same field.
     */
    override fun getMessagesCount(): Int = commentsCount ?: 0

    override fun setMessagesCount(messagesCount: Int) {
        commentsCount = messagesCount
    }

    fun increaseActionsCount(count: Int = 1) {
        // A null count starts from the increment: null with the default gives 1, while 4 with
        // count 2 gives 6.
        actionsCount = actionsCount?.let {
            it + count
        } ?: run {
            count
        }
    }

    private var selected: Boolean = false

    override fun isSelected(): Boolean = selected

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Only the value 1 counts as suspended; null, 0 or any other number reads as false.
     */
    val isSuspendedFlag: Boolean
        get() = isSuspended?.let { it == 1 } ?: false

    // Sort rank: favourites before others, active before suspended within each group
    fun getOrder(): Int {
        if (isFavourite && !isSuspendedFlag) {
            return 1
        }
        if (isFavourite && isSuspendedFlag) {
            return 2
        }
        return if (!isFavourite && !isSuspendedFlag) {
            3
        } else 4
    }

    companion object {
        /**
         * Sorts ascending by getOrder, so a suspended favourite (2) still comes before an active
         * non-favourite (3).
         */
        val comparator = Comparator<Athlete> { lhs: Athlete, rhs: Athlete ->
            lhs.getOrder().compareTo(rhs.getOrder())
        }

        fun filterSuspended(sharedPrefs: UserSessionStore, athletes: ArrayList<Athlete>): ArrayList<Athlete> {
            // When shown, sortedBy on a Boolean puts false first and is stable, so active athletes
            // keep their order ahead of suspended ones; otherwise suspended ones are dropped. Both
            // branches return a new list.
            return if (sharedPrefs.getValueOrDefault(PreferenceKey.SHOW_SUSPENDED_ATHLETES, false)) {
                athletes.sortedBy {
                    it.isSuspendedFlag
                }.toCollection(ArrayList())
            } else {
                athletes.filter {
                    !it.isSuspendedFlag
                }.toCollection(ArrayList())
            }
        }
    }
}
