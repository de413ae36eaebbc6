// Stands in for the data-binding runtime's InverseBindingListener (databinding-runtime).
package androidx.databinding;

public interface InverseBindingListener {

    void onChange();
}
