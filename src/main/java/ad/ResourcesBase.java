package ad;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.ResourcesImpl;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.view.DisplayAdjustments;

/**
 * Base of the resource loader: a ResourcesImpl over the same assets as the one it stands beside,
 * which hands out XML parsers.
 */
public abstract class ResourcesBase extends ResourcesImpl {
    ResourcesImpl resourcesImpl;

    ResourcesBase(AssetManager assets, DisplayMetrics metrics, Configuration config, DisplayAdjustments adjustments) {
        super(assets, metrics, config, adjustments);
    }

    abstract XmlResourceParser getXml(int id, String type) throws Resources.NotFoundException;
}
