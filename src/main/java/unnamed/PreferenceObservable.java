package unnamed;

import java.util.Observable;

/** The Observable through which the designer's preferences tell their observers of each change. */
public class PreferenceObservable extends Observable {

    // Observable.setChanged is protected; the preferences set the state before notifying
    public void setChangedState(boolean changed) {
        // Observable.notifyObservers tells no observer unless setChanged came first; clearChanged
        // makes the next notify do nothing.
        if (changed) {
            setChanged();
        } else {
            clearChanged();
        }
    }
}
