/*
 * Builds the after-call page for the number of the call that just ended. It looks up the stored
 * server search and the device contacts for that number, then lays out one button per card in a
 * vertical LinearLayout. Each button's tap goes to one shared CardClickListener together with that
 * button's card. The package-private helpers send a rating or help text through
 * CalldoradoCommunicationWorker or open a link, and every request they send carries the call's
 * number.
 */
package ad;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.data_models.Phone;
import com.calldorado.ui.aftercall.card_list.WTq;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.UpgradeUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationWorker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The after-call card page: one card per action for the call that just ended, from what the
 * server's search found for the number. A tap on a card goes to CardClickListener.
 */
public class AfterCallCardsPage extends CalldoradoFeatureView {
    /**
     * TYPES and TITLES are paired by index, so both must keep the same length and order; the
     * constructor reads TITLES[i] for each TYPES[i].
     */
    private static final int[] TYPES = {300, 320, 350, 370, 380, 390, 400, 430, 440, 450, 460, 480, 520, 670, 720, 740};
    private static final String[] TITLES = {"Call info", "Map", "Alternative business", "Warn your friends", "Go banner free",
            "Help us improve", "Native action", "Greetings", "Reminder", "Rate", "Search on Google", "Call log", "Quotes",
            "Favourite", "Settings", "Accept the terms"};

    final Context context;
    final CalldoradoApplication calldoradoApplication;
    final List<WTq> cards = new ArrayList<>();
    final Item item;
    final Object contact;
    final String favouriteNumber;
    private final LinearLayout root;

    public AfterCallCardsPage(Context context) {
        super(context);
        this.context = context;
        // Set before Item.of, which reads the stored search from this application's configs.
        calldoradoApplication = CalldoradoApplication.getInstance(context);
        String number = getCallData(context).getPhone();
        // Null when there is no stored search for this number, as decided in Item.of.
        item = Item.of(calldoradoApplication.getConfigs().nue().storedSearch(), number);
        // Display name from the device contacts, or null when none is found or the lookup fails.
        contact = findContact(context, number);
        favouriteNumber = number;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        CardClickListener listener = new CardClickListener(this);
        for (int i = 0; i < TYPES.length; i++) {
            WTq card = new WTq();
            card.PDM(TYPES[i]);
            card.XBM(TITLES[i]);
            cards.add(card);
            Button button = new Button(context);
            button.setText(TITLES[i]);
            // The lambda captures this iteration's card, so each button reports its own card to
            // the shared listener.
            button.setOnClickListener(v -> listener.PDM(card));
            root.addView(button);
        }
    }

    /**
     * Queries PhoneLookup with the URL-encoded number and returns the first row's display name. A
     * null cursor, no rows, or any RuntimeException, such as a SecurityException without contacts
     * permission, gives null. try-with-resources closes the cursor.
     */
    private static Object findContact(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Only valid when item is non-null and has an address; a null item or an empty address list
     * throws.
     */
    String getAddress() {
        return item.getAddresses().get(0);
    }

    /** Sends the user's rating of the call's number to the SDK's server. */
    void sendRating(int stars, String text) {
        send(new Intent().putExtras(UpgradeUtil.createBundle(context, "rating")).putExtra("stars", stars).putExtra("text", text));
    }

    /** Sends what the user knows about the number to the SDK's server. */
    void sendHelpUsText(String text) {
        send(new Intent().putExtras(UpgradeUtil.createBundle(context, "help-us")).putExtra("text", text));
    }

    private void send(Intent request) {
        // Every request gets the call's number and this page as its sender before the worker is
        // started.
        request.putExtra("number", getCallData(context).getPhone()).putExtra("from", "AfterCallCardsPage");
        CalldoradoCommunicationWorker.Companion.startWorker(context, request);
    }

    void openCardLink(String url, String title) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public boolean isActionTab() {
        return false;
    }

    @Override
    public void onSelected() {
    }

    /** What the server's search found for the number: its addresses and phone numbers. */
    static final class Item {
        private final JSONObject json;

        private Item(JSONObject json) {
            this.json = json;
        }

        /**
         * Accepts the search only when its "number" equals the call's number and "ret" is 0; a
         * missing ret reads as 1 and is rejected. E.g. {"number":"123","ret":0} with number "123"
         * gives an Item. Malformed JSON or a null number yields null instead of throwing.
         */
        static Item of(String search, String number) {
            try {
                JSONObject json = new JSONObject(search);
                return number.equals(json.optString("number")) && json.optInt("ret", 1) == 0 ? new Item(json) : null;
            } catch (JSONException | NullPointerException e) {
                return null;
            }
        }

        /**
         * Holds zero or one address: optString returns an empty string for a missing key, and that
         * empty value is skipped.
         */
        ArrayList<String> getAddresses() {
            ArrayList<String> addresses = new ArrayList<>();
            if (!json.optString("address").isEmpty()) {
                addresses.add(json.optString("address"));
            }
            return addresses;
        }

        /**
         * Always holds one Phone, even when the number key is missing and its text is empty.
         */
        ArrayList<Phone> getPhones() {
            ArrayList<Phone> phones = new ArrayList<>();
            phones.add(new Phone(json.optString("number")));
            return phones;
        }
    }
}
