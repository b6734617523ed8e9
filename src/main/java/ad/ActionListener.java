package ad;

/**
 * Callbacks for actions.
 */
public interface ActionListener {

    /**
     * Called when an event occurs.
     *
     * @param typeId identifies the event
     */
    void onEvent(int typeId);

    /**
     * Called when the action starts.
     */
    void onStart();

    /**
     * Called when the action stops.
     */
    void onStop();
}
