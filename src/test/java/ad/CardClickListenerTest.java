/*
 * Clicks the after-call cards one type at a time and checks what each click starts, what it sends
 * to the server and which stats it records. Before each test, a search for the number runs to
 * completion and the screen is built, so the cards already hold the search result. tap hands every
 * card whose KSa() equals the given type to a new CardClickListener, then runs the work the click
 * queued. started() and dialog() return only the latest activity or dialog, so each check must
 * directly follow its own tap.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calldorado.Calldorado;
import com.calldorado.SdkTest;
import com.calldorado.receivers.chain.SearchWorker;
import com.calldorado.ui.aftercall.AfterCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CardClickListenerTest extends SdkTest {

    private AfterCallActivity screen;
    private AfterCallCardsPage page;

    @Before
    public void openTheAfterCallScreen() {
        // Stores the same number that the search below uses. The screen is then built without an
        // intent.
        configs().edit().putString("call_number", "+4512345678").commit();
        SearchWorker.startSearch(context, "+4512345678", false);
        runWork();
        screen = Robolectric.buildActivity(AfterCallActivity.class).setup().get();
        page = new AfterCallCardsPage(screen);
    }

    private void tap(int type) {
        // Every matching card is clicked, not just the first one.
        for (com.calldorado.ui.aftercall.card_list.WTq card : page.cards) {
            if (card.KSa() == type) {
                new CardClickListener(page).PDM(card);
            }
        }
        // Runs the jobs and main-thread tasks the click started, so their effects are visible to
        // the asserts.
        runWork();
    }

    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cardsOpenWhatTheyStandForAndRecordTheirStat() throws Exception {
        installMaps();

        tap(320);
        assertEquals("https://maps.google.co.in/maps?q=Vesterbrogade 1 Copenhagen", started().getDataString());
        tap(370);
        // The share is wrapped in a chooser, so its text is read from the intent held in
        // EXTRA_INTENT.
        assertTrue(started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Beware of calls from +4512345678."));
        tap(480);
        assertEquals("tel:+4512345678", started().getDataString());
        tap(720);
        assertEquals("com.calldorado.ui.settings.SettingsActivity", started().getComponent().getClassName());
        tap(350);
        // After type 350 is tapped, the third card reports type 351, which shows the click changed
        // the card's type in place.
        assertEquals(351, page.cards.get(2).KSa());

        // A stat may already have reached the stats server or may still sit in stats.db, so both
        // sources are searched as one string.
        String stored = String.join(" ", receivedStats()) + StatsNames.stored(context);
        assertTrue(stored.contains("aftercall_click_maps") && stored.contains("aftercall_click_warnyourfriends")
                && stored.contains("aftercall_click_calllog") && stored.contains("aftercall_click_feature"));
        // Clicks are also counted per card type in a separate preferences file, keyed by the type
        // as a string.
        assertEquals(1, context.getSharedPreferences("cdo_card_clicks", 0).getInt("480", 0));
    }

    @Test
    public void theDialogCardsSendWhatTheUserEnters() throws Exception {
        tap(390);
        ((EditText) shadowOf(dialog()).getView()).setText("a bank");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runWork();
        // Entered text is URL-encoded in the request, so the space becomes %20.
        assertTrue(serverRequests().contains("type=help-us") && serverRequests().contains("text=a%20bank"));

        tap(450);
        ((RatingBar) shadowOf(dialog()).getView()).setRating(2);
        // Confirming the rating opens a second dialog with a text field, so the latest dialog is
        // fetched again before typing.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runWork();
        ((EditText) shadowOf(dialog()).getView()).setText("rude");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runWork();
        assertTrue(serverRequests().contains("stars=2") && serverRequests().contains("text=rude"));

        tap(460);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runWork();
        // Confirming this dialog opens a web search for the encoded number.
        assertEquals("https://www.google.com/search?q=%2B4512345678", started().getDataString());
    }

    @Test
    public void theOptInCardAcceptsTheConditions() {
        tap(740);

        // Tapping this card records EULA acceptance in two places: through the SDK's condition API
        // and in optin_prefs.
        assertTrue(Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.EULA));
        assertTrue(context.getSharedPreferences("optin_prefs", 0).getBoolean("optin_eula_accepted", false));
    }
}
