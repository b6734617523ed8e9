/*
 * Wraps an app's Resources so that animation, layout and xml lookups are first offered to a
 * PluginResourceLoader, with the normal lookup as the fallback. The loader is built around the
 * wrapped object's private ResourcesImpl, which is read by reflection from the mResourcesImpl
 * field. wrap() caches one wrapper and reuses it while that ResourcesImpl stays the same;
 * otherwise it replaces the cache. Configuration updates go to the wrapped object.
 */
package ad;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.ResourcesImpl;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public final class ResourcesWrapper extends Resources {
    private static final Field implField;
    private static ResourcesWrapper instance;
    private Resources original;
    private PluginResourceLoader implWrapper;
    
    
    static {
        try {
            // If the field cannot be found or made accessible, class initialisation fails with a
            // RuntimeException, so no wrapper can be built.
            implField = Resources.class.getDeclaredField("mResourcesImpl");
            implField.setAccessible(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private ResourcesWrapper(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        original = resources;
        // wrap() compares this ResourcesImpl by reference to decide whether the cached wrapper can
        // be reused.
        ResourcesImpl impl = getResourcesImpl(resources);
        if (implWrapper == null || implWrapper.impl != impl) {
            implWrapper = new PluginResourceLoader(impl);
        }
    }
    
    private static ResourcesImpl getResourcesImpl(Resources resources) {
        try {
            return (ResourcesImpl) implField.get(resources);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Synchronized because it reads and replaces the shared cached instance. An argument that is
     * already a wrapper is returned as is, so wrappers never nest. Only one wrapper is cached at a
     * time.
     */
    public static synchronized Resources wrap(Resources original) {
        if (original instanceof ResourcesWrapper) {
            return original;
        } else if (instance != null && (instance.implWrapper != null ? instance.implWrapper.impl : null) == getResourcesImpl(original)) {
            return instance;
        } else {
            instance = new ResourcesWrapper(original);
            return instance;
        }
    }
    
    @Override
    public final void updateConfiguration(Configuration configuration, DisplayMetrics displayMetrics) {
        // Forwards to the wrapped Resources only; super is not called, so this object's own
        // configuration is left as it was.
        original.updateConfiguration(configuration, displayMetrics);
    }
    
    // Resources of the app's own package (id 0x7f......) are looked up through the loader first
    @Override
    public final XmlResourceParser getAnimation(int id) throws NotFoundException {
        XmlResourceParser result = null;
        // The top byte of the id is the package id, for example 0x7f030001 >> 24 is 0x7f, which is
        // 127. Ids with the high bit set shift to negative values and never match. A null result
        // from the loader falls through to the normal lookup.
        if (id >> 24 == 127) {
            result = implWrapper.loadXmlParser(id, "anim");
        }
        if (result != null) {
            return result;
        }
        return super.getAnimation(id);
    }
    
    @Override
    public final XmlResourceParser getLayout(int id) throws NotFoundException {
        XmlResourceParser result = null;
        if (id >> 24 == 127) {
            result = implWrapper.loadXmlParser(id, "layout");
        }
        if (result != null) {
            return result;
        }
        return super.getLayout(id);
    }
    
    @Override
    public final XmlResourceParser getXml(int id) throws NotFoundException {
        XmlResourceParser result = null;
        if (id >> 24 == 127) {
            result = implWrapper.loadXmlParser(id, "xml");
        }
        if (result != null) {
            return result;
        }
        return super.getXml(id);
    }
}
