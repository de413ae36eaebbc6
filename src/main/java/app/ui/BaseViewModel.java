package app.ui;

import androidx.databinding.BaseObservable;

/**
 * A bindable view model that knows the screen it serves.
 */
public class BaseViewModel<V extends SupportView> extends BaseObservable {
    public V view;
}
