/*
 * Deferred action run after the calendar reload that follows a successful note change. It holds
 * the presenter and the server response, and when invoked it forwards the response message to the
 * presenter's view.
 */
package app.notes;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

import kotlin.Unit;

// Shows the server's message to the attached view
final class NoteMessageAction extends Lambda implements Function0 {
   final NotesPresenter this_$receiver;
   final SimpleMessageResponse $result;

   public final void notifyView() {
      // The view is read when the action runs, not when it was built, so a view detached in
      // between receives nothing.
      NotesView notesView = NotesPresenter.access$getView$p(this.this_$receiver);
      if (notesView != null) {
         String message = this.$result.getMessage();
         Intrinsics.checkNotNullExpressionValue(message, "result.message");
         notesView.showMessage(message);
      }

   }

   @Override
   public Object invoke() {
      this.notifyView();
      return Unit.INSTANCE;
   }

   NoteMessageAction(NotesPresenter presenter, SimpleMessageResponse result) {
      super(0);
      this.this_$receiver = presenter;
      this.$result = result;
   }
}
