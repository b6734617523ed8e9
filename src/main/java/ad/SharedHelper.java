package ad;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The threads that wait for a search reply.
 */
public class SharedHelper extends CopyOnWriteArrayList<Thread> {
}
