package android.databinding;

/**
 * Written by hand in the shape the data-binding generator gives it (no generator runs here): the
 * app has no binding adapters, so the component has no members.
 */
public interface DataBindingComponent {
}
