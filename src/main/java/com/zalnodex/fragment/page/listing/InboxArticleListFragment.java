/*
 * Shows the messages of the Urban Airship rich push inbox as an article list and lets the user
 * delete them all. Messages are read straight from the shared inbox, converted one by one through
 * getArticleListModel, and rendered with the "inbox" layout. reloadInboxMessages runs on resume,
 * on a network refresh and on each inbox update while the listener is registered. The listener is
 * added in onResume and removed in onPause, so updates are handled only while the fragment is
 * resumed. The action bar gets a delete-all button only when messages exist, and confirming it
 * empties the inbox and shows the no-message view.
 */
package com.zalnodex.fragment.page.listing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.utils.LogUtil;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;
import java.util.List;

public class InboxArticleListFragment extends BaseArticleListFragment implements RichPushInbox.Listener {
    @Override
    public boolean isShowActionbarBackArrow() {
        return !BrandManager.getInstance().isCurrentDefaultBrand();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BrandManager.getInstance().resetBrandTheme(getActivity());
    }

    @Override
    public void showEmptyView() {
        // Reuses the shared error layout: its image and button are hidden and only the no-message
        // text is shown.
        if (getActivity() == null || getView() == null || vgError == null) return;
        vRootContainer.setVisibility(View.GONE);
        pgLoading.setVisibility(View.GONE);
        vgError.setVisibility(View.VISIBLE);
        ImageView ivError = (ImageView) vgError.findViewById(R.id.ivError);
        TextView tvError = (TextView) vgError.findViewById(R.id.tvError);
        View btnError = vgError.findViewById(R.id.btnError);
        ivError.setVisibility(View.GONE);
        tvError.setText(R.string.notify_no_message_desc);
        btnError.setVisibility(View.GONE);
    }

    @Override
    public void updateDataByNetwork() {
        // Refreshing does not call the network here; it rereads the local inbox.
        reloadInboxMessages();
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel responseModel) {

    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        BrandManager.getInstance().setActionBarBrandColor(getActivity(),
                "2");
        setFragmentTitle(getActivity().getResources().getString(R.string.notification_page_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshActionBarMenu();
        reloadInboxMessages();
        // Registered after the first reload, so later inbox changes rebuild the list through
        // onInboxUpdated.
        getInbox().addListener(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        getInbox().removeListener(this);
    }

    @Override
    public void onInboxUpdated() {
        // Exceptions from the reload are caught and printed, so an inbox callback cannot throw out
        // of this listener.
        try {
            reloadInboxMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ArticleListModel> getArticleListModels(List<RichPushMessage> messages) {
        ArrayList<ArticleListModel> articleListModels = new ArrayList<>();
        // Messages whose conversion returns null are left out, so the result may be shorter than
        // the input.
        for (int i = 0; i < messages.size(); i++) {
            ArticleListModel listModel = getArticleListModel(messages.get(i));
            if (listModel != null) {
                articleListModels.add(listModel);
            }
        }
        return articleListModels;
    }

    public final void reloadInboxMessages() {
        pgLoading.setVisibility(View.GONE);
        // An empty inbox shows the empty view and leaves the current listing untouched.
        if (getInbox().getMessages().size() == 0){
            showEmptyView();
        } else {
            vgError.setVisibility(View.GONE);
            ArrayList<ArticleListModel> articleListModels = getArticleListModels(getInbox().getMessages());
            // The "inbox" layout is set on the side menu model before it is passed to
            // buildArticleListing.
            mSideMenuModel.setLayout("inbox");
            Bundle data = new Bundle();
            data.putString("arg_title", mSideMenuModel.getDisplayName());
            buildArticleListing(articleListModels, getDefaultListOnItemClickListener(data),mSideMenuModel);
        }
    }

    public ArticleListModel getArticleListModel(RichPushMessage message) {
        try {
            Bundle extras = message.getExtras();
            ArticleListModel articleListModel = new ArticleListModel();
            // The brand id, article ids and issue id come from the message extras, and the brand
            // id falls back to "1" when absent.
            articleListModel.setBrandId(extras.getString("b", "1"));
            articleListModel.setMlArticleId(extras.getString("a"));
            articleListModel.setBrandArticleId(extras.getString("art"));
            articleListModel.setIssueId(extras.getString("issue"));
            // The sent time in milliseconds is divided by 1000, so 1700000000000 becomes
            // "1700000000".
            articleListModel.setDisplayTime(String.valueOf(message.getSentDate().getTime() / 1000L));
            articleListModel.setTitle(message.getTitle());

            // Only messages whose "sa" extra equals "webview" become webview items, and these
            // carry the "link" extra as their deep link.
            if (TextUtils.equals(extras.getString("sa"), "webview")) {
                articleListModel.setType(ArticleListModel.TYPE_WEBVIEW);
                articleListModel.setDeeepLinkUrl(extras.getString("link"));
            }

            return articleListModel;
        } catch (Exception e) {
            // Any failure, such as missing extras or a missing sent date, drops the message from
            // the list.
            return null;
        }
    }

    public void refreshActionBarMenu() {
        // The button is added only when the action bar layout exists and at least one message is
        // present.
        if (getActionBarMenuLayout() == null || getInbox().getMessages().size() <= 0) return;
        SideMenuActionModel menuItem = new SideMenuActionModel();
        menuItem.setDisplayImage("motherlodenext://localimage?i=DELETE");
        menuItem.setDisplayName(getString(R.string.notification_page_delete_all));

        View view = DeepLinkManager.getInstance().getLocalMenuActionView(getActivity(), menuItem);

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.notification_page_confirm_delete_all);
                // Deletion runs only after the user confirms; cancel just closes the dialog.
                builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteAll();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()

                {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // Existing views are removed first, so repeated resumes leave a single button.
        getActionBarMenuLayout().removeAllViews();
        getActionBarMenuLayout().addView(view);
    }

    public final RichPushInbox getInbox() {
        return UAirship.shared().getInbox();
    }

    public void onDeleteAll() {
        try {
            LogUtil.INFO("ListingFragment", "onDeleteAll");
            RichPushInbox inbox = UAirship.shared().getInbox();
            // Deletes by the inbox's own id list, then shows the empty view and removes the delete
            // button; failures are caught and printed.
            inbox.deleteMessages(inbox.getMessageIds());
            showEmptyView();
            if (getActionBarMenuLayout() != null) getActionBarMenuLayout().removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
