package ad;

import java.util.ArrayList;

/**
 * Peer apps that were removed or had their data cleared since the last sync, and how many.
 */
public class PendingPackages {
    private int count;
    private ArrayList<String> packageNames;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(ArrayList<String> packageNames) {
        this.packageNames = packageNames;
    }
}
