// Stands in for the data-binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime), which the registry doesn't serve.
package androidx.databinding;

public interface DataBindingComponent {
}
