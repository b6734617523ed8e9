/*
 * Callback for the help-us dialog. A non-empty entry dismisses the dialog, sends the text through
 * the page and shows a confirmation. Null or empty input leaves the dialog open and sends nothing.
 */
package ad;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

final class NumberInputListener implements com.calldorado.ui.dialogs.WTq {
 final CardClickListener cardClickListener;

 NumberInputListener(CardClickListener cardClickListener) {
     this.cardClickListener = cardClickListener;
 }

 @Override
 public final void WTq(Dialog dialog, String phoneNumberString) {
     if (!TextUtils.isEmpty(phoneNumberString)) {
         dialog.dismiss();
         this.cardClickListener.page.sendHelpUsText(phoneNumberString);
         Toast.makeText(this.cardClickListener.page.context, StringResources.getInstance(this.cardClickListener.page.context).submitConfirmation, Toast.LENGTH_SHORT).show();
     }
 }
}
