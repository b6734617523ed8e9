/*
 * Handles clicks on after-call cards for the page it holds. PDM branches on the card's type code
 * from KSa, and zcy opens the card's link. Most branches send a click stat only when the page's
 * call data is not a manual search, then open a map, share sheet, broadcast, dialog or dial
 * action. The dialog branches pass this listener to NumberInputListener, ReminderListener or
 * RatingListener, which reach back through its page field. Both handlers end by reporting the
 * card's type to EventTracker.
 */
package ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.TelephonyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Map;

final class CardClickListener implements com.calldorado.ui.aftercall.card_list.WTq.Gi2 {
 // Encoded bytes read by decode() for the reflective lookups below
 public static final byte[] ENCODED = {41, 126, 71, -47, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
         -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
 public static final int ENCODED_CONSTANT;
 /**
  * Page whose context, call data, item, contact and card list the branches read; the dialog
  * listeners reach the page through this field.
  */
 final AfterCallCardsPage page;

 static {
     ENCODED_CONSTANT = 82;
 }

 CardClickListener(AfterCallCardsPage page) {
     this.page = page;
 }

 /**
  * Unknown type codes fall to default and are still tracked. Any Throwable passes out unchanged
  * through sneakyThrow, so a failure in any branch skips the trackCardClick call at the end.
  */
 @Override
 public final void PDM(com.calldorado.ui.aftercall.card_list.WTq card) {
     // Checked exceptions from the reflective lookups are rethrown unchecked
     try {
     switch (card.KSa()) {
         case 300:
             Logger.debug("CardsViewPage", "CALLINFO");
             // Only the stat is sent, and only outside a manual search; the click has no other
             // effect here.
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_call_counter");
                 break;
             }
             break;
         case 320:
             Logger.debug("CardsViewPage", "ADDRESS");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_maps");
             }
             // A non-empty address is looked up only when the item's list from getAddresses is
             // non-null and non-empty.
             if (this.page.item != null) {
                 Logger.debug("CardsViewPage", "item not null");
                 AbstractCollection list = this.page.item.getAddresses();
                 String str = "";
                 if (!(list == null || list.isEmpty())) {
                     str = this.page.getAddress();
                 }
                 // An empty string means no address was found, so control falls through to the
                 // country-prefix fallback below, as it does when item is null.
                 if (!str.isEmpty()) {
                     Logger.debug("CardsViewPage", "address is not empty");
                     // Passing " " as the allowed set keeps spaces literal while other reserved
                     // characters are escaped, so "Main St 5, Oslo" keeps its spaces and the comma
                     // becomes %2C.
                     Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://maps.google.co.in/maps?q=" + Uri.encode(str, " ")));
                     // Setting the maps app package makes resolveActivity return null when that
                     // app is not installed, and then nothing opens.
                     intent.setPackage("com.google.android.apps.maps");
                     if (intent.resolveActivity(this.page.context.getPackageManager()) != null) {
                         this.page.startActivity(intent);
                         // The badge call runs only after a successful launch, and only when the
                         // context is an Activity.
                         if (this.page.context instanceof Activity) {
                             com.calldorado.badge.zcy.nue((Activity) this.page.context);
                         }
                     }
                     break;
                 }
                 Logger.debug("CardsViewPage", "Item is null -Using country from prefix for MAP card");
                 // Fallback: the country name derived from the call's country zip code becomes the
                 // map query. Unlike the address it is appended without Uri.encode, and an empty
                 // zip code or name opens nothing.
                 if (!TextUtils.isEmpty(this.page.getCallData(this.page.context).getCountryZipCode())) {
                     String countryFromPrefix = TelephonyUtil.getCountryLocaleTranslated(this.page.context, this.page.getCallData(this.page.context).getCountryZipCode(), true);
                     if (countryFromPrefix != null && !countryFromPrefix.isEmpty()) {
                         Intent countryIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://maps.google.co.in/maps?q=" + countryFromPrefix));
                         countryIntent.setPackage("com.google.android.apps.maps");
                         if (countryIntent.resolveActivity(this.page.context.getPackageManager()) != null) {
                             this.page.startActivity(countryIntent);
                             if (this.page.context instanceof Activity) {
                                 com.calldorado.badge.zcy.nue((Activity) this.page.context);
                             }
                         }
                     }
                 }
                 break;
             }
             // Same country fallback, reached when the page has no item.
             Logger.debug("CardsViewPage", "Item is null -Using country from prefix for MAP card");
             if (!TextUtils.isEmpty(this.page.getCallData(this.page.context).getCountryZipCode())) {
                 String countryFromPrefix = TelephonyUtil.getCountryLocaleTranslated(this.page.context, this.page.getCallData(this.page.context).getCountryZipCode(), true);
                 if (countryFromPrefix != null && !countryFromPrefix.isEmpty()) {
                     Intent countryIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://maps.google.co.in/maps?q=" + countryFromPrefix));
                     countryIntent.setPackage("com.google.android.apps.maps");
                     if (countryIntent.resolveActivity(this.page.context.getPackageManager()) != null) {
                         this.page.startActivity(countryIntent);
                         if (this.page.context instanceof Activity) {
                             com.calldorado.badge.zcy.nue((Activity) this.page.context);
                         }
                     }
                 }
             }
             break;
         case 350:
             Logger.debug("CardsViewPage", "ALTERNATIVEBUSINESS");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_call_ab");
             }
             // Only the first card of type 350 is replaced, by a new card of type 351 that carries
             // the clicked card's nue() value. The break stops after one swap; with no such card
             // the list stays unchanged.
             for (int i = 0; i < this.page.cards.size(); i++) {
                 if (this.page.cards.get(i).KSa() == 350) {
                     com.calldorado.ui.aftercall.card_list.WTq newCard = new com.calldorado.ui.aftercall.card_list.WTq();
                     newCard.PDM(351);
                     newCard.nue(card.nue());
                     this.page.cards.set(i, newCard);
                     break;
                 }
             }
             break;
         case 370:
             Logger.debug("CardsViewPage", "WARN");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_warnyourfriends");
             }
             String phoneNumber;
             // The item's first phone is preferred. The call data's phone is used when the item,
             // its phone list or the first entry is null, or the list is empty.
             if (this.page.item != null && this.page.item.getPhones() != null && !this.page.item.getPhones().isEmpty() && this.page.item.getPhones().get(0) != null) {
                 phoneNumber = this.page.item.getPhones().get(0).PDM();
             } else {
                 phoneNumber = this.page.getCallData(this.page.context).getPhone();
             }
             String packageName;
             try {
                 byte first = (byte) (ENCODED[5] - 1);
                 byte second = ENCODED[38];
                 // Resolves a class and a no-argument method by names that decode builds from
                 // ENCODED, invokes the method on the page's context and takes its String result
                 // as the package name for the store link.
                 Class<?> targetClass = Class.forName(decode(first, second, (byte) (second + 1)));
                 byte third = ENCODED[38];
                 packageName = (String) targetClass.getMethod(decode(third, (byte) (third + 1), ENCODED[38]), null)
                         .invoke(this.page.context, null);
             } catch (Throwable e) {
                 // A failure inside the invoked method arrives wrapped by reflection, so its cause
                 // is rethrown to surface the original error; with no cause the caught Throwable
                 // itself is rethrown.
                 Throwable cause = e.getCause();
                 if (cause != null) {
                     throw cause;
                 }
                 throw e;
             }
             // "###" in the share message is replaced by the chosen number, and the store URL for
             // the resolved package follows after a space.
             IntentUtil.shareIntent(this.page.context, StringResources.getInstance(this.page.context).shareSubject, StringResources.getInstance(this.page.context).shareMessage.replace("###", phoneNumber) + " " + IntentUtil.getGooglePlayUrl(packageName));
             break;
         case 380:
             Logger.debug("CardsViewPage", "BANNERFREE");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_gopremium");
             }
             Intent bannerFreeIntent = new Intent("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO");
             String targetPackage;
             try {
                 byte first = (byte) (ENCODED[5] - 1);
                 byte second = ENCODED[38];
                 // Same reflective lookup as the share branch; here its result addresses the
                 // broadcast to that package.
                 Class<?> targetClass = Class.forName(decode(first, second, (byte) (second + 1)));
                 byte third = ENCODED[38];
                 targetPackage = (String) targetClass.getMethod(decode(third, (byte) (third + 1), ENCODED[38]), null)
                         .invoke(this.page.context, null);
             } catch (Throwable e) {
                 Throwable cause = e.getCause();
                 if (cause != null) {
                     throw cause;
                 }
                 throw e;
             }
             bannerFreeIntent.setPackage(targetPackage);
             bannerFreeIntent.putExtra("fromCalldorado", true);
             // From API 26 the intent goes through IntentSender.send; older versions use a plain
             // sendBroadcast.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                 IntentSender.send(this.page.context, bannerFreeIntent);
                 break;
             }
             this.page.context.sendBroadcast(bannerFreeIntent);
             break;
         case 390:
             Logger.debug("CardsViewPage", "HELPUS");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_helpusimprove");
             }
             // NumberInputListener receives the text entered in this dialog.
             DialogHandler.WTq(this.page.context, this.page.getCallData(this.page.context).isManualSearch(), new NumberInputListener(this));
             break;
         case 400:
             Logger.debug("CardsViewPage", "NATIVE_ACTION");
             break;
         case 430:
             Logger.debug("CardsViewPage", "GREETINGS");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_greetings");
                 break;
             }
             break;
         case 440:
             Logger.debug("CardsViewPage", "REMINDER");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_reminder");
             }
             // ReminderListener only logs the chosen time.
             DialogHandler.PDM(this.page.context, new ReminderListener(this));
             break;
         case 450:
             Logger.debug("CardsViewPage", "RATE");
             // A new controller per click holds the rating and feedback until RatingListener or
             // FeedbackTextListener sends them.
             com.calldorado.ui.views.PDM rateSubCardController = new com.calldorado.ui.views.PDM();
             DialogHandler.PDM(this.page.context, new RatingListener(this, rateSubCardController));
             break;
         case 460:
             Logger.debug("CardsViewPage", "SEARCHONGOOGLE");
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_searchongoogle");
             }
             // With no item nothing is searched, although the stat above has already been sent.
             if (this.page.item == null) {
                 break;
             }
             // With a contact, the query is the item's first phone, URL-encoded as UTF-8; if that
             // phone is missing or empty, nothing opens. Without a contact, the query is the
             // string from Dg().XBM(), encoded the same way.
             if (this.page.contact != null) {
                 if (!(this.page.item == null || this.page.item.getPhones() == null || this.page.item.getPhones().isEmpty() || this.page.item.getPhones().get(0).PDM() == null || TextUtils.isEmpty(this.page.item.getPhones().get(0).PDM()))) {
                     String encodedNumber = null;
                     try {
                         encodedNumber = URLEncoder.encode(this.page.item.getPhones().get(0).PDM(), "utf-8");
                     } catch (UnsupportedEncodingException e) {
                         e.printStackTrace();
                     }
                     DialogHandler.Gi2(this.page.context, "https://www.google.com/search?q=" + encodedNumber);
                     break;
                 }
             } else {
                 String name = this.page.calldoradoApplication.Dg().XBM();
                 String searchString = null;
                 try {
                     searchString = URLEncoder.encode(name, "utf-8");
                 } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                 }
                 DialogHandler.Gi2(this.page.context, "https://www.google.com/search?q=" + searchString);
                 break;
             }
             break;
         case 480:
             // Dialing needs an Activity; with another context the click only records the stat.
             if (this.page.context instanceof Activity) {
                 TelephonyUtil.handleCallClick((Activity) this.page.context, this.page.getCallData(this.page.context).getPhone());
             }
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_calllog");
                 break;
             }
             break;
         case 520:
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_quotes");
                 break;
             }
             break;
         case 670:
             if (!this.page.getCallData(this.page.context).isManualSearch()) {
                 StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_favourite");
             }
             if (this.page.context instanceof Activity) {
                 TelephonyUtil.handleCallClick((Activity) this.page.context, this.page.favouriteNumber);
             }
             break;
         case 720:
             // Unlike the other branches, this stat is sent even for a manual search.
             StatsReceiver.broadCastAfterCallClickEvent(this.page.context, "aftercall_click_feature");
             Intent settingsIntent = new Intent(this.page.context, SettingsActivity.class);
             settingsIntent.putExtra("FromFeature", "FromFeature");
             // NEW_TASK lets the start work from a non-Activity context, CLEAR_TOP brings an
             // existing settings screen to the front, and EXCLUDE_FROM_RECENTS keeps it out of the
             // recents list.
             settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
             this.page.startActivity(settingsIntent);
             CalldoradoApplication.getInstance(this.page.context).getConfigs().bDG().WTq(-1L);
             break;
         case 740:
             // Runs only when bDG().zcy() returns 1. It then accepts both the EULA and the privacy
             // policy, stores optin_eula_accepted with a synchronous commit and sends a firebase
             // event.
             if (this.page.calldoradoApplication.getConfigs().bDG().zcy() == 1) {
                 this.page.calldoradoApplication.getConfigs().bDG().dbL();
                 this.page.calldoradoApplication.getConfigs().dbL().GA0();
                 Map<Calldorado.Condition, Boolean> conditions = new HashMap<>();
                 conditions.put(Calldorado.Condition.EULA, Boolean.valueOf(true));
                 conditions.put(Calldorado.Condition.PRIVACY_POLICY, Boolean.valueOf(true));
                 Calldorado.acceptConditions(((AfterCallCardsPage) this.page).context, conditions);
                 ((AfterCallCardsPage) this.page).context.getSharedPreferences("optin_prefs", 0).edit().putBoolean("optin_eula_accepted", true).commit();
                 IntentUtil.sendFirebaseEventIfPossible(((AfterCallCardsPage) this.page).context, "WB_User_EULA_Accepted", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
             }
             break;
         default:
             break;
     }
     // Reached after every branch, including default and the early breaks, so each click that
     // finishes without an exception is tracked once.
     EventTracker.getInstance(this.page.context).trackCardClick(card.KSa());
     } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
     }
 }

 /**
  * Opens the card's dbL() link under its XBM() title through page.openCardLink, then tracks the
  * type. The result of the first KSa() call is discarded.
  */
 @Override
 public final void zcy(com.calldorado.ui.aftercall.card_list.WTq card) {
     String link = card.dbL();
     String title = card.XBM();
     card.KSa();
     this.page.openCardLink(link, title);
     EventTracker.getInstance(this.page.context).trackCardClick(card.KSa());
 }

 /**
  * Builds a string of count * 9 + 14 chars; for example, count 1 gives 23. The first char comes
  * from start * 6 + 97. Each later char subtracts the next table byte plus 8 from the previous
  * value, and the first byte read is at 26 - offset * 22. Only the low byte of each value is kept,
  * and new String(out, 0) sets every high byte to zero.
  */
 private static String decode(int count, byte start, short offset) {
     int value = start * 6 + 97;
     byte[] data = ENCODED;
     int index = 25 - offset * 22;
     int length = count * 9 + 14;
     byte[] out = new byte[length];
     int pos = -1;
     int last = length - 1;
     if (data == null) {
         value = index + -value - 8;
         pos = -1;
     }
     while (true) {
         pos++;
         index++;
         out[pos] = (byte) value;
         if (pos == last) {
             return new String(out, 0);
         }
         value = value + -data[index] - 8;
     }
 }

 /**
  * The cast to T is erased and unchecked, so any Throwable, checked or not, is thrown as it is.
  * The RuntimeException return type only lets callers write throw.
  */
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
     throw (T) thrown;
 }
}
