/*
 * Maps the nine layouts to their binding classes. getDataBinder turns a resource id into a local
 * number from 1 to 9 through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag against
 * that layout's expected tag string before it constructs the matching binding. getLayoutId goes
 * the other way, from a tag string to the resource id. Local numbers start at 1 so that the
 * lookup's default of 0 means the layout is not one of these nine.
 */
package omo.redsteedstudios.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;

import omo.redsteedstudios.sdk.databinding.OmoActivityEmailCheckBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoActivityForgotPasswordBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoActivityRegisterByEmailBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoActivityRegistrationBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoSmsLoginActivityBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoSmsRegFragmentBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoSocialLoginButtonsBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoToolbarWithCenterViewBindingImpl;
import omo.redsteedstudios.sdk.databinding.OmoToolbarWithIconBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers 1 to 9, one per layout; 0 stays free to mean "not found".
   */
  private static final int LAYOUT_OMOACTIVITYEMAILCHECK = 1;

  private static final int LAYOUT_OMOACTIVITYFORGOTPASSWORD = 2;

  private static final int LAYOUT_OMOACTIVITYREGISTERBYEMAIL = 3;

  private static final int LAYOUT_OMOACTIVITYREGISTRATION = 4;

  private static final int LAYOUT_OMOSMSLOGINACTIVITY = 5;

  private static final int LAYOUT_OMOSMSREGFRAGMENT = 6;

  private static final int LAYOUT_OMOSOCIALLOGINBUTTONS = 7;

  private static final int LAYOUT_OMOTOOLBARWITHCENTERVIEW = 8;

  private static final int LAYOUT_OMOTOOLBARWITHICON = 9;

  /**
   * Capacity 9 matches the nine entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_activity_email_check, LAYOUT_OMOACTIVITYEMAILCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_activity_forgot_password, LAYOUT_OMOACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_activity_register_by_email, LAYOUT_OMOACTIVITYREGISTERBYEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_activity_registration, LAYOUT_OMOACTIVITYREGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_sms_login_activity, LAYOUT_OMOSMSLOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_sms_reg_fragment, LAYOUT_OMOSMSREGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_social_login_buttons, LAYOUT_OMOSOCIALLOGINBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_toolbar_with_center_view, LAYOUT_OMOTOOLBARWITHCENTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.omo_toolbar_with_icon, LAYOUT_OMOTOOLBARWITHICON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so a layout not in the table skips the
    // switch and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A layout owned by this mapper must carry a tag on its root; a missing tag throws instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_OMOACTIVITYEMAILCHECK: {
          // The tag must equal this exact string; any other value throws IllegalArgumentException
          // naming the layout and the tag received, even when the resource id matched.
          if ("layout/omo_activity_email_check_0".equals(tag)) {
            return new OmoActivityEmailCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_activity_email_check is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOACTIVITYFORGOTPASSWORD: {
          if ("layout/omo_activity_forgot_password_0".equals(tag)) {
            return new OmoActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_activity_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOACTIVITYREGISTERBYEMAIL: {
          if ("layout/omo_activity_register_by_email_0".equals(tag)) {
            return new OmoActivityRegisterByEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_activity_register_by_email is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOACTIVITYREGISTRATION: {
          if ("layout/omo_activity_registration_0".equals(tag)) {
            return new OmoActivityRegistrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_activity_registration is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOSMSLOGINACTIVITY: {
          if ("layout/omo_sms_login_activity_0".equals(tag)) {
            return new OmoSmsLoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_sms_login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOSMSREGFRAGMENT: {
          if ("layout/omo_sms_reg_fragment_0".equals(tag)) {
            return new OmoSmsRegFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_sms_reg_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOSOCIALLOGINBUTTONS: {
          if ("layout/omo_social_login_buttons_0".equals(tag)) {
            return new OmoSocialLoginButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_social_login_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOTOOLBARWITHCENTERVIEW: {
          if ("layout/omo_toolbar_with_center_view_0".equals(tag)) {
            return new OmoToolbarWithCenterViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_toolbar_with_center_view is invalid. Received: " + tag);
        }
        case  LAYOUT_OMOTOOLBARWITHICON: {
          if ("layout/omo_toolbar_with_icon_0".equals(tag)) {
            return new OmoToolbarWithIconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for omo_toolbar_with_icon is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids outside the nine layouts, because the switch covers every local number
    // from 1 to 9 and each case either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null; otherwise only views[0] is examined and the rest of the
    // array is ignored.
    if(views == null || views.length == 0) {
      return null;
    }
    return getDataBinder(component, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/omo_sms_reg_fragment_0" gives R.layout.omo_sms_reg_fragment. A miss
    // returns null from the map, and the null check avoids unboxing it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * As a nested holder, its map is built on the first call to convertBrIdToString, not when the
   * mapper class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the same tag strings that getDataBinder compares against, so adding a layout means
   * updating this map, the switch and INTERNAL_LAYOUT_ID_LOOKUP together. It is built lazily on
   * the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/omo_activity_email_check_0", R.layout.omo_activity_email_check);
      sKeys.put("layout/omo_activity_forgot_password_0", R.layout.omo_activity_forgot_password);
      sKeys.put("layout/omo_activity_register_by_email_0", R.layout.omo_activity_register_by_email);
      sKeys.put("layout/omo_activity_registration_0", R.layout.omo_activity_registration);
      sKeys.put("layout/omo_sms_login_activity_0", R.layout.omo_sms_login_activity);
      sKeys.put("layout/omo_sms_reg_fragment_0", R.layout.omo_sms_reg_fragment);
      sKeys.put("layout/omo_social_login_buttons_0", R.layout.omo_social_login_buttons);
      sKeys.put("layout/omo_toolbar_with_center_view_0", R.layout.omo_toolbar_with_center_view);
      sKeys.put("layout/omo_toolbar_with_icon_0", R.layout.omo_toolbar_with_icon);
    }
  }
}
