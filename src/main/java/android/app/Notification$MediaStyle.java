package android.app;

public class Notification$MediaStyle extends Notification.Style {
    // Stub: loading this class always fails.
    static {
        // The if(true) wrapper is needed because Java rejects initializers that always throw.
        if (true) {
            throw new NoClassDefFoundError();
        }
    }
}
