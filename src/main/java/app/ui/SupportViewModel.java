package app.ui;

/**
 * The side a screen's view model gives its contract; the view calls it.
 */
public interface SupportViewModel {
}
