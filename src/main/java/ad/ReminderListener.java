/*
 * Reminder dialog callback that only logs the chosen time in milliseconds; nothing is scheduled
 * here.
 */
package ad;

import com.calldorado.ui.dialogs.DialogHandler;

final class ReminderListener implements DialogHandler.ReminderCallback {
 final CardClickListener cardClickListener;

 ReminderListener(CardClickListener cardClickListener) {
     this.cardClickListener = cardClickListener;
 }

 @Override
 public final void nue(long millis) {
     Logger.debug("CardsViewPage", "millis " + millis);
 }
}
