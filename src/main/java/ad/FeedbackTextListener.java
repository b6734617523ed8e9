/*
 * Receives the feedback text from the dialog that RatingListener.zcy opens and stores it on the
 * shared rate controller. It then sends the stored rating and text through the page and shows a
 * confirmation toast.
 */
package ad;

import android.widget.Toast;

final class FeedbackTextListener implements com.calldorado.ui.dialogs.PDM {
 final RatingListener ratingListener;

 FeedbackTextListener(RatingListener ratingListener) {
     this.ratingListener = ratingListener;
 }

 @Override
 public final void zcy(String feedbackText) {
     this.ratingListener.rateController.WTq(feedbackText);
     this.ratingListener.cardClickListener.page.sendRating(this.ratingListener.rateController.PDM(), this.ratingListener.rateController.WTq());
     Toast.makeText(this.ratingListener.cardClickListener.page.context, StringResources.getInstance(this.ratingListener.cardClickListener.page.context).submitConfirmation, Toast.LENGTH_SHORT).show();
 }
}
