package ad;

import android.content.res.Resources;
import android.content.res.ResourcesImpl;
import android.content.res.XmlResourceParser;

/**
 * Loads the XML resources (layouts, animations, XML) that ResourcesWrapper asks for through
 * CachedResources2; null lets the wrapper fall back to the platform.
 */
final class PluginResourceLoader {
    final ResourcesImpl impl;
    private final CachedResources2 cache;

    PluginResourceLoader(ResourcesImpl impl) {
        this.impl = impl;
        cache = new CachedResources2(impl, Resources.getSystem());
    }

    XmlResourceParser loadXmlParser(int id, String type) {
        try {
            return cache.getXml(id, type);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
