/*
 * Contract a view gives its view models for loading state, error messages, dialogs and its host
 * activity.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

public interface SupportView {

    void showLoading(boolean isShow);

    void showError(String message);

    AppCompatActivity getSupportActivity();

    boolean isCanShowDialog();

}
