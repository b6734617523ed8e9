package ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.android.R;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

/**
 * Action tab that opens an e-mail composer; it has no root view of its own.
 */
public final class EmailFeatureView extends CalldoradoFeatureView {

    /**
     * Held for loading the icon drawable.
     */
    Context context;

    public EmailFeatureView(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public Drawable getIcon()
    {
        return (AppCompatResources.getDrawable(context, R.drawable.cdo_ic_tab_email));
    }

    @Override
    public View getRootView()
    {
        // No page content exists; the tab acts only when selected.
        return null;
    }

    @Override
    public boolean isActionTab()
    {
        // Marks this tab as triggering an action rather than showing a page.
        return true;
    }

    /**
     * ACTION_SENDTO with a mailto URI limits handlers to e-mail apps. The chooser lets the user
     * pick one.
     */
    @Override
    public void onSelected()
    {


        /* Create the Intent */
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","contact@mail.example", null));

        /* Fill it with Data */
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Body");

        /* Send it off to the Activity-Chooser */
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }
}
