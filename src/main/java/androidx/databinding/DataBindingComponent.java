package androidx.databinding;

/**
 * The component handed to bindings. The data-binding compiler normally generates it with a getter
 * for each class that holds instance binding adapters; the layouts here use none, so it is empty.
 */
public interface DataBindingComponent {
}
