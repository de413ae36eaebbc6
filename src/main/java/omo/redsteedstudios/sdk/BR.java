/*
 * Assigns an int id to each bindable property name used by the bindings, with _all at 0 standing
 * for every property. The ids run from 0 to 21 in alphabetical order of the names.
 */
package omo.redsteedstudios.sdk;

public class BR {
  public static final int _all = 0;

  public static final int acceptTermsAndConditions = 1;

  public static final int allowNotification = 2;

  public static final int day = 3;

  public static final int displayName = 4;

  public static final int email = 5;

  public static final int emailCheck = 6;

  public static final int finalizeRegistration = 7;

  public static final int firstName = 8;

  public static final int gender = 9;

  public static final int headerText = 10;

  public static final int month = 11;

  public static final int password = 12;

  public static final int passwordConfirm = 13;

  public static final int resendEmail = 14;

  public static final int socialLoginButtonsViewModel = 15;

  public static final int surname = 16;

  public static final int text = 17;

  public static final int tnc = 18;

  public static final int toolbarViewModel = 19;

  public static final int viewModel = 20;

  public static final int year = 21;

}
