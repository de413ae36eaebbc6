/*
 * Shows Urban Airship rich push messages in a list view, one row per message. setRichPushMessages
 * must be called before the list asks for its count, because getCount reads the list directly.
 * getView reuses or inflates a row and fills in the caption, the formatted sent date and an
 * optional image taken from the message's "image" extra. Rows for messages already read are
 * restyled through Util.setLayoutToRead.
 */
package com.zalnodex.nextplus.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.nextplus.util.DateUtils;
import com.zalnodex.nextplus.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.urbanairship.richpush.RichPushMessage;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.List;

public class UANotificationListAdapter extends BaseAdapter {
    private List<RichPushMessage> mRichPushMessages;
    private Context mContext;
    private LayoutInflater mInflater;

    public UANotificationListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference and does not call notifyDataSetChanged, so the caller must
     * refresh the list view after swapping lists.
     */
    public void setRichPushMessages(List<RichPushMessage> richPushMessages) {
        mRichPushMessages = richPushMessages;
    }

    public List<RichPushMessage> getRichPushMessages() {
        return mRichPushMessages;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if no list has been set yet.
        return mRichPushMessages.size();
    }

    @Override
    public RichPushMessage getItem(int position) {
        return mRichPushMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever messages are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = mInflater.inflate(R.layout.notification_list_row, null);
        }

        TextView vCaption = (TextView) view.findViewById(R.id.caption);
        TextView vDate = (TextView) view.findViewById(R.id.date);
        ImageView vNewsImage = (ImageView) view.findViewById(R.id.notification_list_image);
        View vLayerView = view.findViewById(R.id.layer_view);

        final RichPushMessage richPushMessage = getItem(position);
        // Line breaks in the title are dropped so the caption reads as one run of text.
        String caption = richPushMessage.getTitle().replace("\n", "");
        // getTime gives milliseconds and DateUtils takes epoch seconds, so for example
        // 1500000000123 ms becomes 1500000000.
        String sendDate = DateUtils.parseEpochDate(mContext, richPushMessage.getSentDate().getTime() / 1000, DateUtils.getChineseDateFormat());
        String image = richPushMessage.getExtras().getString("image");
        final boolean read = richPushMessage.isRead();
        vCaption.setText(caption);
        vDate.setText(sendDate);
        // INVISIBLE rather than GONE keeps the image's space in the row, so rows with and without
        // an image lay out alike.
        if (TextUtils.isEmpty(image)) {
            vNewsImage.setVisibility(View.INVISIBLE);
        } else {
            vNewsImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image, vNewsImage);
        }

        // The layer view is hidden on every row, whatever the message.
        vLayerView.setVisibility(View.GONE);
        if (read) {
            Util.setLayoutToRead(view);
        }

        return view;
    }
}
