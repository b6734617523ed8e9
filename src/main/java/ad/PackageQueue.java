package ad;

import com.calldorado.configs.Configs;

import java.util.ArrayList;

/**
 * The packages whose removal or cleared data is still to be reported.
 */
public class PackageQueue extends ArrayList<String> {

    /** Reloads the queue from the pending packages in the settings. */
    public void reload(Configs configs) {
        clear();
        PendingPackages pending = configs.getClientConfig().getPendingPackages();
        if (pending != null && pending.getPackageNames() != null) {
            addAll(pending.getPackageNames());
        }
    }
}
