// Stand-in for Gigya's socialize.android.GSPluginFragment: a plain screen set. Signed out it asks
// for a name and signs it in through GSAPI.login; signed in it shows the name and can log out.
package com.gigya.socialize.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSDialogListener;
import com.gigya.socialize.android.event.GSPluginListener;

public class GSPluginFragment extends Fragment {

    private GSPluginListener pluginListener;
    private GSDialogListener dismissListener;

    public static GSPluginFragment newInstance(String plugin, GSObject params) {
        GSPluginFragment fragment = new GSPluginFragment();
        Bundle args = new Bundle();
        args.putString("plugin", plugin);
        args.putString("params", params == null ? "{}" : params.toJsonString());
        fragment.setArguments(args);
        return fragment;
    }

    public void setPluginListener(GSPluginListener listener) {
        pluginListener = listener;
    }

    public void setOnDismissListener(GSDialogListener listener) {
        dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (GSAPI.getInstance().getSession() == null) {
            final EditText name = new EditText(getActivity());
            name.setHint("Name");
            Button login = new Button(getActivity());
            login.setText("Log in");
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GSObject params = new GSObject();
                    params.put("loginID", name.getText().toString().trim());
                    GSAPI.getInstance().login(params, new GSResponseListener() {
                        @Override
                        public void onGSResponse(String method, GSResponse response, Object context) {
                            if (response.getErrorCode() != 0) {
                                GSObject data = event("error");
                                data.put("errorCode", String.valueOf(response.getErrorCode()));
                                if (pluginListener != null) {
                                    pluginListener.onError(GSPluginFragment.this, data);
                                }
                                return;
                            }
                            if (pluginListener != null) {
                                pluginListener.onEvent(GSPluginFragment.this, event("login"));
                            }
                            hide("finished");
                        }
                    }, null);
                }
            });
            layout.addView(name);
            layout.addView(login);
        } else {
            final TextView signedIn = new TextView(getActivity());
            GSAPI.getInstance().sendRequest("socialize.getUserInfo", null, new GSResponseListener() {
                @Override
                public void onGSResponse(String method, GSResponse response, Object context) {
                    signedIn.setText("Signed in as " + response.getData().getString("nickname", ""));
                }
            }, null);
            Button logout = new Button(getActivity());
            logout.setText("Log out");
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GSAPI.getInstance().logout();
                }
            });
            Button close = new Button(getActivity());
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide("canceled");
                }
            });
            layout.addView(signedIn);
            layout.addView(logout);
            layout.addView(close);
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pluginListener != null) {
            pluginListener.onLoad(this, event("load"));
        }
    }

    private void hide(String reason) {
        GSObject data = event("hide");
        data.put("reason", reason);
        if (pluginListener != null) {
            pluginListener.onEvent(this, data);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss("canceled".equals(reason), data);
        }
    }

    private static GSObject event(String name) {
        GSObject data = new GSObject();
        data.put("eventName", name);
        return data;
    }
}
