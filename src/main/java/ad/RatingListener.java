/*
 * Receives ratings from the rate dialog opened by a card click and stores each one as an int on
 * the controller it shares with FeedbackTextListener.
 */
package ad;

import android.app.Activity;
import android.widget.Toast;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;

final class RatingListener implements com.calldorado.ui.dialogs.zcy {
 final com.calldorado.ui.views.PDM rateController;
 final CardClickListener cardClickListener;

 RatingListener(CardClickListener cardClickListener, com.calldorado.ui.views.PDM rateController) {
     this.cardClickListener = cardClickListener;
     this.rateController = rateController;
 }

 /**
  * The cast truncates the rating, so 3.5 becomes 3. The feedback dialog opens only when the
  * context is an Activity, and the isManualSearch result is discarded.
  */
 @Override
 public final void zcy(float rating) {
     this.rateController.Gi2((int) rating);
     if (this.cardClickListener.page.context instanceof Activity) {
         Activity activity = (Activity) this.cardClickListener.page.context;
         this.cardClickListener.page.getCallData(this.cardClickListener.page.context).isManualSearch();
         DialogHandler.WTq(activity, new FeedbackTextListener(this));
     }
 }

 /**
  * Submits at once with empty feedback, shows a toast and, outside a manual search, broadcasts the
  * submit stat.
  */
 @Override
 public final void WTq(float rating) {
     this.rateController.Gi2((int) rating);
     this.cardClickListener.page.sendRating(this.rateController.PDM(), "");
     Toast.makeText(this.cardClickListener.page.context, StringResources.getInstance(this.cardClickListener.page.context).submitConfirmation, Toast.LENGTH_SHORT).show();
     if (!this.cardClickListener.page.getCallData(this.cardClickListener.page.context).isManualSearch()) {
         StatsReceiver.broadCastAfterCallClickEvent(this.cardClickListener.page.context, "aftercall_click_rate_submit");
     }
 }
}
